// Stand-in for JEI's own runtime: the layout builder that records a recipe's slots, and their view.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

public class TextLayout implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<TextSlot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        TextSlot slot = new TextSlot(role, x, y);
        slots.add(slot);
        return slot;
    }

    /** The slots in the order the category added them. */
    public List<TextSlot> slots() {
        return Collections.unmodifiableList(slots);
    }

    /** Only the slots with the given role, in order. */
    public List<TextSlot> slots(RecipeIngredientRole role) {
        return slots.stream().filter(slot -> slot.role() == role).toList();
    }

    @Override
    public List<IRecipeSlotView> getSlotViews() {
        return List.<IRecipeSlotView>copyOf(slots);
    }
}
