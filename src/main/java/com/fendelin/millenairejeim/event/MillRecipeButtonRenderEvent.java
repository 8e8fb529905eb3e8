/*
 * Lets listeners decide whether a recipe's button is drawn. The flag starts at the constructor's
 * default, and any listener may read or overwrite it.
 */
package com.fendelin.millenairejeim.event;

import net.neoforged.bus.api.Event;

public class MillRecipeButtonRenderEvent<T> extends Event {
    private final T recipe;
    private final String buttonId;
    private boolean shouldRender;
    
    public MillRecipeButtonRenderEvent(T recipe, String buttonId, boolean defaultShouldRender) {
        this.recipe = recipe;
        this.buttonId = buttonId;
        this.shouldRender = defaultShouldRender;
    }
    
    public T getRecipe() {
        return recipe;
    }
    
    public String getButtonId() {
        return buttonId;
    }
    
    public boolean isShouldRender() {
        return shouldRender;
    }
    
    /**
     * Overwrites rather than combines, so a later listener can undo an earlier listener's choice.
     */
    public void setShouldRender(boolean shouldRender) {
        this.shouldRender = shouldRender;
    }
}
