/*
 * Keeps one immutable snapshot of Millénaire's cultures, village types, building plan sets and
 * villager types. The snapshot is read from ModCultures on first access and shared by every
 * getter, and its id maps are built from the same copied lists, so a list and its index always
 * agree. The filter helpers relate content by ResourceLocation ids, while the tag queries go to
 * MillenaireDatabase. Until any culture has loaded, every call reads again. clearCache empties
 * both the snapshot and the database, so the next world starts from its own content.
 */
package com.fendelin.millenairejeim.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.Culture;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.culture.VillagerType;

/**
 * The mod's cached view of Millénaire's content. The lists are copied from ModCultures on first
 * use and kept until {@link #clearCache()}, so one world sees one consistent set of content.
 */
public final class MillenaireAPIHelper {

    /** Everything read in one go, so readers never see lists from two different loads. */
    private record Snapshot(
            List<Culture> cultures,
            List<VillageType> villages,
            List<BuildingPlanSet> buildings,
            List<VillagerType> villagers,
            Map<ResourceLocation, VillagerType> villagerById,
            Map<ResourceLocation, BuildingPlanSet> buildingById
    ) {
    }

    /**
     * Null means not yet read, or cleared. It is volatile so that a reader skipping the lock sees
     * a snapshot published inside it fully built.
     */
    private static volatile Snapshot snapshot = null;

    private MillenaireAPIHelper() {
    }

    /**
     * Double-checked fill on the volatile field. Before Millénaire has loaded any culture the
     * empty read is returned but not cached, so a call made too early does not hide the content
     * loaded afterwards.
     */
    private static Snapshot snapshot() {
        // Read once into a local, so the null check and the return use the same snapshot even if
        // clearCache runs in between.
        Snapshot current = snapshot;
        if (current == null) {
            synchronized (MillenaireAPIHelper.class) {
                // Checked again under the lock, because another thread may have filled the field
                // while this one waited.
                current = snapshot;
                if (current == null) {
                    current = readContent();
                    // Only the cultures list decides whether to cache. Content with cultures but
                    // no villager types is cached as it stands.
                    if (!current.cultures().isEmpty()) {
                        snapshot = current;
                    }
                }
            }
        }
        return current;
    }

    /**
     * Each host list is copied once, and the id maps below are built from those same copies, not
     * from a second call to ModCultures.
     */
    private static Snapshot readContent() {
        List<BuildingPlanSet> buildings = copy(ModCultures.getBuildingPlanSets());
        List<VillagerType> villagers = copy(ModCultures.getVillagerTypes());
        // As in MillenaireDatabase, a later entry with the same id replaces the earlier one.
        Map<ResourceLocation, VillagerType> villagerById = new HashMap<>();
        for (VillagerType villager : villagers) {
            if (villager != null && villager.id() != null) {
                // For example, two villager types with the same id both stay in getAllVillagers,
                // but getVillager returns the second. An entry with a null id is listed but cannot
                // be found by id.
                villagerById.put(villager.id(), villager);
            }
        }
        Map<ResourceLocation, BuildingPlanSet> buildingById = new HashMap<>();
        for (BuildingPlanSet building : buildings) {
            if (building != null && building.id() != null) {
                buildingById.put(building.id(), building);
            }
        }
        return new Snapshot(
                copy(ModCultures.getCultures()),
                copy(ModCultures.getVillageTypes()),
                buildings,
                villagers,
                Collections.unmodifiableMap(villagerById),
                Collections.unmodifiableMap(buildingById));
    }

    // A copy rather than the host's list itself, so a content reload cannot change the cache
    // under a reader.
    private static <T> List<T> copy(List<T> source) {
        // Wrapped as unmodifiable so no caller can change the lists that every other reader
        // shares.
        return Collections.unmodifiableList(new ArrayList<>(source));
    }

    public static List<Culture> getAllCultures() {
        return snapshot().cultures();
    }

    public static List<VillageType> getAllVillages() {
        return snapshot().villages();
    }

    public static List<BuildingPlanSet> getAllBuildings() {
        return snapshot().buildings();
    }

    public static List<VillagerType> getAllVillagers() {
        return snapshot().villagers();
    }

    @Nullable
    public static VillagerType getVillager(ResourceLocation id) {
        // Null both for an unknown id and while no content has loaded.
        return snapshot().villagerById().get(id);
    }

