package com.fendelin.millenairejeim.jei.crafting.view;

import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Strategy interface for mapping recipes to specific UI slots and layouts.
 */
public interface ICraftingLayoutView {

    /**
     * Checks if this layout view supports rendering the given recipe.
     * @param recipe Current crafting recipe.
     * @return true if the view supports this type.
     */
    boolean supports(IMillCraftingRecipe recipe);

    /**
     * Builds mapping for items (slots) onto the container layouts.
     * @param builder Current JEI layout builder instance.
     * @param recipe Current recipe.
     * @param focuses Focus group for slot priority.
     */
    void buildSlots(IRecipeLayoutBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses);

    /**
     * Draws any custom texts/labels on the display.
     * @param recipe Current recipe.
     * @param recipeSlotsView Current slots view context.
     * @param guiGraphics Graphics context.
     * @param mouseX Mouse X coordinate
     * @param mouseY Mouse Y coordinate
     */
    void draw(IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY);

    /**
     * Default method to support extra layout decorators like arrows.
     */
    default void createRecipeExtras(IRecipeExtrasBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
    }

    /**
     * Default method to append custom rich hover tooltips to the specific decorators.
     */
    default void getTooltip(ITooltipBuilder tooltip, IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
    }
}
