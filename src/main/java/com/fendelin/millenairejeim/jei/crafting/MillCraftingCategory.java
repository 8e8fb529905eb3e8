/*
 * Concrete category for general Millénaire crafting recipes; it passes everything to
 * BaseGoalCraftingCategory and adds no drawing or tooltip behaviour of its own.
 */
package com.fendelin.millenairejeim.jei.crafting;

import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI recipe category for Millénaire crafting.
 */
public class MillCraftingCategory extends BaseGoalCraftingCategory<IMillCraftingRecipe> {

    /**
     * These hold the same strings as the base-class constants and hide them for code that names
     * this class; the base class keeps reading its own fields.
     */
    public static final String BUTTON_ID_VILLAGER_DETAIL = "villager_detail_plus";
    public static final String BUTTON_ID_BUILDING_DETAIL = "building_detail_plus";
    
    /**
     * Construction only forwards to the base, which swaps a null or empty icon for a barrier item.
     */
    public MillCraftingCategory(IGuiHelper guiHelper,
                                RecipeType<IMillCraftingRecipe> recipeType,
                                Component title,
                                ItemStack iconStack) {
        super(guiHelper, recipeType, title, iconStack);
    }
}
