/*
 * Recipe type and parser for goals whose handler id is crafting or smelting, in any letter case.
 * The nested Parser reads inputs and outputs from the gathering type's handler params and pairs
 * them with the villagers that run the goal. Because no view claims this type, the default layout
 * shows it.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/**
 * Crafting or smelting goal: the villager turns the inputs into the outputs. No view claims it,
 * so the default view lays it out.
 */
public class GoalCraftingRecipe extends MillCraftingBaseRecipe {

    public GoalCraftingRecipe(ResourceLocation id,
                              String goalKey,
                              String handlerId,
                              List<IMillCraftingRecipe.IngredientWithCount> inputs,
                              List<ItemStack> outputs,
                              List<VillagerType> villagerTypes) {
        // The empty List.of() fills the base constructor's list parameter between outputs and
        // villager types, which this recipe kind does not use.
        super(id, goalKey, handlerId, inputs, outputs, List.of(), villagerTypes);
    }

    public static class Parser extends AbstractMillCraftingType {
        /**
         * Kept lower case, since isHandledBy lower-cases only the incoming handler id.
         */
        private static final Set<String> HANDLERS = Set.of("crafting", "smelting");

        @Override
        public boolean supports(String handlerId, GatheringType type) {
            return isHandledBy(HANDLERS, handlerId);
        }

        @Override
        public IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
            // A null type gives null, so MillCraftingRecipe goes on to the next parser.
            if (type == null) return null;
            // Params may be null. The helpers then return empty lists, giving a recipe with no
            // inputs or outputs.
            JsonObject params = type.handlerParams();
            // A goal with no outputs is still kept, so the anomaly export can report it.
            return new GoalCraftingRecipe(type.id(), goalKeyOf(type), type.handlerId(),
                    parseRecipeInputs(params), parseOutputs(params, "outputs"), villagers);
        }
    }
}
