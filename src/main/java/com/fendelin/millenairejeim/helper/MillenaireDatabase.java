/*
 * Builds, once, a read-only snapshot of the Millenaire data loaded through MillenaireAPIHelper:
 * which building set owns each plan, each building's tags and sub-buildings, and the links between
 * cultures, villages, buildings and villagers. The constructor works in passes. It indexes the
 * buildings, resolves sub-building references into parent/child links, gathers tags, and then
 * fills the relation maps. The relation maps must be filled in order, because the
 * villager-to-building map feeds the building-to-villager map, and both building maps feed the
 * village and villager unions. getInstance builds the snapshot lazily once cultures are available,
 * and clear discards it so the next call rebuilds it.
 */
package com.fendelin.millenairejeim.helper;

import com.fendelin.millenairejeim.util.VillagerBuildingMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.building.BuildingPlan;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.Culture;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.culture.VillagerType;

/**
 * Nothing is mutated after construction: every field is final and is wrapped unmodifiable at the
 * end of the constructor, so a built instance can be read from any thread.
 */
public final class MillenaireDatabase {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; it
     * stays null until cultures are available, and again after clear.
     */
    private static volatile MillenaireDatabase instance = null;

    /**
     * Maps each level's plan id to its owning set; if two sets list the same plan id, the one
     * iterated later overwrites the earlier.
     */
    private final Map<ResourceLocation, BuildingPlanSet> planToBuildingSetMap;
    /**
     * Tags in their first-seen spelling, sorted case-insensitively; the lowercase form of the same
     * tags is in buildingLowerTagsMap for lookups.
     */
    private final Map<ResourceLocation, List<String>> buildingAllTagsMap;
    private final Map<ResourceLocation, Set<String>> buildingLowerTagsMap;
    /**
     * Keyed by lowercased tag; each value holds distinct buildings sorted by buildingIdComp.
     */
    private final Map<String, List<BuildingPlanSet>> tagToBuildingsMap;
    /**
     * Holds only buildings with at least one sub-building, so the getter falls back to an empty
     * list for the rest.
     */
    private final Map<ResourceLocation, List<BuildingPlanSet>> buildingSubBuildingsMap;

    private final Map<ResourceLocation, List<VillageType>> cultureToVillagesMap;
    private final Map<ResourceLocation, List<BuildingPlanSet>> villageToBuildingsMap;
    /**
     * Derived, not read from the data: the union of the villagers of every building in the
     * village.
     */
    private final Map<ResourceLocation, List<VillagerType>> villageToVillagersMap;
    private final Map<ResourceLocation, List<VillageType>> buildingToVillagesMap;
    private final Map<ResourceLocation, List<VillagerType>> buildingToVillagersMap;
    /**
     * Comes from VillagerBuildingMapper ids; ids that getBuildingPlanSet cannot resolve are
     * dropped.
     */
    private final Map<ResourceLocation, List<BuildingPlanSet>> villagerToBuildingsMap;
    private final Map<ResourceLocation, List<VillageType>> villagerToVillagesMap;

