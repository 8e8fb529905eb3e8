/*
 * Models loot goals such as fishing, which carry no state beyond the base recipe. The nested
 * Parser accepts any handler id containing "fishing", and also any gathering type whose params
 * hold a "loot" entry. It then merges the loot list and the bonus items into one output list, with
 * the loot first. Catalysts are always empty.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/**
 * Loot goal such as fishing: the loot table and the bonus items are all shown as outputs.
 */
public class GoalLootRecipe extends MillCraftingBaseRecipe {

    public GoalLootRecipe(ResourceLocation id,
                          String goalKey,
                          String handlerId,
                          List<IMillCraftingRecipe.IngredientWithCount> inputs,
                          List<ItemStack> outputs,
                          List<VillagerType> villagerTypes) {
        // Everything this recipe shows lives in the base class: inputs, the merged outputs and the
        // villagers.
        super(id, goalKey, handlerId, inputs, outputs, List.of(), villagerTypes);
    }

    public static class Parser extends AbstractMillCraftingType {

        @Override
        public boolean supports(String handlerId, GatheringType type) {
            // Fishing handlers come in variants (fishing_inuit, ...), so any id containing
            // "fishing" matches; other handlers qualify by carrying a loot list.
            if (handlerId != null && handlerId.toLowerCase(Locale.ROOT).contains("fishing")) {
                return true;
            }
            // Both the type and its params are null-checked, so a handler without params answers
            // false instead of failing. For example, "woodcutting" with a "loot" param gives true,
            // and with neither the id nor the param it gives false.
            return type != null && type.handlerParams() != null && type.handlerParams().has("loot");
        }

        @Override
        public IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
            // A null type yields a null recipe, which callers must check.
            if (type == null) return null;
            JsonObject params = type.handlerParams();
            // The main loot comes first, so it takes the grid's fixed slots ahead of the bonus items.
            List<ItemStack> outputs = new ArrayList<>(parseOutputs(params, "loot"));
            // Copying into an ArrayList gives a list that addAll can extend, whatever kind of list
            // parseOutputs returns.
            outputs.addAll(parseOutputs(params, "bonusItems"));
            return new GoalLootRecipe(type.id(), goalKeyOf(type), type.handlerId(),
                    parseRecipeInputs(params), outputs, villagers);
        }
    }
}
