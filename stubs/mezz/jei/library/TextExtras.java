// Stand-in for JEI's own runtime: the extras builder that records arrows and input handlers.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.widgets.IRecipeArrowWidget;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;

/**
 * Only records each arrow and input handler, in order, behind read-only views; unlike JEI's
 * runtime, it draws no arrow and passes no input to the handlers.
 */
public class TextExtras implements IRecipeExtrasBuilder {
    private final List<Arrow> arrows = new ArrayList<>();
    private final List<IJeiInputHandler> inputHandlers = new ArrayList<>();

    /** A recipe arrow; it sits at (0,0) until the category moves it. */
    public static final class Arrow implements IRecipeArrowWidget {
        private int x;
        private int y;

        @Override
        public IRecipeArrowWidget setPosition(int xPos, int yPos) {
            this.x = xPos;
            this.y = yPos;
            return this;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }
    }

    @Override
    public IRecipeArrowWidget addRecipeArrow() {
        Arrow arrow = new Arrow();
        arrows.add(arrow);
        return arrow;
    }

    @Override
    public void addInputHandler(IJeiInputHandler inputHandler) {
        inputHandlers.add(inputHandler);
    }

    public List<Arrow> arrows() {
        return Collections.unmodifiableList(arrows);
    }

    public List<IJeiInputHandler> inputHandlers() {
        return Collections.unmodifiableList(inputHandlers);
    }
}
