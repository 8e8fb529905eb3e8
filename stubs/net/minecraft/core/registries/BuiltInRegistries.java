// Stand-in for Minecraft 1.21.1 (net.minecraft): the built-in item registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));

    static {
        // Load Items so the vanilla items are in ITEM whichever of the two classes is used first.
        // When Items is the one being initialized (it triggered this class), this returns at once
        // and Items goes on registering into the ITEM assigned above.
        try {
            Class.forName("net.minecraft.world.item.Items", true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private BuiltInRegistries() {
    }
}
