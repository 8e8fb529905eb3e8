// Stand-in for JEI's own runtime: the focus group a layout is built for.
package mezz.jei.library;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;

/**
 * Empty, as when recipes are browsed by category rather than looked up from an item.
 */
public final class TextFocusGroup implements IFocusGroup {
    private static final TextFocusGroup EMPTY = new TextFocusGroup();

    private TextFocusGroup() {
    }

    public static TextFocusGroup empty() {
        return EMPTY;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public <T> Stream<IFocus<T>> getFocuses(IIngredientType<T> ingredientType) {
        return Stream.empty();
    }
}
