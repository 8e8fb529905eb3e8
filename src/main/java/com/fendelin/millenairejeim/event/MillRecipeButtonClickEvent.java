/*
 * Carries the recipe, button id, mouse position and mouse button of a click as values fixed at
 * construction, posted on the NeoForge event bus. The type parameter lets one event class serve
 * any recipe type, and listeners tell buttons apart by id.
 */
package com.fendelin.millenairejeim.event;

import net.neoforged.bus.api.Event;

public class MillRecipeButtonClickEvent<T> extends Event {
    private final T recipe;
    private final String buttonId;
    private final double mouseX;
    private final double mouseY;
    private final int mouseButton;
    
    public MillRecipeButtonClickEvent(T recipe, String buttonId, double mouseX, double mouseY, int mouseButton) {
        this.recipe = recipe;
        this.buttonId = buttonId;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.mouseButton = mouseButton;
    }
    
    public T getRecipe() {
        return recipe;
    }
    
    public String getButtonId() {
        return buttonId;
    }
    
    public double getMouseX() {
        return mouseX;
    }
    
    public double getMouseY() {
        return mouseY;
    }
    
    /**
     * Returns the raw button code as passed in, with no mapping applied.
     */
    public int getMouseButton() {
        return mouseButton;
    }
}
