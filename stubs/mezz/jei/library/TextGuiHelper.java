// Stand-in for JEI's own runtime: the gui helper, whose drawables are plain size/kind records.
package mezz.jei.library;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Sizes follow JEI's stock art: items 16x16, slots 18x18, the output slot 26x26 and the arrow
 * 24x17.
 */
public class TextGuiHelper implements IGuiHelper {

    /**
     * A drawable known only by its kind and size. Drawing it records one line in the graphics'
     * call list, e.g. {@code drawable slot 18x18 (6,15)}.
     */
    public record Drawable(String kind, int width, int height, @Nullable Object ingredient) implements IDrawableAnimated {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
            guiGraphics.calls.add("drawable " + this + " (" + xOffset + "," + yOffset + ")");
        }

        @Override
        public String toString() {
            String size = kind + " " + width + "x" + height;
            return ingredient == null ? size : size + " " + ingredient;
        }
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new Drawable("item", 16, 16, stack);
    }

    @Override
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new Drawable(ingredient instanceof ItemStack ? "item" : "ingredient", 16, 16, ingredient);
    }

    @Override
    public IDrawable getSlotDrawable() {
        return new Drawable("slot", 18, 18, null);
    }

    @Override
    public IDrawable getOutputSlot() {
        return new Drawable("output_slot", 26, 26, null);
    }

    @Override
    public IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle) {
        // The arrow never animates here, and ticksPerCycle only goes into its kind; JEI's arrow
        // fills up over that many ticks.
        return new Drawable("arrow/" + ticksPerCycle + "t", 24, 17, null);
    }
}
