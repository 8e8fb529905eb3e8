// Stand-in for Minecraft 1.21.1 (net.minecraft): a drawing surface that records each call as text.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    /** One line per call, e.g. {@code drawString(6,45) Crafting Type: } or {@code fill(142,74,154,86)}. */
    public final List<String> calls = new ArrayList<>();

    /**
     * Colour, and below the shadow flag, are ignored here; Minecraft paints with both.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add("fill(" + x1 + "," + y1 + "," + x2 + "," + y2 + ")");
    }

    public void hLine(int x1, int x2, int y, int color) {
        calls.add("hLine(" + x1 + "," + x2 + "," + y + ")");
    }

    public void vLine(int x, int y1, int y2, int color) {
        calls.add("vLine(" + x + "," + y1 + "," + y2 + ")");
    }

    /** Records the text (formatting codes removed); returns the x just past it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        String plain = text == null ? "" : text.replaceAll("§.?", "");
        calls.add("drawString(" + x + "," + y + ") " + plain);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }
}
