/*
 * Shows a JEI recipe category for painting a block, on a 160 by 60 panel. An input block and a
 * paint bucket on one row combine into a result block. The block type name is drawn at the top and
 * the target colour is named at the bottom. setRecipe places the three slots, createRecipeExtras
 * adds the arrow between them, and draw adds the text.
 */
package com.fendelin.millenairejeim.jei.paint;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class MillPaintCategory extends AbstractRecipeCategory<MillPaintRecipe> {

    private final RecipeType<MillPaintRecipe> recipeType;
    private final Component title;
    private final IDrawable icon;

    /**
     * The same iconStack is turned into a drawable twice: once for the superclass and once for the
     * icon field.
     */
    public MillPaintCategory(IGuiHelper guiHelper, RecipeType<MillPaintRecipe> recipeType, Component title, ItemStack iconStack) {
        super(recipeType, title, guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, iconStack), 160, 60);
        this.recipeType = recipeType;
        this.title = title;
        this.icon = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, iconStack);
    }

    /**
     * All three slots share row y 22, with the input block at x 18, the bucket at x 50 and the
     * result at x 114. The input slot takes a whole ingredient, so it can cycle through every
     * accepted block.
     */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MillPaintRecipe recipe, IFocusGroup focuses) {
        // Input block slot
        builder.addInputSlot(18, 22)
                .setStandardSlotBackground()
                .addIngredients(recipe.getInputBlockIngredient());

        // Paint bucket slot
        builder.addInputSlot(50, 22)
                .setStandardSlotBackground()
                .addItemStack(recipe.getPaintBucketStack());

        // Output slot
        builder.addOutputSlot(114, 22)
                .setStandardSlotBackground()
                .addItemStack(recipe.getResultStack());
    }

    /**
     * The arrow at x 78 fills the gap between the bucket slot, which ends at x 68, and the output
     * slot at x 114.
     */
    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, MillPaintRecipe recipe, IFocusGroup focuses) {
        // Standard recipe arrow
        builder.addRecipeArrow()
                .setPosition(78, 22);
    }

    @Override
    public void draw(MillPaintRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The "+" at x 40, y 26 falls between the input slot (x 18 to 36) and the bucket slot at x
        // 50, close to the slot row at y 22.
        Font font = Minecraft.getInstance().font;

        // Draw type name
        guiGraphics.drawString(font, recipe.getBlockTypeName(), 5, 5, 0x404040, false);

        // Draw "+" separator text
        guiGraphics.drawString(font, "+", 40, 26, 0x888888, false);

        // Target color indicator
        Component targetColorText = Component.translatable("color.minecraft." + recipe.getTargetColor().getName());
        // The colour name is looked up under a color.minecraft. key built from the target colour's
        // name and then inserted into this line. "Target Color: %s" is used when the line's own
        // key has no translation.
        Component colorInfo = Component.translatableWithFallback("jei.millenaire.paint.target_color", "Target Color: %s", targetColorText);
        guiGraphics.drawString(font, colorInfo, 5, 48, 0x666666, false);
    }
}
