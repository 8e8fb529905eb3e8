// Stand-in for Minecraft 1.21.1 (net.minecraft): translation tables read from assets/*/lang/*.json.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
    private static final String DEFAULT_CODE = "en_us";
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/([^/]+)/lang/([^/]+)\\.json");
    private static final Map<String, Language> CACHE = new ConcurrentHashMap<>();

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    /** The language chosen in the client options right now (each code is loaded once). */
    public static Language getInstance() {
        // Minecraft returns whatever instance its language manager last set; this stub instead
        // reads options.languageCode on every call.
        String code = Minecraft.getInstance().options.languageCode;
        code = code == null || code.isBlank() ? DEFAULT_CODE : code.trim().toLowerCase(Locale.ROOT);
        return CACHE.computeIfAbsent(code, Language::load);
    }

    /** The translation of {@code key}, or null when no file has it. */
    @Nullable
    public String get(String key) {
        return key == null ? null : table.get(key);
    }

    // English first, then the chosen language on top, from every classpath root.
    private static Language load(String code) {
        // Each code is read once from classpath assets and then cached for the life of the
        // process, unlike Minecraft, which rebuilds its language from resource packs on every
        // resource reload, so edited files take effect there but not here.
        Map<String, String> table = new HashMap<>();
        List<String> codes = code.equals(DEFAULT_CODE) ? List.of(DEFAULT_CODE) : List.of(DEFAULT_CODE, code);
        for (String c : codes) {
            try {
                readAll(c, table);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read language files for " + c, e);
            }
        }
        return new Language(table);
    }

    private static void readAll(String code, Map<String, String> table) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        Enumeration<URL> roots = loader.getResources("assets");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                readDirectory(toPath(url), code, table);
            } else if ("jar".equals(url.getProtocol())) {
                readJar(url, code, table);
            }
        }
    }

    // <root>/assets/<ns>/lang/<code>.json for each namespace directory.
    private static void readDirectory(Path assets, String code, Map<String, String> table) throws IOException {
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path file = ns.resolve("lang").resolve(code + ".json");
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        readJson(in, table);
                    }
                }
            }
        }
    }

    private static void readJar(URL url, String code, Map<String, String> table) throws IOException {
        URLConnection connection = url.openConnection();
        if (!(connection instanceof JarURLConnection jarConnection)) {
            return;
        }
        jarConnection.setUseCaches(false);
        try (JarFile jar = jarConnection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                Matcher m = LANG_ENTRY.matcher(entry.getName());
                if (!entry.isDirectory() && m.matches() && m.group(2).equalsIgnoreCase(code)) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        readJson(in, table);
                    }
                }
            }
        }
    }

    private static void readJson(InputStream in, Map<String, String> table) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    table.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    private static Path toPath(URL url) throws IOException {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException("Bad resource URL " + url, e);
        }
    }
}
