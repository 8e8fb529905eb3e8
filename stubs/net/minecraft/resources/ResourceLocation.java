// Stand-in for Minecraft 1.21.1 (net.minecraft): a namespaced id such as "minecraft:wheat".
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses {@code ns:path} (or a bare path in {@code minecraft}); throws when invalid. */
    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid resource location: " + id);
        }
        return parsed;
    }

    /** Parses {@code ns:path} (or a bare path in {@code minecraft}); null when invalid. */
    @Nullable
    public static ResourceLocation tryParse(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        if (colon < 0) {
            return tryBuild(DEFAULT_NAMESPACE, id);
        }
        // An empty namespace (":path") also means the default one.
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return tryBuild(namespace, id.substring(colon + 1));
    }

    /** Builds an id from its two parts; null when either part is invalid. */
    @Nullable
    public static ResourceLocation tryBuild(String namespace, String path) {
        if (!isValid(namespace, false) || !isValid(path, true)) {
            return null;
        }
        return new ResourceLocation(namespace, path);
    }

    /** Builds an id from its two parts; throws when either part is invalid. */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation built = tryBuild(namespace, path);
        if (built == null) {
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        }
        return built;
    }

    /** Builds an id in the {@code minecraft} namespace; throws when the path is invalid. */
    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    // Namespace chars: a-z 0-9 _ . -; the path also allows '/'. Empty parts are invalid.
    private static boolean isValid(@Nullable String part, boolean allowSlash) {
        // Minecraft accepts an empty path, so "minecraft:" parses there, while here it gives null
        // from tryParse and an exception from parse.
        if (part == null || part.isEmpty()) {
            return false;
        }
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '.' || c == '-' || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // By namespace, then by path.
        int byNamespace = namespace.compareTo(other.namespace);
        // Minecraft orders by path first and by namespace only on ties, so sorted lists can
        // differ: minecraft:b comes before a:c there but after it here.
        return byNamespace != 0 ? byNamespace : path.compareTo(other.path);
    }
}
