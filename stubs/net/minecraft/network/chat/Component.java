// Stand-in for Minecraft 1.21.1 (net.minecraft): chat text, literal or translated at read time.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike Minecraft's Component, this stub keeps no style, siblings or click and hover events; only
 * the plain text survives, resolved against the current language on each getString call.
 */
public class Component {
    // %s, %2$s and %% are filled in; any other conversion, or a missing argument, shows the pattern as it is.
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final @Nullable String literal;
    private final @Nullable String key;
    private final @Nullable String fallback;
    private final Object[] args;

    private Component(@Nullable String literal, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args != null ? args.clone() : new Object[0];
    }

    public static Component literal(String text) {
        return new Component(text, null, null, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, null, args);
    }

    public static Component translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return new Component(null, key, fallback, args);
    }

    /** The text in the current language, with the arguments filled in. */
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String pattern = Language.getInstance().get(key);
        if (pattern == null) {
            pattern = fallback != null ? fallback : key;
        }
        return format(pattern);
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String conversion = m.group(2);
            if (conversion.equals("%")) {
                out.append('%');
            } else if (!conversion.equals("s")) {
                return pattern;
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) {
                    return pattern;
                }
                out.append(argString(args[index]));
            }
        }
        out.append(pattern, last, pattern.length());
        return out.toString();
    }

    private static String argString(@Nullable Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
