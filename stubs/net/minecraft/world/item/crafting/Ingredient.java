// Stand-in for Minecraft 1.21.1 (net.minecraft): a set of accepted items, listed or by tag.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public final class Ingredient {
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    /** One stack per accepted item (AIR left out); tag members are looked up at each call. */
    public ItemStack[] getItems() {
        // Minecraft builds this array once and keeps it, and shows an empty tag as one barrier
        // stack named after the tag; here each call rebuilds it and an empty tag gives no stacks.
        List<Item> source = tag != null ? BuiltInRegistries.ITEM.getTagMembers(tag) : items;
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : source) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks.toArray(new ItemStack[0]);
    }

    public boolean isEmpty() {
        return getItems().length == 0;
    }
}
