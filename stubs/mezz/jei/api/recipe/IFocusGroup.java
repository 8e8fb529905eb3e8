// Stand-in for the JEI 19 API (mezz.jei.api): the focuses a recipe layout is shown for.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.IIngredientType;

public interface IFocusGroup {

    boolean isEmpty();

    /** Only the focuses whose ingredient is of the given type. */
    <T> Stream<IFocus<T>> getFocuses(IIngredientType<T> ingredientType);
}
