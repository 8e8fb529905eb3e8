// Stand-in for the JEI 19 API (mezz.jei.api): read-only view of one laid-out slot.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {

    /** The item stack the slot shows right now; empty when it shows nothing. */
    Optional<ItemStack> getDisplayedItemStack();
}
