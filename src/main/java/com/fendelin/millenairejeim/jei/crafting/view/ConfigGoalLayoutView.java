/*
 * Lays out GoalConfigRecipe entries in JEI. Inputs and then catalysts fill up to six slots in a
 * three-wide grid on the left, with an arrow at x 72. Outputs are placed by
 * HarvestLootLayoutView.renderOutputGrid. An optional info line is drawn below, with a tooltip
 * when the mouse hovers over that band.
 */
package com.fendelin.millenairejeim.jei.crafting.view;

import com.fendelin.millenairejeim.jei.crafting.type.GoalConfigRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * 配置驱动目标视图：用于 GoalConfigRecipe 的布局。
 */
public class ConfigGoalLayoutView implements ICraftingLayoutView {
    @Override
    public boolean supports(IMillCraftingRecipe recipe) {
        return recipe instanceof GoalConfigRecipe;
    }

    @Override
    public void buildSlots(IRecipeLayoutBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
        List<IMillCraftingRecipe.IngredientWithCount> inputs = recipe.getInputs();
        List<ItemStack> catalysts = recipe.getCatalysts();

        // Only six left-hand slots exist. Three or fewer items sit in one row at y 15, and more
        // use two rows at y 4 and y 22.
        int totalLeft = Math.min(inputs.size() + catalysts.size(), 6);
        boolean singleRow = totalLeft <= 3;
        int slotIndex = 0;
        for (int i = 0; i < inputs.size() && slotIndex < 6; i++, slotIndex++) {
            // For example, slotIndex 4 in two-row mode gives x = 6 + 1*18 = 24 and y = 4 + 1*18 =
            // 22.
            int x = 6 + (slotIndex % 3) * 18;
            int y = singleRow ? 15 : 4 + (slotIndex / 3) * 18;
            IMillCraftingRecipe.IngredientWithCount input = inputs.get(i);
            // Each alternative stack is copied and set to the required count, so the slot shows
            // the quantity without changing the ingredient's own stacks.
            ItemStack[] displayStacks = Arrays.stream(input.ingredient().getItems())
                .map(stack -> {
                    ItemStack copy = stack.copy();
                    copy.setCount(input.count());
                    return copy;
                })
                .toArray(ItemStack[]::new);
            builder.addInputSlot(x, y)
                .setStandardSlotBackground()
                .addIngredients(VanillaTypes.ITEM_STACK, Arrays.asList(displayStacks));
        }
        // Catalysts continue from the slot index the inputs reached, so six or more inputs leave
        // no room for any catalyst.
        for (int i = 0; i < catalysts.size() && slotIndex < 6; i++, slotIndex++) {
            int x = 6 + (slotIndex % 3) * 18;
            int y = singleRow ? 15 : 4 + (slotIndex / 3) * 18;
            builder.addSlot(RecipeIngredientRole.CATALYST, x, y)
                .setStandardSlotBackground()
                .addItemStack(catalysts.get(i));
        }

        HarvestLootLayoutView.renderOutputGrid(builder, recipe, recipe.getOutputs(), false);
    }

    @Override
    public void draw(IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        if (recipe instanceof MillCraftingBaseRecipe base && base.getExtraInfoLine() != null) {
            Font font = Minecraft.getInstance().font;
            // Drawn at y 36, which falls inside the hover band that getTooltip checks.
            guiGraphics.drawString(font, base.getExtraInfoLine(), 6, 36, 0x555555, false);
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
        builder.addRecipeArrow().setPosition(72, 15);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        // The band x 6–150, y 34–44 covers the info line. The tooltip appears only when the recipe
        // also has a non-null extra tooltip.
        if (mouseX >= 6 && mouseX <= 150 && mouseY >= 34 && mouseY <= 44) {
            if (recipe instanceof MillCraftingBaseRecipe base && base.getExtraInfoTooltip() != null) {
                tooltip.addAll(base.getExtraInfoTooltip());
            }
        }
    }
}
