/*
 * Builds display names for crafting types and goals as translatable components. Each fallback
 * comes from readableName, so an entry with no translation shows a title-cased name made from its
 * id, not the key. readableName is also public, for callers that need a plain string.
 */
package com.fendelin.millenairejeim.helper;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Names of crafting types and goals shown by the JEI categories and the exports. Each looks up
 * its translation key and falls back to a readable English name made from the raw id, so an
 * untranslated entry still shows plain ASCII text instead of the key.
 */
public final class MillenaireLocalizeHelper {

    private MillenaireLocalizeHelper() {
    }

    /**
     * The crafting type label, key jei.millenaire.crafting_type.&lt;handlerId&gt; as the custom
     * goals README documents it. Example: "spot_gathering" falls back to "Spot Gathering".
     */
    public static Component getCraftingTypeName(String handlerId) {
        return Component.translatableWithFallback("jei.millenaire.crafting_type." + handlerId, readableName(handlerId));
    }

    /**
     * The goal name, key jei.millenaire.goal.&lt;goalKey&gt;. Example: "plant_wheat" falls back
     * to "Plant Wheat". A missing key gets the translatable "Unknown".
     */
    public static Component getGoalName(String goalKey) {
        // A blank key gets its own shared key rather than the key "jei.millenaire.goal." with
        // nothing after it.
        if (goalKey == null || goalKey.isBlank()) {
            return Component.translatableWithFallback("jei.millenaire.goal.unknown", "Unknown");
        }
        return Component.translatableWithFallback("jei.millenaire.goal." + goalKey, readableName(goalKey));
    }

    /**
     * Turns a raw id into title case words: only the last segment after ':' or '/' is kept, since
     * the namespace and folders would only clutter the name, and underscores become spaces.
     * Example: "norman/chop_trees" gives "Chop Trees".
     */
    public static String readableName(String rawId) {
        if (rawId == null || rawId.isBlank()) {
            return "Unknown";
        }
        String trimmed = rawId.trim();
        // lastIndexOf gives -1 for a missing separator, so with neither present the start is 0 and
        // the whole id is kept. For example, in "ns:a/b" the last ':' is at 2 and the last '/' at
        // 4, so the name starts at 5 and is "b".
        String last = trimmed.substring(Math.max(trimmed.lastIndexOf(':'), trimmed.lastIndexOf('/')) + 1);
        StringBuilder name = new StringBuilder();
        // Doubled or edge underscores give empty pieces, which are skipped. For example, "a__b"
        // gives "A B".
        for (String word : last.split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) {
                name.append(' ');
            }
            // Only the first letter is upper-cased and the rest is kept as written, so
            // "chop_TREES" gives "Chop TREES".
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        // An id made only of separators, such as "_" or "ns:", leaves no word to show.
        return name.length() > 0 ? name.toString() : trimmed;
    }
}
