/*
 * Lays out GoalEntityInteractionRecipe entries in JEI. The first input sits on the left, followed
 * by an optional spawn-egg catalyst whose tooltip names the target entity type. Up to two outputs
 * sit on the right, each with tooltips looked up per item. An arrow is drawn between them. The
 * info line shows either the entity count bounds or the recipe's extra info line, and the extra
 * info tooltip appears when the mouse hovers over that band.
 */
package com.fendelin.millenairejeim.jei.crafting.view;

import com.fendelin.millenairejeim.jei.crafting.type.GoalEntityInteractionRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * 实体交互布局视图：
 * - 输入槽位：配方的第一个输入物品
 * - 催化剂槽位：实体刷怪蛋
 * - 输出槽位：实体交互后的产出物（最多两个）
 * - 中央箭头：交互转换
 * - 信息区：显示群体数量阈值或额外提示行
 */
public class EntityInteractionLayoutView implements ICraftingLayoutView {

    @Override
    public boolean supports(IMillCraftingRecipe recipe) {
        return recipe instanceof GoalEntityInteractionRecipe;
    }

    @Override
    public void buildSlots(IRecipeLayoutBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
        // The cast relies on supports having accepted the recipe. Any other recipe type passed
        // here throws ClassCastException.
        GoalEntityInteractionRecipe entityRecipe = (GoalEntityInteractionRecipe) recipe;

        // 输入槽：仅显示第一个输入（单个槽位）
        List<IMillCraftingRecipe.IngredientWithCount> inputs = recipe.getInputs();
        // Only the first input is shown, so any further inputs never appear in this layout.
        if (inputs != null && !inputs.isEmpty()) {
            IMillCraftingRecipe.IngredientWithCount input = inputs.get(0);
            // Each alternative is copied and set to the required count, so the displayed quantity
            // matches the recipe without changing the ingredient's stacks.
            ItemStack[] displayStacks = Arrays.stream(input.ingredient().getItems())
                .map(stack -> {
                    ItemStack copy = stack.copy();
                    copy.setCount(input.count());
                    return copy;
                })
                .toArray(ItemStack[]::new);
            builder.addInputSlot(16, 15)
                .setStandardSlotBackground()
                .addIngredients(VanillaTypes.ITEM_STACK, Arrays.asList(displayStacks));
        }

        // 催化剂槽位：实体刷怪蛋
        if (entityRecipe.hasSpawnEgg()) {
            IRecipeSlotBuilder eggSlot = builder.addSlot(RecipeIngredientRole.CATALYST, 42, 15)
                .setStandardSlotBackground()
                .addItemStack(entityRecipe.getEntitySpawnEgg());

            // 添加实体类型提示
            eggSlot.addRichTooltipCallback((slotView, tooltip) -> {
                // This line is built from a literal string with the entity type appended, so it is
                // not translated.
                tooltip.add(Component.literal("§e目标生物: " + entityRecipe.getTargetEntityType()));
            });
        }

        // 输出槽：交互后的产出物
        List<ItemStack> outputs = recipe.getOutputs();
        // At most two outputs are shown. A single output is centred at y 15, and two outputs sit
        // at y 6 and y 24.
        for (int i = 0; i < outputs.size() && i < 2; i++) {
            int x = 108;
            int y = outputs.size() == 1 ? 15 : 6 + (i * 18);
            IRecipeSlotBuilder outputSlot = builder.addOutputSlot(x, y)
                .setStandardSlotBackground()
                .addItemStack(outputs.get(i));
            if (recipe instanceof MillCraftingBaseRecipe base) {
                // The lines are looked up when the tooltip is built, for whichever stack is
                // displayed, so tooltips the recipe registered per output item appear here.
                outputSlot.addRichTooltipCallback((slotView, tooltip) -> slotView.getDisplayedItemStack().ifPresent(displayed -> {
                    List<Component> lines = base.getOutputTooltip(displayed);
                    if (!lines.isEmpty()) {
                        tooltip.addAll(lines);
                    }
                }));
            }
        }
    }

    @Override
    public void draw(IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        if (recipe instanceof GoalEntityInteractionRecipe entityRecipe) {
            Font font = Minecraft.getInstance().font;

            // 如果有群体数量阈值，优先显示
            if (entityRecipe.getMinEntityCount() != null || entityRecipe.getMaxEntityCount() != null) {
                int min = entityRecipe.getMinEntityCount() != null ? entityRecipe.getMinEntityCount() : 0;
                int max = entityRecipe.getMaxEntityCount() != null ? entityRecipe.getMaxEntityCount() : 99;
                String countInfo = "§7群体数量阈值: §e" + min + " - " + max;
                guiGraphics.drawString(font, countInfo, 6, 36, 0x555555, false);
            } else if (entityRecipe.getExtraInfoLine() != null) {
                // 显示额外提示行
                guiGraphics.drawString(font, entityRecipe.getExtraInfoLine(), 6, 36, 0x555555, false);
            }
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
        builder.addRecipeArrow()
            .setPosition(72, 15);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        // 当鼠标在信息行区域时显示完整提示
        if (recipe instanceof MillCraftingBaseRecipe base) {
            // The hover band matches the line drawn at y 36. The extra info tooltip appears here
            // even when the count line is drawn instead of the extra info line.
            if (base.getExtraInfoTooltip() != null && mouseX >= 6 && mouseX <= 150 && mouseY >= 34 && mouseY <= 44) {
                tooltip.addAll(base.getExtraInfoTooltip());
            }
        }
    }
}
