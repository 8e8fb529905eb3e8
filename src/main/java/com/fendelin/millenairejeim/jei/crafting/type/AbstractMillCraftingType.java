/*
 * Base for the parsers that MillCraftingRecipe tries on a gathering type. supports picks a parser
 * by handler id, and parse builds the recipe from the type's handler params. The protected helpers
 * read those JSON params: inputs may be items or tags with counts, outputs must be concrete items,
 * and scalar readers return null for a missing key so callers can tell "unset" apart. Entries that
 * do not resolve are dropped without failing the recipe, and every count is raised to at least 1.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;
import org.millenaire.item.ItemHelper;

/**
 * A parser that turns one family of gathering types into recipes, plus the handler-param
 * readers the parsers share.
 */
public abstract class AbstractMillCraftingType {

    /**
     * The gathering type is passed along with its handler id, for parsers that need more than the
     * id to decide.
     */
    public abstract boolean supports(String handlerId, GatheringType type);

    /**
     * Returns null when this parser cannot build a recipe, so MillCraftingRecipe tries the next.
     */
    @Nullable
    public abstract IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers);

    /**
     * Reads the params' "inputs" array: "ns:item" and "#ns:tag" strings, or objects with "item"
     * or "tag" and an optional "count". Entries that resolve to nothing are skipped.
     */
    protected void parseInputs(@Nullable JsonObject params, List<IngredientWithCount> list) {
        // Missing params, or an "inputs" value that is not an array, leave the list untouched.
        // Entries are appended, never replaced.
        if (params == null || !params.has("inputs") || !params.get("inputs").isJsonArray()) {
            return;
        }
        for (JsonElement entry : params.getAsJsonArray("inputs")) {
            // Numbers, booleans and nested arrays are neither string primitives nor objects, so
            // they are ignored.
            if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isString()) {
                addIngredientByString(entry.getAsString(), 1, list);
            } else if (entry.isJsonObject()) {
                JsonObject obj = entry.getAsJsonObject();
                // A tag wins over an item; its "#" is optional in the object form.
                String tag = GsonHelper.getAsString(obj, "tag", "");
                // For example, {"tag": "c:ingots", "count": 3} becomes "#c:ingots" with count 3.
                // An object with neither key gives "", which adds nothing.
                String idOrTag = !tag.isBlank()
                        ? (tag.startsWith("#") ? tag : "#" + tag)
                        : GsonHelper.getAsString(obj, "item", "");
                addIngredientByString(idOrTag, readCount(obj), list);
            }
        }
    }

    /**
     * "#ns:tag" gives a tag ingredient (its members are looked up when shown); anything else must
     * name a registered item. Counts below 1 become 1.
     */
    protected void addIngredientByString(String idOrTag, int count, List<IngredientWithCount> list) {
        if (idOrTag == null || idOrTag.isBlank()) {
            return;
        }
        String raw = idOrTag.trim();
        // For example, a count of 0 or -2 becomes 1.
        int safeCount = Math.max(1, count);
        if (raw.startsWith("#")) {
            // An id that does not parse gives null, and that entry is skipped without an error.
            ResourceLocation tagId = ResourceLocation.tryParse(raw.substring(1));
            if (tagId != null) {
                list.add(new IngredientWithCount(Ingredient.of(TagKey.create(Registries.ITEM, tagId)), safeCount));
            }
            return;
        }
        Item item = ItemHelper.resolve(raw);
        // The code treats AIR from ItemHelper.resolve as "no such item", so unknown ids add
        // nothing.
        if (item != Items.AIR) {
            list.add(new IngredientWithCount(Ingredient.of(item), safeCount));
        }
    }

    /**
     * parseInputs, converted to the recipe's own ingredient record.
     */
    protected List<IMillCraftingRecipe.IngredientWithCount> parseRecipeInputs(@Nullable JsonObject params) {
        List<IngredientWithCount> raw = new ArrayList<>();
        parseInputs(params, raw);
        // toList returns an unmodifiable list, so the recipe cannot grow its inputs afterwards.
        return raw.stream()
                .map(in -> new IMillCraftingRecipe.IngredientWithCount(in.ingredient(), in.count()))
                .toList();
    }

    /**
     * Reads an array of "ns:item" strings or {"item", "count"} objects. Tags and unknown items are
     * skipped, since an output slot needs a concrete stack.
     */
    protected List<ItemStack> parseOutputs(@Nullable JsonObject params, String key) {
        List<ItemStack> outputs = new ArrayList<>();
        if (params == null || !params.has(key) || !params.get(key).isJsonArray()) {
            return outputs;
        }
        for (JsonElement entry : params.getAsJsonArray(key)) {
            // Starting from EMPTY means entries of any other JSON kind fall through to the isEmpty
            // check and are skipped.
            ItemStack stack = ItemStack.EMPTY;
            if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isString()) {
                stack = toStack(entry.getAsString(), 1);
            } else if (entry.isJsonObject()) {
                JsonObject obj = entry.getAsJsonObject();
                stack = toStack(GsonHelper.getAsString(obj, "item", ""), readCount(obj));
            }
            if (!stack.isEmpty()) {
                outputs.add(stack);
            }
        }
        return outputs;
    }

    /**
     * The array param's outputs, then the single-id param's item when there is one.
     */
    protected List<ItemStack> parseOutputs(@Nullable JsonObject params, String arrayKey, String singleKey) {
        // Appending to the result works because the single-key overload returns its own ArrayList.
        // The single item always comes last.
        List<ItemStack> outputs = parseOutputs(params, arrayKey);
        ItemStack single = parseSingleOutput(params, singleKey);
        if (!single.isEmpty()) {
            outputs.add(single);
        }
        return outputs;
    }

    /**
     * Reads a single "ns:item" string param; EMPTY when absent or unknown.
     */
    protected ItemStack parseSingleOutput(@Nullable JsonObject params, String key) {
        // Missing or blank keys read as "", which toStack turns into EMPTY.
        return params != null ? toStack(GsonHelper.getAsString(params, key, ""), 1) : ItemStack.EMPTY;
    }

    /**
     * Whether the handler id, lower-cased, is one of the given ids.
     */
    protected static boolean isHandledBy(Set<String> handlerIds, @Nullable String handlerId) {
        // Only the argument is lower-cased, so the set must hold lower-case ids. For example,
        // "Crafting" then matches "crafting".
        return handlerId != null && handlerIds.contains(handlerId.toLowerCase(Locale.ROOT));
    }

    /**
     * A trimmed string param, or null when absent or blank.
     */
    @Nullable
    protected static String readString(@Nullable JsonObject params, String key) {
        String value = params != null ? GsonHelper.getAsString(params, key, "") : "";
        // For example, "   " gives null and " x " gives "x".
        return value.isBlank() ? null : value.trim();
    }

    /**
     * A number param, or null when absent, so views can tell "unset" from 0.
     */
    @Nullable
    protected static Integer readInt(@Nullable JsonObject params, String key) {
        // A string such as "5" is not a number primitive, so it reads as null rather than 5.
        if (params == null || !params.has(key) || !params.get(key).isJsonPrimitive()
                || !params.getAsJsonPrimitive(key).isNumber()) {
            return null;
        }
        return params.get(key).getAsInt();
    }

    /**
     * The recipe's goal key is the gathering-type id path; the handler id stands in when there is
     * no id.
     */
    protected static String goalKeyOf(GatheringType type) {
        // For example, an id of ns:chop_trees gives "chop_trees".
        return type.id() != null ? type.id().getPath() : type.handlerId();
    }

    private static int readCount(JsonObject obj) {
        Integer count = readInt(obj, "count");
        // A missing or non-numeric count counts as 1.
        return count != null ? count : 1;
    }

    private static ItemStack toStack(String id, int count) {
        // Tags are refused here because an output slot needs one concrete item.
        if (id == null || id.isBlank() || id.startsWith("#")) {
            return ItemStack.EMPTY;
        }
        Item item = ItemHelper.resolve(id.trim());
        return item != Items.AIR ? new ItemStack(item, Math.max(1, count)) : ItemStack.EMPTY;
    }

    /**
     * The parsers' working form of an input before it becomes the recipe's record.
     */
    public record IngredientWithCount(Ingredient ingredient, int count) {
    }
}
