// Stand-in for Minecraft 1.21.1 (net.minecraft): the 16 dye colours in vanilla order.
package net.minecraft.world.item;

import java.util.Locale;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    /** The lower-case name, e.g. {@code light_blue}. */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
