// Stand-in for the JEI 19 API (mezz.jei.api): read-only view of all slots of a recipe layout.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {

    List<IRecipeSlotView> getSlotViews();
}
