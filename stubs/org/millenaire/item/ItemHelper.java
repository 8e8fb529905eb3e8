// Stand-in for the Millénaire mod (org.millenaire): item lookup by id text.
package org.millenaire.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemHelper {
    private ItemHelper() {
    }

    /** The registered item for "ns:path" (a bare path means minecraft); AIR when invalid or unknown. */
    public static Item resolve(String id) {
        ResourceLocation location = id == null ? null : ResourceLocation.tryParse(id);
        if (location == null) {
            return Items.AIR;
        }
        return BuiltInRegistries.ITEM.getOptional(location).orElse(Items.AIR);
    }
}
