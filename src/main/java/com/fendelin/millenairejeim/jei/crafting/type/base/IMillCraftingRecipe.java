/*
 * Read-only contract that every goal recipe meets: the identifiers, the slot contents, the
 * villagers and the buildings tied to the goal. MillCraftingBaseRecipe implements all of it for
 * the goal types, and IngredientWithCount pairs an input with the amount its slot shows.
 */
package com.fendelin.millenairejeim.jei.crafting.type.base;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;

/**
 * What the JEI categories, the views and the exports read from a Millénaire goal recipe.
 */
public interface IMillCraftingRecipe {

    /**
     * For gathering goals this is the gathering-type id, which the anomaly analyzer matches
     * against the goal registry.
     */
    ResourceLocation getId();

    /**
     * Used for the displayed goal name, while getId identifies the recipe itself.
     */
    String getGoalKey();

    /**
     * The id that the parsers' supports methods match on, such as "slaughter" or "harvesting".
     */
    String getHandlerId();

    List<IngredientWithCount> getInputs();

    List<ItemStack> getOutputs();

    /**
     * The entity, harvest and loot recipes all return an empty list here.
     */
    List<ItemStack> getCatalysts();

    List<VillagerType> getVillagerTypes();

    /**
     * Despite the name, this returns building plan sets rather than ids. The base implementation
     * computes them again on each call.
     */
    List<BuildingPlanSet> getAssociatedBuildingIds();

    /**
     * An ingredient and the amount a slot shows for it.
     */
    record IngredientWithCount(Ingredient ingredient, int count) {
    }
}
