// Stand-in for the Millénaire mod (org.millenaire): a goal gathering an item at spots of tagged buildings.
package org.millenaire.goal.impl;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.millenaire.goal.VillagerGoal;

/**
 * Millénaire keeps these settings to itself: there are no getters, readers use reflection.
 */
public class SpotGatheringGoal extends VillagerGoal {
    private final String buildingTag;
    private final Supplier<Item> stockItem;
    private final int townhallLimit;

    public SpotGatheringGoal(ResourceLocation id, String buildingTag, Supplier<Item> stockItem, int townhallLimit) {
        super(id);
        this.buildingTag = buildingTag;
        this.stockItem = stockItem;
        this.townhallLimit = townhallLimit;
    }
}