    private MillenaireDatabase() {
        Map<ResourceLocation, List<VillageType>> c2v = new HashMap<>();
        Map<ResourceLocation, List<BuildingPlanSet>> v2b = new HashMap<>();
        Map<ResourceLocation, List<VillagerType>> v2vgt = new HashMap<>();
        Map<ResourceLocation, List<VillageType>> b2v = new HashMap<>();
        Map<ResourceLocation, List<VillagerType>> b2vgt = new HashMap<>();
        Map<ResourceLocation, List<BuildingPlanSet>> vgt2b = new HashMap<>();
        Map<ResourceLocation, List<VillageType>> vgt2v = new HashMap<>();

        // All four collections are fetched once, and every later pass walks these same instances,
        // so the maps stay consistent with each other.
        Collection<Culture> allCultures = MillenaireAPIHelper.getAllCultures();
        Collection<VillageType> allVillages = MillenaireAPIHelper.getAllVillages();
        Collection<BuildingPlanSet> allBuildings = MillenaireAPIHelper.getAllBuildings();
        Collection<VillagerType> allVillagers = MillenaireAPIHelper.getAllVillagers();

        Map<ResourceLocation, BuildingPlanSet> p2bSet = new HashMap<>();
        // The three indexes below are used only by resolveBuildingRef; the culture key is culture
        // + "|" + lowercased buildingId, where a later duplicate overwrites, while the raw-key
        // lists keep every match so ambiguity can be detected.
        Map<ResourceLocation, BuildingPlanSet> buildingById = new HashMap<>();
        Map<String, BuildingPlanSet> buildingByCultureAndKey = new HashMap<>();
        Map<String, List<BuildingPlanSet>> buildingsByRawKey = new HashMap<>();
        for (BuildingPlanSet planSet : allBuildings) {
            if (planSet == null) continue;
            if (planSet.id() != null) {
                buildingById.put(planSet.id(), planSet);
            }
            if (planSet.culture() != null && planSet.buildingId() != null) {
                buildingByCultureAndKey.put(planSet.culture() + "|" + planSet.buildingId().toLowerCase(Locale.ROOT), planSet);
            }
            if (planSet.buildingId() != null) {
                buildingsByRawKey.computeIfAbsent(planSet.buildingId().toLowerCase(Locale.ROOT), ignored -> new ArrayList<>()).add(planSet);
            }
            // A set without variants is still indexed above, but it contributes no plan ids.
            if (planSet.variants() == null) continue;
            for (List<BuildingPlanSet.LevelDef> levels : planSet.variants().values()) {
                if (levels == null) continue;
                for (BuildingPlanSet.LevelDef levelDef : levels) {
                    if (levelDef == null || levelDef.planId() == null) continue;
                    p2bSet.put(levelDef.planId(), planSet);
                }
            }
        }

        // Orders by full id string, falling back to buildingId when id is null, so sub-building
        // and tag lists come out in a stable order.
        Comparator<BuildingPlanSet> buildingIdComp =
                Comparator.comparing((BuildingPlanSet b) -> b.id() != null ? b.id().toString() : String.valueOf(b.buildingId()));

        // LinkedHashSets collapse repeated links (for example the same sub listed at several
        // levels) and keep first-link order.
        Map<ResourceLocation, Set<BuildingPlanSet>> parentToSubs = new HashMap<>();
        Map<ResourceLocation, Set<BuildingPlanSet>> subToParents = new HashMap<>();
        // Explicit links come from both the set's starting sub-buildings and each level's
        // sub-buildings.
        for (BuildingPlanSet planSet : allBuildings) {
            if (planSet == null || planSet.id() == null) continue;
            if (planSet.startingSubBuildings() != null) {
                for (String rawSub : planSet.startingSubBuildings()) {
                    linkSubBuilding(planSet, rawSub, buildingById, buildingByCultureAndKey, buildingsByRawKey, parentToSubs, subToParents);
                }
            }
            if (planSet.variants() == null) continue;
            for (List<BuildingPlanSet.LevelDef> levels : planSet.variants().values()) {
                if (levels == null) continue;
                for (BuildingPlanSet.LevelDef levelDef : levels) {
                    if (levelDef == null || levelDef.subBuildings() == null) continue;
                    for (String rawSub : levelDef.subBuildings()) {
                        linkSubBuilding(planSet, rawSub, buildingById, buildingByCultureAndKey, buildingsByRawKey, parentToSubs, subToParents);
                    }
                }
            }
        }
        // Second pass: a child's own parentBuilding reference is used only when no parent has
        // already claimed it explicitly, so explicit links take precedence. A self-reference is
        // skipped.
        for (BuildingPlanSet child : allBuildings) {
            if (child == null || child.id() == null) continue;
            if (subToParents.containsKey(child.id())) continue;
            BuildingPlanSet.ParentRef parentRef = child.parentBuilding();
            if (parentRef == null || parentRef.id() == null || parentRef.id().isBlank()) continue;
            BuildingPlanSet parent = resolveBuildingRef(child, parentRef.id(), buildingById, buildingByCultureAndKey, buildingsByRawKey);
            if (parent == null || parent.id() == null || parent.id().equals(child.id())) continue;
            parentToSubs.computeIfAbsent(parent.id(), ignored -> new LinkedHashSet<>()).add(child);
            subToParents.computeIfAbsent(child.id(), ignored -> new LinkedHashSet<>()).add(parent);
        }

        Map<ResourceLocation, List<String>> bAllTags = new HashMap<>();
        Map<ResourceLocation, Set<String>> bLowerTags = new HashMap<>();
        Map<String, List<BuildingPlanSet>> t2b = new HashMap<>();
        Map<ResourceLocation, List<BuildingPlanSet>> bSubBuildings = new HashMap<>();

        // A building's tags are its own tags, the tags of every plan its levels point to, and the
        // parentTags that its sub-buildings' levels push up to it.
        for (BuildingPlanSet planSet : allBuildings) {
            if (planSet == null || planSet.id() == null) continue;
            // Keyed by lowercase with putIfAbsent, so the first spelling wins: "Farm" then "farm"
            // leaves the single entry farm -> "Farm".
            Map<String, String> lowerToCanonicalTag = new LinkedHashMap<>();

            addTagsToMap(lowerToCanonicalTag, planSet.tags());

            if (planSet.variants() != null) {
                for (List<BuildingPlanSet.LevelDef> levels : planSet.variants().values()) {
                    if (levels == null) continue;
                    for (BuildingPlanSet.LevelDef levelDef : levels) {
                        if (levelDef == null || levelDef.planId() == null) continue;
                        BuildingPlan plan = ModCultures.getBuildingPlan(levelDef.planId());
                        if (plan == null) continue;
                        addTagsToMap(lowerToCanonicalTag, plan.tags());
                    }
                }
            }

            // Uses the combined explicit and back-reference links, so children found only through
            // parentBuilding also contribute parentTags.
            Set<BuildingPlanSet> children = parentToSubs.getOrDefault(planSet.id(), Collections.emptySet());
            for (BuildingPlanSet sub : children) {
                if (sub == null || sub.variants() == null) continue;
                for (List<BuildingPlanSet.LevelDef> subLevels : sub.variants().values()) {
                    if (subLevels == null) continue;
                    for (BuildingPlanSet.LevelDef subLd : subLevels) {
                        if (subLd == null) continue;
                        addTagsToMap(lowerToCanonicalTag, subLd.parentTags());
                    }
                }
            }

            List<String> sortedTags = lowerToCanonicalTag.values().stream()
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
            // A copy of the keys, so later edits to the local map cannot reach the stored set.
            Set<String> lowerSet = Collections.unmodifiableSet(new HashSet<>(lowerToCanonicalTag.keySet()));

            bAllTags.put(planSet.id(), sortedTags);
            bLowerTags.put(planSet.id(), lowerSet);

            // The tag index is keyed by lowercase, matching how getBuildingsByTag normalizes its
            // argument.
            for (String lowerTag : lowerSet) {
                t2b.computeIfAbsent(lowerTag, ignored -> new ArrayList<>()).add(planSet);
            }

            List<BuildingPlanSet> sortedSubs = children.stream()
                    .filter(Objects::nonNull)
                    .sorted(buildingIdComp)
                    .toList();
            // Leaf buildings get no entry rather than an empty list.
            if (!sortedSubs.isEmpty()) {
                bSubBuildings.put(planSet.id(), sortedSubs);
            }
        }

        // Each tag's building list is made distinct and then sorted by buildingIdComp, so results
        // do not depend on the iteration order of allBuildings.
        Map<String, List<BuildingPlanSet>> frozenT2b = new HashMap<>();
        for (Map.Entry<String, List<BuildingPlanSet>> entry : t2b.entrySet()) {
            frozenT2b.put(entry.getKey(),
                    entry.getValue().stream().distinct().sorted(buildingIdComp).toList());
        }
        // Villages are matched to a culture through the helper, comparing Culture::id with
        // VillageType::culture; a culture with no villages still gets an empty list.
        for (Culture culture : allCultures) {
            if (culture == null || culture.id() == null) continue;

            List<VillageType> villages = MillenaireAPIHelper.filterByResourceLocation(
                    culture, allVillages, Culture::id, VillageType::culture
            );
            c2v.put(culture.id(), Collections.unmodifiableList(villages));
        }
        // A building belongs to a village when its id appears among the ids that
        // extractBuildingIdsFromVillage gives for that village.
        for (VillageType village : allVillages) {
            if (village == null || village.id() == null) continue;

            List<BuildingPlanSet> buildings = MillenaireAPIHelper.filterByResourceLocationMulti(
                    village, allBuildings,
                    MillenaireAPIHelper::extractBuildingIdsFromVillage,
                    building -> List.of(building.id())
            );
            v2b.put(village.id(), Collections.unmodifiableList(buildings));
        }

        // Must run before the building loop below, which reads vgt2b to find each building's
        // villagers.
        Map<ResourceLocation, List<ResourceLocation>> rawVillagerBuildingMap =
                VillagerBuildingMapper.buildVillagerToBuildingMap();
        for (VillagerType villager : allVillagers) {
            if (villager == null || villager.id() == null) continue;

            List<ResourceLocation> buildingIds = rawVillagerBuildingMap
                    .getOrDefault(villager.id(), Collections.emptyList());

            List<BuildingPlanSet> buildings = buildingIds.stream()
                    .map(MillenaireAPIHelper::getBuildingPlanSet)
                    .filter(Objects::nonNull)
                    .toList();

            vgt2b.put(villager.id(), Collections.unmodifiableList(buildings));
        }
        // Reverses the village/building match above. The villager scan checks every villager's
        // building list, so its cost is buildings × villagers.
        for (BuildingPlanSet building : allBuildings) {
            if (building == null || building.id() == null) continue;

            List<VillageType> villages = MillenaireAPIHelper.filterByResourceLocationMulti(
                    building, allVillages,
                    b -> List.of(b.id()),
                    MillenaireAPIHelper::extractBuildingIdsFromVillage
            );

            b2v.put(building.id(), Collections.unmodifiableList(villages));

            List<VillagerType> villagersInBuilding = allVillagers.stream()
                    .filter(Objects::nonNull)
                    .filter(vgt -> {
                        List<BuildingPlanSet> bList = vgt2b.get(vgt.id());
                        return bList != null && bList.stream()
                                .anyMatch(b -> b.id().equals(building.id()));
                    })
                    .toList();

            b2vgt.put(building.id(), Collections.unmodifiableList(villagersInBuilding));
        }
        // Needs v2b and b2vgt to be complete. distinct keeps the first occurrence, so a villager
        // found in two buildings is listed once, in building order.
        for (VillageType village : allVillages) {
            if (village == null || village.id() == null) continue;

            List<BuildingPlanSet> buildingsInVillage = v2b.getOrDefault(village.id(), Collections.emptyList());

            List<VillagerType> villagersInVillage = buildingsInVillage.stream()
                    .flatMap(b -> b2vgt.getOrDefault(b.id(), Collections.emptyList()).stream())
                    .distinct()
                    .toList();

            v2vgt.put(village.id(), Collections.unmodifiableList(villagersInVillage));
        }
        // The mirror of the previous pass: a villager's villages are the union of the villages of
        // its buildings, via b2v.
        for (VillagerType villager : allVillagers) {
            if (villager == null || villager.id() == null) continue;

            List<BuildingPlanSet> villagerBuildings = vgt2b.getOrDefault(villager.id(), Collections.emptyList());

            List<VillageType> villagesWithVillager = villagerBuildings.stream()
                    .flatMap(b -> b2v.getOrDefault(b.id(), Collections.emptyList()).stream())
                    .distinct()
                    .toList();

            vgt2v.put(villager.id(), Collections.unmodifiableList(villagesWithVillager));
        }

        // Each field is assigned only here, after all local maps are complete.
        planToBuildingSetMap = Collections.unmodifiableMap(p2bSet);
        buildingAllTagsMap = Collections.unmodifiableMap(bAllTags);
        buildingLowerTagsMap = Collections.unmodifiableMap(bLowerTags);
        tagToBuildingsMap = Collections.unmodifiableMap(frozenT2b);
        buildingSubBuildingsMap = Collections.unmodifiableMap(bSubBuildings);
        cultureToVillagesMap = Collections.unmodifiableMap(c2v);
        villageToBuildingsMap = Collections.unmodifiableMap(v2b);
        villageToVillagersMap = Collections.unmodifiableMap(v2vgt);
        buildingToVillagesMap = Collections.unmodifiableMap(b2v);
        buildingToVillagersMap = Collections.unmodifiableMap(b2vgt);
        villagerToBuildingsMap = Collections.unmodifiableMap(vgt2b);
        villagerToVillagesMap = Collections.unmodifiableMap(vgt2v);
    }

