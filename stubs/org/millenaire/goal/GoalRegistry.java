// Stand-in for the Millénaire mod (org.millenaire): every villager goal of the loaded content, by id.
package org.millenaire.goal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.millenaire.goal.gathering.GatheringGoal;

public class GoalRegistry {
    // Insertion order is registration order.
    private final Map<ResourceLocation, VillagerGoal> goals = new LinkedHashMap<>();

    /** Adds a goal; a second goal with the same id is an error. */
    public synchronized void register(VillagerGoal goal) {
        if (goals.containsKey(goal.id())) {
            throw new IllegalArgumentException("Duplicate goal id: " + goal.id());
        }
        goals.put(goal.id(), goal);
    }

    @Nullable
    public synchronized VillagerGoal get(ResourceLocation id) {
        return goals.get(id);
    }

    /** Every goal id, in registration order. */
    public synchronized List<ResourceLocation> getAllIds() {
        return List.copyOf(goals.keySet());
    }

    /** The gathering goals only, in registration order. */
    public synchronized List<GatheringGoal> getGatheringGoals() {
        List<GatheringGoal> gathering = new ArrayList<>();
        for (VillagerGoal goal : goals.values()) {
            if (goal instanceof GatheringGoal gatheringGoal) {
                gathering.add(gatheringGoal);
            }
        }
        return List.copyOf(gathering);
    }
}
