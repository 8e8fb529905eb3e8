// Stand-in for Minecraft 1.21.1 (net.minecraft): the vanilla items the mod names; registering them is the vanilla bootstrap.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the vanilla items listed here are registered, so looking up any other vanilla id falls back
 * to air, unlike Minecraft.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item BARRIER = register("barrier");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item SPRUCE_LOG = register("spruce_log");
    public static final Item BIRCH_LOG = register("birch_log");
    public static final Item JUNGLE_LOG = register("jungle_log");
    public static final Item ACACIA_LOG = register("acacia_log");
    public static final Item DARK_OAK_LOG = register("dark_oak_log");
    public static final Item CHERRY_LOG = register("cherry_log");
    public static final Item MANGROVE_LOG = register("mangrove_log");
    public static final Item OAK_SAPLING = register("oak_sapling");
    public static final Item SPRUCE_SAPLING = register("spruce_sapling");
    public static final Item BIRCH_SAPLING = register("birch_sapling");
    public static final Item JUNGLE_SAPLING = register("jungle_sapling");
    public static final Item ACACIA_SAPLING = register("acacia_sapling");
    public static final Item DARK_OAK_SAPLING = register("dark_oak_sapling");
    public static final Item CHERRY_SAPLING = register("cherry_sapling");
    public static final Item MANGROVE_PROPAGULE = register("mangrove_propagule");
    public static final Item APPLE = register("apple");
    public static final Item COCOA_BEANS = register("cocoa_beans");
    public static final Item COD = register("cod");
    public static final Item BONE_BLOCK = register("bone_block");
    public static final Item BEEF = register("beef");
    public static final Item LEATHER = register("leather");
    public static final Item PORKCHOP = register("porkchop");
    public static final Item MUTTON = register("mutton");
    public static final Item WHITE_WOOL = register("white_wool");
    public static final Item CHICKEN = register("chicken");
    public static final Item FEATHER = register("feather");
    public static final Item INK_SAC = register("ink_sac");
    public static final Item CRAFTING_TABLE = register("crafting_table");
    public static final Item WHEAT = register("wheat");

    private Items() {
    }

    // Registers a new item as minecraft:<name>. Touching BuiltInRegistries.ITEM here is safe either way:
    // if it is not initialized yet, its initializer runs now and finds this class already loading.
    private static Item register(String name) {
        // Every item is a plain Item with no properties, whereas Minecraft makes logs, saplings,
        // wool and other blocks into BlockItems with their own properties.
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item());
    }
}
