/*
 * Lays out JEI recipe screens for the four goal recipe kinds accepted by supports. Each screen has
 * up to three input slots on the left, an arrow at x 72, output slots on the right, and a grey
 * info line at y 36 that getTooltip also uses as a hover zone. buildSlots picks the output layout
 * by recipe kind. Chopping recipes get a fixed log slot and sapling slot, each ordered by
 * prioritizeFocus. The other kinds go through renderOutputGrid, and harvest recipes that have an
 * irrigation bonus get one extra slot. renderOutputGrid and attachOutputTooltips are public
 * static, so they can be called from outside this class.
 */
package com.fendelin.millenairejeim.jei.crafting.view;

import com.fendelin.millenairejeim.jei.crafting.type.GoalChoppingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalHarvestRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalLootRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalSpotRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.ArrayList;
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
 * Layout view for harvesting, looting, chopping and spot recipes.
 */
public class HarvestLootLayoutView implements ICraftingLayoutView {

    @Override
    public boolean supports(IMillCraftingRecipe recipe) {
        // Subclasses of these four types are accepted too, since instanceof matches them.
        return recipe instanceof GoalHarvestRecipe 
                || recipe instanceof GoalLootRecipe 
                || recipe instanceof GoalChoppingRecipe 
                || recipe instanceof GoalSpotRecipe;
    }

    @Override
    public void buildSlots(IRecipeLayoutBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
        List<IMillCraftingRecipe.IngredientWithCount> inputs = recipe.getInputs();
        
        // Inputs beyond the third are not shown. The slots sit at x 6, 24 and 42 on row y 15, 18
        // pixels apart, so the last one ends at x 60, left of the arrow.
        for (int i = 0; i < inputs.size() && i < 3; i++) {
            int x = 6 + (i * 18);
            int y = 15;
            IMillCraftingRecipe.IngredientWithCount input = inputs.get(i);
            
            // Each alternative of the ingredient is copied before its count is set, so the stacks
            // from getItems keep their own counts. For example, a required count of 4 shows every
            // alternative as a stack of 4.
            ItemStack[] displayStacks = Arrays.stream(input.ingredient().getItems())
                    .map(stack -> {
                        ItemStack copy = stack.copy();
                        copy.setCount(input.count());
                        return copy;
                    })
                    .toArray(ItemStack[]::new);
            
            var slot = builder.addInputSlot(x, y)
                    .setStandardSlotBackground()
                    .addIngredients(VanillaTypes.ITEM_STACK, Arrays.asList(displayStacks));
                    
            // Chopping inputs are tools, so their slots get a line saying the tool is needed but
            // not used up. The fallback text is shown when the translation key is missing.
            if (recipe instanceof GoalChoppingRecipe) {
                slot.addRichTooltipCallback((slotView, tooltip) -> 
                    tooltip.add(Component.translatableWithFallback(
                        "jei.millenaire.crafting.tooltip.tool_not_consumed", 
                        "§7Tool required (not consumed)"
                    ))
                );
            }
        }
        
        // Catalyst slots only appear when there are no inputs, so they reuse the second and third
        // input positions (x 24 and 42). At most two are shown.
        if (inputs.isEmpty() && !recipe.getCatalysts().isEmpty()) {
            List<ItemStack> catalysts = recipe.getCatalysts();
            for (int i = 0; i < catalysts.size() && i < 2; i++) {
                int x = 24 + (i * 18);
                int y = 15;
                builder.addSlot(RecipeIngredientRole.CATALYST, x, y)
                        .setStandardSlotBackground()
                        .addItemStack(catalysts.get(i));
            }
        }
        
        // Chopping recipes keep separate log and sapling lists, stacked at y 6 and y 24 in one
        // column. The method returns here, so the shared grid and bonus slot below are never built
        // for them.
        if (recipe instanceof GoalChoppingRecipe chopping) {
            List<ItemStack> logs = prioritizeFocus(chopping.getLogOutputs(), focuses);
            List<ItemStack> saplings = prioritizeFocus(chopping.getSaplingOutputs(), focuses);
            
            var logSlot = builder.addOutputSlot(108, 6)
                    .setStandardSlotBackground()
                    .addIngredients(VanillaTypes.ITEM_STACK, logs);
            attachOutputTooltips(logSlot, recipe);
                    
            var saplingSlot = builder.addOutputSlot(108, 24)
                    .setStandardSlotBackground()
                    .addIngredients(VanillaTypes.ITEM_STACK, saplings);
            attachOutputTooltips(saplingSlot, recipe);
                    
            return;
        }

        // hasBonus is true only for harvest recipes whose irrigation bonus stack is not empty. It
        // also narrows the grid built by renderOutputGrid so that the extra slot fits.
        boolean hasBonus = (recipe instanceof GoalHarvestRecipe harvest) && !harvest.getIrrigationBonusCrop().isEmpty();
        List<ItemStack> outputs = recipe.getOutputs();
        
        renderOutputGrid(builder, recipe, outputs, hasBonus);
        
        if (hasBonus) {
            GoalHarvestRecipe harvest = (GoalHarvestRecipe) recipe;
            // With three or more outputs the grid has two columns ending at x 132, so the bonus
            // goes to x 134. With one or two outputs the single column is at x 102, so the bonus
            // goes to x 128.
            int bonusX = outputs.size() >= 3 ? 134 : 128; 
            
            builder.addSlot(RecipeIngredientRole.OUTPUT, bonusX, 15)
                    .setStandardSlotBackground()
                    .addItemStack(harvest.getIrrigationBonusCrop())
                    .addRichTooltipCallback((slotView, tooltip) -> 
                        tooltip.add(Component.translatableWithFallback(
                            "jei.millenaire.crafting.tooltip.irrigation_bonus", 
                            "§b[Irrigation Bonus]"
                        ))
                    );
        }
    }