    /**
     * Resolves the reference relative to the parent and records the link in both directions; blank
     * or unresolved references and self-links are ignored.
     */
    private static void linkSubBuilding(
            BuildingPlanSet parent,
            String rawSubRef,
            Map<ResourceLocation, BuildingPlanSet> buildingById,
            Map<String, BuildingPlanSet> buildingByCultureAndKey,
            Map<String, List<BuildingPlanSet>> buildingsByRawKey,
            Map<ResourceLocation, Set<BuildingPlanSet>> parentToSubs,
            Map<ResourceLocation, Set<BuildingPlanSet>> subToParents
    ) {
        if (parent == null || parent.id() == null || rawSubRef == null || rawSubRef.isBlank()) return;
        BuildingPlanSet sub = resolveBuildingRef(parent, rawSubRef, buildingById, buildingByCultureAndKey, buildingsByRawKey);
        if (sub == null || sub.id() == null || sub.id().equals(parent.id())) return;
        parentToSubs.computeIfAbsent(parent.id(), ignored -> new LinkedHashSet<>()).add(sub);
        subToParents.computeIfAbsent(sub.id(), ignored -> new LinkedHashSet<>()).add(parent);
    }

    /**
     * Tries, in order: the exact namespaced id; the same-culture buildingId key; the id scoped
     * under the owner's culture path; the millenaire namespace for paths containing a slash; and
     * finally a raw key shared by exactly one building. For owner culture millenaire:norman and
     * ref "inn", the first key tried is "millenaire:norman|inn", then millenaire:norman/inn. It
     * returns null if nothing matches.
     */
    private static BuildingPlanSet resolveBuildingRef(
            BuildingPlanSet owner,
            String rawRef,
            Map<ResourceLocation, BuildingPlanSet> buildingById,
            Map<String, BuildingPlanSet> buildingByCultureAndKey,
            Map<String, List<BuildingPlanSet>> buildingsByRawKey
    ) {
        if (rawRef == null || rawRef.isBlank()) return null;
        String trimmed = rawRef.trim();
        // Only refs containing a colon are tried as full ids; tryParse yields null for invalid
        // text, which falls through to the later steps.
        if (trimmed.indexOf(':') >= 0) {
            ResourceLocation parsed = ResourceLocation.tryParse(trimmed);
            if (parsed != null) {
                BuildingPlanSet exact = buildingById.get(parsed);
                if (exact != null) return exact;
            }
        }
        if (owner != null && owner.culture() != null) {
            BuildingPlanSet sameCulture = buildingByCultureAndKey.get(owner.culture() + "|" + trimmed.toLowerCase(Locale.ROOT));
            if (sameCulture != null) return sameCulture;
            // tryBuild returns null when the combined path is not a valid resource path, so refs
            // with characters invalid in a path skip this step.
            ResourceLocation scoped = ResourceLocation.tryBuild(owner.culture().getNamespace(), owner.culture().getPath() + "/" + trimmed);
            if (scoped != null && buildingById.containsKey(scoped)) {
                return buildingById.get(scoped);
            }
        }
        if (trimmed.indexOf('/') >= 0) {
            ResourceLocation fallback = ResourceLocation.tryBuild("millenaire", trimmed);
            if (fallback != null && buildingById.containsKey(fallback)) {
                return buildingById.get(fallback);
            }
        }
        // A raw key shared by several buildings, for example the same key in two cultures, is
        // ambiguous and resolves to null.
        List<BuildingPlanSet> byRawKey = buildingsByRawKey.get(trimmed.toLowerCase(Locale.ROOT));
        if (byRawKey != null && byRawKey.size() == 1) {
            return byRawKey.get(0);
        }
        return null;
    }

