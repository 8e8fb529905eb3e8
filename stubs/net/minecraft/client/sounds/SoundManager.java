// Stand-in for Minecraft 1.21.1 (net.minecraft): plays sounds by printing them.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /** Prints e.g. {@code [sound] minecraft:ui.button.click (pitch 1.0)}. */
    public void play(SimpleSoundInstance sound) {
        // Prints instead of playing, unlike Minecraft.
        System.out.println("[sound] " + sound.getLocation() + " (pitch " + sound.getPitch() + ")");
    }
}
