/*
 * Shows config-defined goal recipes with the base page layout, and adds config details to the
 * tooltips. Hovering the crafting-type band shows the source config file and bound goal ids.
 * Hovering the building band appends building tags after the base class's building list. The base
 * adds nothing in the crafting-type band, so the two sources of tooltip lines do not overlap
 * there.
 */
package com.fendelin.millenairejeim.jei.crafting;

import com.fendelin.millenairejeim.jei.crafting.type.GoalConfigRecipe;

import java.util.stream.Collectors;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category for config-defined custom goals.
 */
public class MillCustomGoalCategory extends BaseGoalCraftingCategory<GoalConfigRecipe> {
    public MillCustomGoalCategory(IGuiHelper guiHelper,
                                  RecipeType<GoalConfigRecipe> recipeType,
                                  Component title,
                                  ItemStack iconStack) {
        super(guiHelper, recipeType, title, iconStack);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip,
                           GoalConfigRecipe recipe,
                           IRecipeSlotsView recipeSlotsView,
                           double mouseX,
                           double mouseY) {
        // The base tooltip runs first, so slot and summary lines come before the config lines in
        // the building band.
        super.getTooltip(tooltip, recipe, recipeSlotsView, mouseX, mouseY);

        // The horizontal limits repeat the base's 6–154 text area so these extras share the same
        // hover region.
        if (recipe == null || mouseX < 6 || mouseX > 154) {
            return;
        }

        // This band covers the crafting-type label at y 45 and its value at 54; returning prevents
        // the building check from running.
        if (mouseY >= 45 && mouseY < 63) {
            if (!recipe.getSourceConfigFile().isEmpty()) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.config_source_file",
                    "§7Config File: §f%s", recipe.getSourceConfigFile()));
            }
            if (!recipe.getBoundGoalIds().isEmpty()) {
                // The bound goal ids are joined in list order; two ids, for example, show as
                // "first, second" in one line.
                String goalsText = recipe.getBoundGoalIds().stream()
                    .map(ResourceLocation::toString)
                    .collect(Collectors.joining(", "));
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.config_bound_goals",
                    "§7Bound Goals: §e%s", goalsText));
            }
            return;
        }
        
        // Building summary area.
        if (mouseY >= 85 && mouseY <= 103) {
            // Tags are added even when the base class listed no buildings, since this check does
            // not depend on the building list size.
            if (!recipe.getBuildingTags().isEmpty()) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.spot_building_tag",
                    "§7Building Tag: §b%s", String.join(", ", recipe.getBuildingTags())));
            }
        }
    }
}