    /**
     * Trims each tag and skips null or blank ones; putIfAbsent keeps the spelling that was added
     * first.
     */
    private static void addTagsToMap(Map<String, String> lowerToCanonical, List<String> tags) {
        if (tags == null || tags.isEmpty()) return;
        for (String tag : tags) {
            if (tag == null || tag.isBlank()) continue;
            String trimmed = tag.trim();
            String lowerKey = trimmed.toLowerCase(Locale.ROOT);
            lowerToCanonical.putIfAbsent(lowerKey, trimmed);
        }
    }

    /**
     * Returns null until cultures have loaded, so callers must handle a null result; the first
     * call that sees cultures builds the snapshot, and later calls reuse it.
     */
    public static MillenaireDatabase getInstance() {
        if (instance == null) {
            synchronized (MillenaireDatabase.class) {
                if (instance == null) {
                    var allCultures = MillenaireAPIHelper.getAllCultures();
                    // An unloaded API yields no instance, so an empty snapshot is never cached and
                    // a later call can still build the real one.
                    if (allCultures != null && !allCultures.isEmpty()) {
                        instance = new MillenaireDatabase();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Callers that already hold the old instance keep using it; only the next getInstance call
     * rebuilds from current data.
     */
    public static void clear() {
        synchronized (MillenaireDatabase.class) {
            instance = null;
        }
    }

    /**
     * Returns null for a null or unknown plan id, unlike the list getters, which return empty
     * lists.
     */
    public BuildingPlanSet getBuildingSetByPlanId(ResourceLocation planId) {
        return planId == null ? null : planToBuildingSetMap.get(planId);
    }

    public List<String> getBuildingAllTags(ResourceLocation buildingId) {
        return buildingId == null ? List.of() : buildingAllTagsMap.getOrDefault(buildingId, List.of());
    }

    /**
     * Applies the same trim and lowercase as the stored set, so " FARM " matches a stored "farm";
     * an unknown building yields false.
     */
    public boolean buildingHasTag(ResourceLocation buildingId, String tag) {
        if (buildingId == null || tag == null || tag.isBlank()) return false;
        Set<String> tags = buildingLowerTagsMap.get(buildingId);
        return tags != null && tags.contains(tag.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Normalized like buildingHasTag; an unknown tag returns an empty immutable list.
     */
    public List<BuildingPlanSet> getBuildingsByTag(String tag) {
        if (tag == null || tag.isBlank()) return List.of();
        return tagToBuildingsMap.getOrDefault(tag.trim().toLowerCase(Locale.ROOT), List.of());
    }

    /**
     * Sub-buildings include children linked explicitly and those attached through their own
     * parentBuilding reference.
     */
    public List<BuildingPlanSet> getBuildingSubBuildings(ResourceLocation buildingId) {
        return buildingId == null ? List.of() : buildingSubBuildingsMap.getOrDefault(buildingId, List.of());
    }

    public List<VillageType> getVillagesByCulture(ResourceLocation cultureId) {
        return cultureId == null ? List.of() : cultureToVillagesMap.getOrDefault(cultureId, List.of());
    }

    public List<BuildingPlanSet> getBuildingsByVillage(ResourceLocation villageId) {
        return villageId == null ? List.of() : villageToBuildingsMap.getOrDefault(villageId, List.of());
    }

    /**
     * Empty for an unknown village, or for one whose buildings have no mapped villagers.
     */
    public List<VillagerType> getVillagersByVillage(ResourceLocation villageId) {
        return villageId == null ? List.of() : villageToVillagersMap.getOrDefault(villageId, List.of());
    }

    public List<VillageType> getVillagesByBuilding(ResourceLocation buildingId) {
        return buildingId == null ? List.of() : buildingToVillagesMap.getOrDefault(buildingId, List.of());
    }

    /**
     * The lists returned by these getters are unmodifiable, so a caller needing changes must copy
     * them.
     */
    public List<VillagerType> getVillagersByBuilding(ResourceLocation buildingId) {
        return buildingId == null ? List.of() : buildingToVillagersMap.getOrDefault(buildingId, List.of());
    }

    public List<BuildingPlanSet> getBuildingsByVillager(ResourceLocation villagerId) {
        return villagerId == null ? List.of() : villagerToBuildingsMap.getOrDefault(villagerId, List.of());
    }

    /**
     * Derived through the villager's buildings, so a villager with no resolved buildings has no
     * villages.
     */
    public List<VillageType> getVillagesByVillager(ResourceLocation villagerId) {
        return villagerId == null ? List.of() : villagerToVillagesMap.getOrDefault(villagerId, List.of());
    }
}
