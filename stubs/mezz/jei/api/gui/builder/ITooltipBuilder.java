// Stand-in for the JEI 19 API (mezz.jei.api): collects the lines of a tooltip.
package mezz.jei.api.gui.builder;

import java.util.Collection;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {

    void add(Component line);

    void addAll(Collection<? extends Component> lines);
}
