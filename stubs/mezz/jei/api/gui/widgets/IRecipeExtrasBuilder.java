// Stand-in for the JEI 19 API (mezz.jei.api): the builder a category adds widgets and input handlers to.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.inputs.IJeiInputHandler;

public interface IRecipeExtrasBuilder {

    IRecipeArrowWidget addRecipeArrow();

    void addInputHandler(IJeiInputHandler inputHandler);
}
