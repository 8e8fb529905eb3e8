/*
 * A static logger shared by the mod. Each call passes the message in three languages plus
 * SLF4J-style arguments. log picks the text for the current language, formats it once and sends it
 * to the SLF4J logger at the matching level. It then appends a timestamped copy to the dedicated
 * file. setLanguageFromCode changes the shared volatile language for every thread. Every call is
 * appended to the file, debug ones too, whatever level the game logger is set to.
 */
package com.fendelin.millenairejeim.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Trilingual logger of the mod. Every message is given in Chinese, English and French; only the
 * text of the current language is formatted and written, both to the game log and to the
 * dedicated file logs/millenairejeim.log.
 */
public final class MMLog {

    /** Languages the messages are written in. */
    public enum Language { ZH_CN, EN_US, FR_FR }

    /**
     * All output goes through the single logger named "millenairejeim".
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("millenairejeim");
    /**
     * Second resolution, using local time from LocalDateTime.now().
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // English until the client setup reads the client's language, so early messages are readable.
    private static volatile Language currentLanguage = Language.EN_US;
    // The file failure is reported once; repeating it on every message would flood the game log.
    private static volatile boolean fileFailureReported = false;

    private MMLog() {
    }

    /**
     * All three texts must be given, even though only one of them is formatted.
     */
    public static void info(String zh, String en, String fr, Object... args) {
        log(Level.INFO, zh, en, fr, args);
    }

    public static void warn(String zh, String en, String fr, Object... args) {
        log(Level.WARN, zh, en, fr, args);
    }

    public static void debug(String zh, String en, String fr, Object... args) {
        log(Level.DEBUG, zh, en, fr, args);
    }

    /**
     * Minecraft language codes: zh_cn, zh_tw, ... give Chinese, fr_fr, fr_ca give French, and
     * every other code (or none) gives English.
     */
    public static void setLanguageFromCode(String code) {
        // A null code becomes "" and so gives English. "zh_tw" gives ZH_CN, and "FR_CA" is
        // lowercased first, so it gives FR_FR.
        String lower = code == null ? "" : code.toLowerCase(Locale.ROOT);
        if (lower.startsWith("zh")) {
            currentLanguage = Language.ZH_CN;
        } else if (lower.startsWith("fr")) {
            currentLanguage = Language.FR_FR;
        } else {
            currentLanguage = Language.EN_US;
        }
    }

    public static Language getCurrentLanguage() {
        return currentLanguage;
    }

    public static Path getLogFilePath() {
        // Resolved against the game directory on each call, not cached.
        return FMLPaths.GAMEDIR.get().resolve("logs/millenairejeim.log");
    }

    private static String pick(String zh, String en, String fr) {
        // The switch covers every enum constant, so it needs no default.
        return switch (currentLanguage) {
            case ZH_CN -> zh;
            case FR_FR -> fr;
            case EN_US -> en;
        };
    }

    private static void log(Level level, String zh, String en, String fr, Object... args) {
        // SLF4J's own formatter, so "{}" behaves as in any other log call. A trailing Throwable
        // without a placeholder is kept apart and handed to the game log with its stack trace.
        FormattingTuple tuple = MessageFormatter.arrayFormat(pick(zh, en, fr), args);
        String message = tuple.getMessage();
        Throwable thrown = tuple.getThrowable();
        // Only INFO, WARN and DEBUG reach this switch through the public methods, so the default
        // branch serves INFO.
        switch (level) {
            case WARN -> LOGGER.warn(message, thrown);
            case DEBUG -> LOGGER.debug(message, thrown);
            default -> LOGGER.info(message, thrown);
        }
        // For example, "Failed {}" with the args ("a", new IOException("boom")) logs "Failed a"
        // with the exception. The file line then reads "Failed a (java.io.IOException: boom)",
        // without the stack trace.
        appendToFile(level, thrown == null ? message : message + " (" + thrown + ")");
    }

    /**
     * Synchronized so lines from several threads never interleave. An IO error only costs the
     * file line: the message already went to the game log.
     */
    private static synchronized void appendToFile(Level level, String message) {
        Path file = getLogFilePath();
        // The level prints as its enum name, as in "[WARN]".
        String line = "[" + LocalDateTime.now().format(TIMESTAMP) + "] [" + level + "] " + message + System.lineSeparator();
        try {
            // Runs on every write, so a logs folder that has been deleted is created again.
            Files.createDirectories(file.getParent());
            // CREATE and APPEND create the file on the first write and never truncate it, so it
            // grows across sessions.
            Files.writeString(file, line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.WRITE);
        } catch (IOException e) {
            // The flag is never reset, so later failures stay silent even after writes succeed
            // again.
            if (!fileFailureReported) {
                fileFailureReported = true;
                // Straight to the game log: going through log() would try the same file again.
                LOGGER.warn(MessageFormatter.format(pick(
                        "[Millenaire-JEI] 无法写入专属日志文件 {}: {}",
                        "[Millenaire-JEI] Cannot write the dedicated log file {}: {}",
                        "[Millenaire-JEI] Impossible d'écrire le journal dédié {}: {}"),
                        file, e.getMessage()).getMessage());
            }
        }
    }
}
