// Stand-in for JEI's own runtime: the category and recipe registrations handed to plugins.
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

/**
 * Passes everything a plugin registers on to its TextJei.
 */
final class TextRegistration implements IRecipeCategoryRegistration, IRecipeRegistration {
    private final TextJei jei;

    TextRegistration(TextJei jei) {
        this.jei = jei;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            jei.addCategory(category);
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        jei.addRecipes(recipeType, recipes);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return jei.getJeiHelpers();
    }
}
