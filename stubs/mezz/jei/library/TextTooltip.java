// Stand-in for JEI's own runtime: a tooltip builder that only collects its lines.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.minecraft.network.chat.Component;

public class TextTooltip implements ITooltipBuilder {
    private final List<Component> lines = new ArrayList<>();

    @Override
    public void add(Component line) {
        lines.add(line);
    }

    @Override
    public void addAll(Collection<? extends Component> newLines) {
        lines.addAll(newLines);
    }

    /** The lines as added. */
    public List<Component> getLines() {
        return Collections.unmodifiableList(lines);
    }

    /** The lines as plain text, colour codes removed. */
    public List<String> getText() {
        return lines.stream().map(line -> TextJei.plain(line.getString())).toList();
    }
}
