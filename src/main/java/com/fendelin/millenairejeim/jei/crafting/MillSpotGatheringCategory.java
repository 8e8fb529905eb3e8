/*
 * Shows spot-based gathering recipes with the base page layout, and adds spot details to the hover
 * tooltips. In the crafting-type band it shows the townhall stock limit and building tag, and in
 * the building band it shows the building tag again. These lines are appended after the base
 * tooltip output for the same mouse position.
 */
package com.fendelin.millenairejeim.jei.crafting;

import com.fendelin.millenairejeim.jei.crafting.type.GoalSpotRecipe;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI recipe category for spot-based gathering.
 */
public class MillSpotGatheringCategory extends BaseGoalCraftingCategory<GoalSpotRecipe> {

    public MillSpotGatheringCategory(IGuiHelper guiHelper,
                                     RecipeType<GoalSpotRecipe> recipeType,
                                     Component title,
                                     ItemStack iconStack) {
        super(guiHelper, recipeType, title, iconStack);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip,
                           GoalSpotRecipe recipe,
                           IRecipeSlotsView recipeSlotsView,
                           double mouseX,
                           double mouseY) {
        // Base tooltips come first, so in the building band any multi-building list precedes the
        // tag line.
        super.getTooltip(tooltip, recipe, recipeSlotsView, mouseX, mouseY);

        // The same 6–154 horizontal range as the base keeps these tooltips tied to the text area.
        if (recipe == null || mouseX < 6 || mouseX > 154) {
            return;
        }

        if (mouseY >= 45 && mouseY < 63) {
            // Only a positive limit is shown, so a limit of zero or below adds no line.
            if (recipe.getTownhallLimit() > 0) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.spot_townhall_limit",
                    "§7Townhall Stock Limit: %s", recipe.getTownhallLimit()));
            }
            // The tag appears here and again in the building band, so hovering either block
            // reveals it.
            if (!recipe.getBuildingTag().isEmpty()) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.spot_building_tag",
                    "§7Building Tag: §b%s", recipe.getBuildingTag()));
            }
            return;
        }
        
        // Building summary area.
        if (mouseY >= 85 && mouseY <= 103) {
            // This band matches the base's inclusive 85–103 building range.
            if (!recipe.getBuildingTag().isEmpty()) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.spot_building_tag",
                    "§7Building Tag: §b%s", recipe.getBuildingTag()));
            }
        }
    }
}
