// Stand-in for the JEI 19 API (mezz.jei.api): one mouse click or key press given to a handler.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiUserInput {

    InputConstants.Key getKey();

    /** True when JEI only asks whether the input would be handled; nothing should happen then. */
    boolean isSimulate();
}
