// Stand-in for Minecraft 1.21.1 (net.minecraft): an item type (identity only).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    public Item() {
    }

    /** The item's registry id, e.g. {@code minecraft:wheat}. */
    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}
