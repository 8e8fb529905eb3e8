// Stand-in for NeoForge 21.1 (net.neoforged.fml): the game's well-known directories.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    /** GAMEDIR is the working directory (absolute); CONFIGDIR is GAMEDIR/config. */
    public Path get() {
        // NeoForge sets GAMEDIR from launch arguments, not the working directory.
        Path gameDir = Path.of("").toAbsolutePath().normalize();
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
