// Stand-in for Minecraft 1.21.1 (net.minecraft): text metrics with a fixed 6 px per character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /** Width in pixels; a formatting code ("§" plus one character) takes no room. */
    public int width(String text) {
        if (text == null) {
            return 0;
        }
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++; // skip the code character too
            } else {
                chars++;
            }
        }
        // Minecraft's Font measures each glyph's own width instead.
        return chars * 6;
    }
}
