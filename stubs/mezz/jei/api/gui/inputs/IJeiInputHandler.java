// Stand-in for the JEI 19 API (mezz.jei.api): handles clicks and keys inside an area of a recipe.
package mezz.jei.api.gui.inputs;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface IJeiInputHandler {

    /** The area, relative to the recipe, that this handler listens to. */
    ScreenRectangle getArea();

    /** Returns true when the input was handled, so it goes no further. */
    boolean handleInput(double mouseX, double mouseY, IJeiUserInput input);
}