    @Nullable
    public static BuildingPlanSet getBuildingPlanSet(ResourceLocation id) {
        return snapshot().buildingById().get(id);
    }

    /**
     * The candidates whose reference equals the owner's id, in candidate order. Example: a culture
     * with VillageType::culture gives that culture's village types.
     */
    public static <O, C> List<C> filterByResourceLocation(
            O owner,
            Collection<C> candidates,
            Function<O, ResourceLocation> ownerId,
            Function<C, ResourceLocation> candidateRef
    ) {
        // equals is called on the owner's id, so it must not be null. A candidate whose reference
        // is null simply does not match.
        ResourceLocation id = ownerId.apply(owner);
        List<C> result = new ArrayList<>();
        for (C candidate : candidates) {
            if (candidate != null && id.equals(candidateRef.apply(candidate))) {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * The candidates sharing at least one id with the owner, in candidate order. Used both ways
     * between villages and buildings: a village lists many building ids, a building has one.
     */
    public static <O, C> List<C> filterByResourceLocationMulti(
            O owner,
            Collection<C> candidates,
            Function<O, ? extends Collection<ResourceLocation>> ownerIds,
            Function<C, ? extends Collection<ResourceLocation>> candidateIds
    ) {
        // A set makes each lookup constant time. For example, a village listing buildings [a, b]
        // matches a building whose ids are [b].
        Set<ResourceLocation> ids = new HashSet<>(ownerIds.apply(owner));
        List<C> result = new ArrayList<>();
        for (C candidate : candidates) {
            if (candidate == null) continue;
            for (ResourceLocation candidateId : candidateIds.apply(candidate)) {
                if (ids.contains(candidateId)) {
                    result.add(candidate);
                    // Stops at the first shared id, so a candidate sharing several ids is added
                    // only once.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The building set ids a village type lists: its centre first, then its other buildings,
     * each once.
     */
    public static List<ResourceLocation> extractBuildingIdsFromVillage(VillageType village) {
        // Insertion order is kept and repeats are dropped. For example, centre c with buildings
        // [a, c] gives [c, a].
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        if (village.centre() != null) {
            ids.add(village.centre());
        }
        if (village.buildings() != null) {
            for (ResourceLocation id : village.buildings()) {
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return List.copyOf(ids);
    }

    /**
     * Buildings carrying the tag (case-insensitive, as MillenaireDatabase stores tags). A null
     * candidate collection means every building; an empty culture collection means every culture.
     */
    public static List<BuildingPlanSet> getBuildingsByTag(
            String tag,
            @Nullable Collection<BuildingPlanSet> candidates,
            Collection<ResourceLocation> cultures
    ) {
        MillenaireDatabase database = MillenaireDatabase.getInstance();
        // Without a database no tags are known, so the result is empty.
        if (database == null) {
            return List.of();
        }
        // Candidates are matched by id, the key the database indexes buildings by.
        Set<ResourceLocation> candidateIds = null;
        if (candidates != null) {
            candidateIds = new HashSet<>();
            for (BuildingPlanSet candidate : candidates) {
                candidateIds.add(candidate.id());
            }
        }
        List<BuildingPlanSet> result = new ArrayList<>();
        for (BuildingPlanSet building : database.getBuildingsByTag(tag)) {
            // The result follows the database's order for the tag, not the order of the
            // candidates. A null candidate collection skips this check entirely.
            if (candidateIds != null && !candidateIds.contains(building.id())) continue;
            // A building's culture id must be one of the given ids. For example, cultures [norman]
            // keeps only buildings whose culture() is norman.
            if (!cultures.isEmpty() && !cultures.contains(building.culture())) continue;
            result.add(building);
        }
        return result;
    }

    public static boolean buildingHasTag(BuildingPlanSet building, String tag) {
        MillenaireDatabase database = MillenaireDatabase.getInstance();
        // False whenever the database has not been built.
        return database != null && database.buildingHasTag(building.id(), tag);
    }

    /**
     * Called on logout. The database is dropped too, since it is built from these lists and would
     * otherwise keep the old world's content.
     */
    public static void clearCache() {
        synchronized (MillenaireAPIHelper.class) {
            // Done under the same lock as the fill, so a fill already in progress finishes first
            // and is then discarded, not published after the reset.
            snapshot = null;
        }
        // The database is cleared outside the lock, once the snapshot is already gone.
        MillenaireDatabase.clear();
    }
}
