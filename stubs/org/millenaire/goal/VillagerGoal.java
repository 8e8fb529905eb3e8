// Stand-in for the Millénaire mod (org.millenaire): a goal villagers can pursue, known by its id.
package org.millenaire.goal;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public abstract class VillagerGoal {
    private final ResourceLocation id;

    public VillagerGoal(ResourceLocation id) {
        this.id = Objects.requireNonNull(id, "goal id");
    }

    public ResourceLocation id() {
        return id;
    }
}
