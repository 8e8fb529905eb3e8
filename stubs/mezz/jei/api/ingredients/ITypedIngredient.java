// Stand-in for the JEI 19 API (mezz.jei.api): an ingredient together with its type.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {

    IIngredientType<T> getType();

    T getIngredient();
}