    @Override
    public void draw(IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        
        // The ripe stage takes precedence. The base recipe's extra info line is drawn only when
        // there is no ripe age, and both use the same spot at (6, 36).
        if (recipe instanceof GoalHarvestRecipe harvest && harvest.getRipeAge() != null) {
            Component text = Component.translatableWithFallback(
                "jei.millenaire.crafting.info.ripe_stage", 
                "§7Ripe Stage: §e%s", 
                harvest.getRipeAge()
            );
            guiGraphics.drawString(font, text, 6, 36, 0x555555, false);
        } else if (recipe instanceof MillCraftingBaseRecipe base && base.getExtraInfoLine() != null) {
            guiGraphics.drawString(font, base.getExtraInfoLine(), 6, 36, 0x555555, false);
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
        // The arrow sits at x 72, between the input slots (which end at x 60) and the outputs
        // (which start at x 96 or later).
        builder.addRecipeArrow()
                .setPosition(72, 15);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, IMillCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        // The box from x 6 to 120 and y 34 to 44 covers the info line drawn at y 36. The target
        // block line appears only over the part up to x 60, while extra info tooltip lines apply
        // anywhere in the box.
        if (mouseX >= 6 && mouseX <= 120 && mouseY >= 34 && mouseY <= 44) {
            if (recipe instanceof GoalHarvestRecipe harvest) {
                if (harvest.getTargetBlock() != null && !harvest.getTargetBlock().isEmpty() && mouseX <= 60) {
                    tooltip.add(Component.literal("§7目标方块: " + harvest.getTargetBlock()));
                }
            }
            if (recipe instanceof MillCraftingBaseRecipe base && base.getExtraInfoTooltip() != null) {
                tooltip.addAll(base.getExtraInfoTooltip());
            }
        }
    }

    /**
     * Dynamic multi-row/column grid for outputs.
     */
    public static void renderOutputGrid(IRecipeLayoutBuilder builder, IMillCraftingRecipe recipe, List<ItemStack> outputs, boolean hasBonus) {
        // A null or empty output list adds no slots.
        if (outputs == null || outputs.isEmpty()) return;

        // One output is centred at y 15, level with the inputs, and two are stacked at y 6 and 24.
        // The column moves left from x 108 to x 102 when a bonus slot follows.
        if (outputs.size() <= 2) {
            int baseX = hasBonus ? 102 : 108; 
            for (int i = 0; i < outputs.size(); i++) {
                int y = outputs.size() == 1 ? 15 : 6 + (i * 18);
                var slot = builder.addOutputSlot(baseX, y).setStandardSlotBackground().addItemStack(outputs.get(i));
                attachOutputTooltips(slot, recipe);
            }
        } else {
            // Longer lists use a grid of at most two rows starting at x 96, y 4. It has three
            // columns, or two when a bonus slot needs the room, which gives 6 or 4 slots in all.
            int cols = hasBonus ? 2 : 3; 
            int maxSlots = cols * 2;
            
            for (int i = 0; i < Math.min(outputs.size(), maxSlots); i++) {
                int x = 96 + (i % cols) * 18;
                int y = 4 + (i / cols) * 18;
                
                var slot = builder.addOutputSlot(x, y).setStandardSlotBackground();
                
                // When there are more outputs than slots, the last slot cycles through every
                // remaining item. For example, 8 outputs and no bonus give 6 slots: slots 0 to 4
                // show one output each, and slot 5 shows outputs 5, 6 and 7 in turn.
                if (i == maxSlots - 1 && outputs.size() > maxSlots) {
                    slot.addIngredients(VanillaTypes.ITEM_STACK, outputs.subList(maxSlots - 1, outputs.size()));
                } else {
                    slot.addItemStack(outputs.get(i));
                }
                attachOutputTooltips(slot, recipe);
            }
        }
    }

    /**
     * Recipes that are not a MillCraftingBaseRecipe get nothing added. The callback runs at hover
     * time and asks the recipe for lines about the stack currently shown, so a cycling slot gets
     * the tooltip of whichever item is visible.
     */
    public static void attachOutputTooltips(IRecipeSlotBuilder slot, IMillCraftingRecipe recipe) {
        if (recipe instanceof MillCraftingBaseRecipe base) {
            slot.addRichTooltipCallback((slotView, tooltip) -> 
                slotView.getDisplayedItemStack().ifPresent(displayed -> {
                    List<Component> lines = base.getOutputTooltip(displayed);
                    if (!lines.isEmpty()) tooltip.addAll(lines);
                })
            );
        }
    }

    /**
     * Moves the stacks that match an item focus to the front, with each group keeping its order.
     * For example, logs [oak, birch, spruce] with a birch focus become [birch, oak, spruce], so
     * the slot shows birch first. Matching compares item and components, not count. With no match,
     * a null focus group or an empty list, the given list itself is returned.
     */
    private static List<ItemStack> prioritizeFocus(List<ItemStack> stacks, IFocusGroup focuses) {
        if (stacks.isEmpty() || focuses == null) return stacks;
        List<ItemStack> focused = new ArrayList<>();
        List<ItemStack> others = new ArrayList<>();
        List<ItemStack> focusItems = focuses.getFocuses(VanillaTypes.ITEM_STACK)
                .map(f -> f.getTypedValue().getIngredient())
                .toList();
        
        for (ItemStack s : stacks) {
            boolean matches = focusItems.stream().anyMatch(fStack -> ItemStack.isSameItemSameComponents(s, fStack));
            if (matches) focused.add(s);
            else others.add(s);
        }
        if (focused.isEmpty()) return stacks;
        focused.addAll(others);
        return focused;
    }
}
