// Stand-in for the JEI 19 API (mezz.jei.api): adds lines to a slot's tooltip when it is hovered.
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.gui.builder.ITooltipBuilder;

@FunctionalInterface
public interface IRecipeSlotRichTooltipCallback {

    void onRichTooltip(IRecipeSlotView recipeSlotView, ITooltipBuilder tooltip);
}
