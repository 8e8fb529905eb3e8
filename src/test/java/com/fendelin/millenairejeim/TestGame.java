/*
 * Sets up a repeatable game for each test. fresh(Path) deletes the config folder, logs folder and
 * options.txt under the working directory, and switches both Minecraft's options and MMLog to
 * English. It then loads the given content into Millenaire and clears the two mod caches last, so
 * anything they build later comes from this content. write and read move text files relative to
 * the same directory, so a test can write its own content file and pass the returned path straight
 * to fresh(Path).
 */
package com.fendelin.millenairejeim;

import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.util.MMLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import org.millenaire.Millenaire;

/**
 * Test support: the working directory is the game directory (surefire runs in target/game).
 */
public final class TestGame {
    /** The example's Millénaire content. */
    public static final Path SAMPLE = Path.of(System.getProperty("basedir", "../..")).resolve("example/millenaire_content.json");

    private TestGame() {
    }

    /** A new game on the sample content. */
    public static void fresh() {
        fresh(SAMPLE);
    }

    /**
     * No config, logs or options, English, the given content loaded, and the mod's caches dropped
     * as a new world would find them.
     */
    public static void fresh(Path content) {
        delete(Path.of("config"));
        delete(Path.of("logs"));
        delete(Path.of("options.txt"));
        Minecraft.getInstance().options.languageCode = "en_us";
        MMLog.setLanguageFromCode("en_us");
        Millenaire.loadContent(content);
        // The caches are cleared only after loadContent, so the next lookup starts from the
        // content just loaded rather than from what an earlier test left behind.
        MillJeiConfigManager.clearCache();
        MillenaireAPIHelper.clearCache();
    }

    /** Writes a file under the game directory, creating its folders. */
    public static Path write(String relativePath, String text) {
        try {
            Path path = Path.of(relativePath);
            // A bare file name such as "a.json" has a null parent, which createDirectories would
            // not accept, so the folder step is skipped and the file lands directly in the working
            // directory.
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            // writeString replaces an existing file. It returns the same relative path it was
            // given (for example content/links.json), which callers hand to fresh(Path).
            return Files.writeString(path, text);
        } catch (IOException e) {
            // Wrapped as unchecked so that test methods need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    public static String read(String relativePath) {
        try {
            return Files.readString(Path.of(relativePath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Removes a file or a whole folder tree; a path that does not exist is skipped, so a first run
     * with nothing to clean passes.
     */
    private static void delete(Path path) {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            // Files.walk yields the root first and children after. Reverse order puts deeper paths
            // ahead of their parents, so each folder is already empty when its turn comes.
            // File.delete returns false instead of throwing, so a file that cannot be removed
            // stays without an error.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
