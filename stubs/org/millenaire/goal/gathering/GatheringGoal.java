// Stand-in for the Millénaire mod (org.millenaire): a goal run by a gathering handler.
package org.millenaire.goal.gathering;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.goal.VillagerGoal;

public class GatheringGoal extends VillagerGoal {
    private final GatheringType gatheringType;

    public GatheringGoal(ResourceLocation id, GatheringType type) {
        super(id);
        this.gatheringType = type;
    }

    public GatheringType getGatheringType() {
        return gatheringType;
    }
}
