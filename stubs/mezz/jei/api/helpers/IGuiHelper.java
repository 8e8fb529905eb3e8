// Stand-in for the JEI 19 API (mezz.jei.api): factory for JEI's stock drawables.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {

    IDrawable createDrawableItemStack(ItemStack stack);

    <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient);

    /** The plain 18x18 slot background. */
    IDrawable getSlotDrawable();

    /** The larger output slot background. */
    IDrawable getOutputSlot();

    /** The recipe arrow that fills from left to right once every ticksPerCycle ticks. */
    IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);
}
