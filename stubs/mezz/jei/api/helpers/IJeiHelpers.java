// Stand-in for the JEI 19 API (mezz.jei.api): the helpers JEI hands to plugins.
package mezz.jei.api.helpers;

public interface IJeiHelpers {

    IGuiHelper getGuiHelper();
}
