// Stand-in for JEI's own runtime: the focus group a layout is built for.
package mezz.jei.library;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

/**
 * Empty when recipes are browsed by category; one item focus when a player looks up an item
 * (OUTPUT role for "show recipes", INPUT for "show uses").
 */
public final class TextFocusGroup implements IFocusGroup {
    private static final TextFocusGroup EMPTY = new TextFocusGroup(List.of());

    private final List<IFocus<?>> focuses;

    private TextFocusGroup(List<IFocus<?>> focuses) {
        this.focuses = focuses;
    }

    public static TextFocusGroup empty() {
        return EMPTY;
    }

    /** A group with one item focus in the given role. */
    public static TextFocusGroup of(RecipeIngredientRole role, ItemStack stack) {
        return new TextFocusGroup(List.of(new Focus<>(new Typed<>(VanillaTypes.ITEM_STACK, stack), role)));
    }

    /** A group with one item focus in the OUTPUT role, as after pressing "show recipes". */
    public static TextFocusGroup of(ItemStack stack) {
        return of(RecipeIngredientRole.OUTPUT, stack);
    }

    @Override
    public boolean isEmpty() {
        return focuses.isEmpty();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Stream<IFocus<T>> getFocuses(IIngredientType<T> ingredientType) {
        return focuses.stream()
                .filter(focus -> focus.getTypedValue().getType().equals(ingredientType))
                .map(focus -> (IFocus<T>) focus);
    }

    private record Typed<T>(IIngredientType<T> type, T ingredient) implements ITypedIngredient<T> {
        @Override
        public IIngredientType<T> getType() {
            return type;
        }

        @Override
        public T getIngredient() {
            return ingredient;
        }
    }

    private record Focus<T>(ITypedIngredient<T> typedValue, RecipeIngredientRole role) implements IFocus<T> {
        @Override
        public ITypedIngredient<T> getTypedValue() {
            return typedValue;
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }
    }
}
