// Stand-in for Minecraft 1.21.1 (net.minecraft): the client options (only the language here).
package net.minecraft.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Options {
    public String languageCode = "en_us";

    // Reads the "lang:xx_yy" line of options.txt when the file exists.
    Options(Path optionsFile) {
        if (!Files.isRegularFile(optionsFile)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
                // Only lang is read; Minecraft's Options loads every key:value option in the file.
                if (line.startsWith("lang:") && !line.substring(5).isBlank()) {
                    languageCode = line.substring(5).trim();
                }
            }
        } catch (IOException e) {
            System.err.println("Cannot read " + optionsFile + ": " + e);
        }
    }
}
