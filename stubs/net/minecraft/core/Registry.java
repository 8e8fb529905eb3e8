// Stand-in for Minecraft 1.21.1 (net.minecraft): an id <-> value registry with item tags.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class Registry<T> {
    // The class whose static initializer is the vanilla bootstrap (registers the vanilla items).
    private static final String VANILLA_BOOTSTRAP_CLASS = "net.minecraft.world.item.Items";

    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Set<ResourceLocation> bootstrapIds = new HashSet<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();

    public Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** Adds {@code value} under {@code id}; an id or value may be registered only once. */
    public synchronized T register(ResourceLocation id, T value) {
        // This stub never freezes, unlike Minecraft, whose built-in registries throw on register
        // once they are frozen after bootstrap.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registry id: " + id);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value already registered as " + byValue.get(value) + ": " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        if (inVanillaBootstrap()) {
            bootstrapIds.add(id);
        }
        return value;
    }

    /** The id of {@code value}, or the default key when it is not registered. */
    public synchronized ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public synchronized Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    /** The value under {@code id}, or the default value when the id is unknown. */
    public synchronized T get(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** All ids, in registration order. */
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet()));
    }

    /** Sets the members of {@code tag}, replacing any earlier binding. */
    public synchronized void bindTag(TagKey<T> tag, List<T> members) {
        tags.put(tag, List.copyOf(members));
    }

    /** The members of {@code tag}; empty when the tag is not bound. */
    public synchronized List<T> getTagMembers(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    /** Drops every entry registered after the vanilla bootstrap, and all tags. */
    public synchronized void resetContent() {
        // Only ids registered while the Items static initializer was on the stack survive;
        // anything registered later is dropped, even under a vanilla id.
        byId.keySet().removeIf(id -> !bootstrapIds.contains(id));
        byValue.values().removeIf(id -> !bootstrapIds.contains(id));
        tags.clear();
    }

    // True while the vanilla bootstrap (the static initializer of Items) is running on this thread.
    private static boolean inVanillaBootstrap() {
        return StackWalker.getInstance().walk(frames -> frames.anyMatch(
                f -> "<clinit>".equals(f.getMethodName()) && VANILLA_BOOTSTRAP_CLASS.equals(f.getClassName())));
    }
}
