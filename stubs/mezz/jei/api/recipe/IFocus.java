// Stand-in for the JEI 19 API (mezz.jei.api): the ingredient a player looked up.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IFocus<T> {

    ITypedIngredient<T> getTypedValue();
}
