/*
 * Hands a JEI recipe layout builder, the recipe and the current focus group to listeners, which
 * can add slots through the builder. All three references are fixed at construction and returned
 * as given.
 */
package com.fendelin.millenairejeim.event;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;

import net.neoforged.bus.api.Event;

public class MillRecipeSetSlotEvent<T> extends Event {
    private final IRecipeLayoutBuilder builder;
    private final T recipe;
    private final IFocusGroup focuses;

    public MillRecipeSetSlotEvent(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses) {
        this.builder = builder;
        this.recipe = recipe;
        this.focuses = focuses;
    }

    public IRecipeLayoutBuilder getBuilder() {
        return builder;
    }

    public T getRecipe() {
        return recipe;
    }

    public IFocusGroup getFocuses() {
        return focuses;
    }
}
