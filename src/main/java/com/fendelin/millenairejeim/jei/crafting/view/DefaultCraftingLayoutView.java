/*
 * A catch-all view that reuses ConfigGoalLayoutView's drawing unchanged and differs only in
 * accepting every recipe. Its place in the registration order is what keeps it from taking recipes
 * meant for other views.
 */
package com.fendelin.millenairejeim.jei.crafting.view;

import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

/**
 * Fallback view for recipes no other view claims, such as crafting and smelting goals. It keeps the
 * configured-goal layout: inputs and catalysts on the left, the output grid on the right, the arrow
 * and the extra info line between them.
 */
public class DefaultCraftingLayoutView extends ConfigGoalLayoutView {
    @Override
    public boolean supports(IMillCraftingRecipe recipe) {
        // Registered last, so this only answers for recipes the specific views passed on.
        return true;
    }
}
