// Stand-in for Minecraft 1.21.1 (net.minecraft): JSON reading helpers.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class GsonHelper {
    private GsonHelper() {
    }

    /** The string member {@code member}, or {@code fallback} when it is absent or not a string. */
    public static String getAsString(JsonObject json, String member, String fallback) {
        JsonElement element = json.get(member);
        // Minecraft stringifies numbers and throws on non-primitives; here any non-string gives
        // the fallback.
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return fallback;
    }
}
