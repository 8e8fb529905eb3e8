// Stand-in for JEI's own runtime: one recorded slot of a recipe layout.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

/**
 * Records what the category put in the slot. Null and empty stacks are dropped, as JEI shows
 * nothing for them. The text runtime displays the first item; a real screen would cycle.
 */
public class TextSlot implements IRecipeSlotBuilder, IRecipeSlotView {
    private final RecipeIngredientRole role;
    private final int x;
    private final int y;
    private final List<ItemStack> items = new ArrayList<>();
    private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();

    public TextSlot(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    public RecipeIngredientRole role() {
        return role;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    /** Every item the slot cycles through, in the order added. */
    public List<ItemStack> items() {
        return Collections.unmodifiableList(items);
    }

    /** The rich tooltip lines (plain text) while the slot shows its first item. */
    public List<String> tooltipLines() {
        return tooltipLines(0);
    }

    /** The rich tooltip lines (plain text) while the slot shows items().get(index). */
    public List<String> tooltipLines(int index) {
        Optional<ItemStack> shown = index >= 0 && index < items.size() ? Optional.of(items.get(index)) : Optional.empty();
        IRecipeSlotView view = () -> shown;
        TextTooltip tooltip = new TextTooltip();
        for (IRecipeSlotRichTooltipCallback callback : tooltipCallbacks) {
            callback.onRichTooltip(view, tooltip);
        }
        return tooltip.getText();
    }

    // --- IRecipeSlotBuilder ---

    @Override
    public IRecipeSlotBuilder setStandardSlotBackground() {
        // A text layout draws no slot backgrounds.
        return this;
    }

    @Override
    public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
        for (ItemStack stack : ingredient.getItems()) {
            addItemStack(stack);
        }
        return this;
    }

    @Override
    public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> ingredientType, List<@Nullable I> ingredients) {
        // Ingredient types other than item stacks are refused here, unlike JEI, which accepts any
        // registered type, fluids included.
        if (!ItemStack.class.isAssignableFrom(ingredientType.getIngredientClass())) {
            throw new UnsupportedOperationException("The text runtime only shows item stacks, not " + ingredientType);
        }
        for (I ingredient : ingredients) {
            if (ingredient != null) {
                addItemStack((ItemStack) ingredient);
            }
        }
        return this;
    }

    @Override
    public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
        if (itemStack != null && !itemStack.isEmpty()) {
            items.add(itemStack);
        }
        return this;
    }

    @Override
    public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
        tooltipCallbacks.add(callback);
        return this;
    }

    // --- IRecipeSlotView ---

    @Override
    public Optional<ItemStack> getDisplayedItemStack() {
        return items.isEmpty() ? Optional.empty() : Optional.of(items.get(0));
    }

    @Override
    public String toString() {
        return role + " slot (" + x + "," + y + ")";
    }
}
