// Stand-in for Minecraft 1.21.1 (net.minecraft): an area of the screen.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
    /** Whether the point lies inside (right and bottom edges excluded). */
    public boolean containsPoint(int x, int y) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
