/*
 * Draws and hit-tests a small square button with a bevelled border and a centred plus sign. It
 * keeps no position, so the caller must pass the same x and y to render and isHovered for the
 * drawing and the hit area to match. Hover state is worked out again from the mouse on every
 * render, and onClick only plays the click sound.
 */
package com.fendelin.millenairejeim.gui;

import com.fendelin.millenairejeim.api.PlatformBridge;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class MillPlusButtonWidget {
    private final int width;
    private final int height;

    public MillPlusButtonWidget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public MillPlusButtonWidget() {
        this(12, 12);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public boolean isHovered(int x, int y, double mouseX, double mouseY) {
        // Left and top edges are inclusive, right and bottom exclusive: with x 10 and width 12,
        // mouseX counts from 10 up to but not including 22.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void onClick() {
        PlatformBridge.get().playButtonClickSound();
    }

    public void render(GuiGraphics guiGraphics, Font font, int x, int y, double mouseX, double mouseY) {
        boolean hovered = isHovered(x, y, mouseX, mouseY);
        
        // Bevelled border colors
        int outerTopLeft = hovered ? 0xFFFFFFFF : 0xFF8B8B8B;
        int outerBottomRight = hovered ? 0xFF555555 : 0xFF373737;
        int innerBg = hovered ? 0xFFA0A0A0 : 0xFF6B6B6B;
        
        // Draw background
        guiGraphics.fill(x, y, x + width, y + height, innerBg);
        
        // Top and Left edges (Light)
        guiGraphics.hLine(x, x + width - 1, y, outerTopLeft);
        // The fill has already covered the whole square, and these one-pixel lines paint over its
        // outer ring, ending at x + width - 1 and y + height - 1 so they stay inside the filled
        // area.
        guiGraphics.vLine(x, y, y + height - 1, outerTopLeft);
        
        // Bottom and Right edges (Dark)
        guiGraphics.hLine(x, x + width - 1, y + height - 1, outerBottomRight);
        // Drawn after the light edges, so the bottom-left and top-right corner pixels end up dark.
        guiGraphics.vLine(x + width - 1, y, y + height - 1, outerBottomRight);

        // Draw the '+' centered
        String plusText = "+";
        int textWidth = font.width(plusText);
        // With width 12 and a font width of, say, 6, textX is x + 3 + 1 = x + 4.
        int textX = x + (width - textWidth) / 2 + 1; // Offset slightly right to center the '+' visually
        // With height 12 this gives y + 2.
        int textY = y + (height - 8) / 2;            // Font height is 8
        int textColor = hovered ? 0xFFFFFF55 : 0xFFE0E0E0; // Yellow-ish when hovered, White-ish when not

        // The final false turns off the text shadow.
        guiGraphics.drawString(font, plusText, textX, textY, textColor, false);
    }
}
