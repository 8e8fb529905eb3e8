// Stand-in for the JEI 19 API (mezz.jei.api): the standard recipe arrow widget.
package mezz.jei.api.gui.widgets;

public interface IRecipeArrowWidget {

    IRecipeArrowWidget setPosition(int xPos, int yPos);
}
