// Stand-in for Minecraft 1.21.1 (net.minecraft): the client singleton (options, font, sounds).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.sounds.SoundManager;

import java.nio.file.Path;

public class Minecraft {
    private static Minecraft instance;

    public final Options options;
    public final Font font;
    private final SoundManager soundManager;

    private Minecraft() {
        this.options = new Options(Path.of("options.txt"));
        this.font = new Font();
        this.soundManager = new SoundManager();
    }

    /** The client, created on first use from the working directory. */
    public static synchronized Minecraft getInstance() {
        // Created lazily on first call here; Minecraft sets its instance when the game client
        // starts.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
