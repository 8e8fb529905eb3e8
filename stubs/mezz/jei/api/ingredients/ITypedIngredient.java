// Stand-in for the JEI 19 API (mezz.jei.api): a typed ingredient.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {

    T getIngredient();
}
