// Stand-in for the Millénaire mod (org.millenaire): the mod itself — loads its content and holds the goal registry.
package org.millenaire;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;
import org.millenaire.building.BuildingPlan;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.Culture;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.GoalRegistry;
import org.millenaire.goal.gathering.GatheringGoal;
import org.millenaire.goal.gathering.GatheringType;
import org.millenaire.goal.impl.SpotGatheringGoal;
import org.millenaire.item.ItemHelper;

public final class Millenaire {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResourceLocation.class, new ResourceLocationAdapter())
            .create();

    private static volatile GoalRegistry goalRegistry;

    private Millenaire() {
    }

    /** The goals of the loaded content; null until content has been loaded. */
    @Nullable
    public static GoalRegistry getGoalRegistry() {
        return goalRegistry;
    }

    /**
     * Loads one JSON content file: the items and item tags it adds, the cultures with their
     * village types, buildings and villager types, and the goals. Earlier content is dropped. A
     * file that cannot be read or parsed changes nothing; content that fails later (a tag naming
     * an unknown item, a plan id given twice) leaves nothing loaded.
     */
    public static synchronized void loadContent(Path json) {
        ContentFile file;
        try (Reader reader = Files.newBufferedReader(json, StandardCharsets.UTF_8)) {
            file = GSON.fromJson(reader, ContentFile.class);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read Millénaire content " + json, e);
        }
        if (file == null) {
            throw new JsonParseException("Empty Millénaire content file: " + json);
        }

        // Everything but the items is built first, so a bad entry is reported before any change.
        List<Culture> cultures = map(file.cultures(), c -> new Culture(require(c.id(), "culture id"), c.name()));
        List<VillageType> villageTypes = map(file.villageTypes(), v -> new VillageType(require(v.id(), "village type id"),
                v.culture(), v.name(), v.centre(), list(v.buildings())));
        List<BuildingPlan> plans = map(file.buildingPlans(), p -> new BuildingPlan(require(p.id(), "building plan id"),
                list(p.tags()), list(p.residents())));
        List<BuildingPlanSet> planSets = map(file.buildingSets(), Millenaire::planSet);
        List<VillagerType> villagerTypes = map(file.villagerTypes(), v -> new VillagerType(require(v.id(), "villager type id"),
                v.culture(), v.name(), list(v.goals()), orderedMap(v.foreignMerchantStock())));

        GoalRegistry goals = new GoalRegistry();
        for (GatheringEntry entry : list(file.gatheringGoals())) {
            ResourceLocation id = require(entry.id(), "gathering goal id");
            GatheringType type = new GatheringType(id, require(entry.handlerId(), "handlerId of " + id),
                    entry.handlerParams() != null ? entry.handlerParams() : new JsonObject(),
                    orderedMap(entry.buildingLimit()));
            goals.register(new GatheringGoal(id, type));
        }
        for (SpotEntry entry : list(file.spotGoals())) {
            ResourceLocation id = require(entry.id(), "spot goal id");
            String stockItem = entry.stockItem() != null ? entry.stockItem().toString() : "";
            // Resolved on every call, so the supplier follows the item registry across reloads.
            goals.register(new SpotGatheringGoal(id, entry.buildingTag() != null ? entry.buildingTag() : "",
                    () -> ItemHelper.resolve(stockItem), entry.townhallLimit()));
        }

        // Nothing counts as loaded while the items change.
        goalRegistry = null;
        ModCultures.replaceContent(List.of(), List.of(), List.of(), List.of(), List.of());

        BuiltInRegistries.ITEM.resetContent();
        for (ResourceLocation itemId : list(file.items())) {
            if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
                BuiltInRegistries.ITEM.register(itemId, new Item());
            }
        }
        for (Map.Entry<ResourceLocation, List<ResourceLocation>> tag : orderedMap(file.tags()).entrySet()) {
            List<Item> members = new ArrayList<>();
            for (ResourceLocation memberId : list(tag.getValue())) {
                members.add(BuiltInRegistries.ITEM.getOptional(memberId).orElseThrow(() -> new JsonParseException(
                        "Tag #" + tag.getKey() + " names an unknown item: " + memberId)));
            }
            BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, tag.getKey()), members);
        }

        ModCultures.replaceContent(cultures, villageTypes, plans, planSets, villagerTypes);
        goalRegistry = goals;
    }

    private static BuildingPlanSet planSet(BuildingPlanSet entry) {
        ResourceLocation id = require(entry.id(), "building set id");
        Map<String, List<BuildingPlanSet.LevelDef>> variants = new LinkedHashMap<>();
        orderedMap(entry.variants()).forEach((variant, levels) -> variants.put(variant, map(levels,
                level -> new BuildingPlanSet.LevelDef(require(level.planId(), "planId of a level of " + id),
                        list(level.subBuildings()), list(level.parentTags())))));
        // Without a buildingId the last part of the id path stands in, e.g. "farm" for "norman/farm".
        String buildingId = entry.buildingId() != null ? entry.buildingId()
                : id.getPath().substring(id.getPath().lastIndexOf('/') + 1);
        return new BuildingPlanSet(id, entry.culture(), buildingId, entry.name(), list(entry.tags()),
                Collections.unmodifiableMap(variants), list(entry.startingSubBuildings()), entry.parentBuilding());
    }

    private static <T> T require(@Nullable T value, String what) {
        if (value == null) {
            throw new JsonParseException("Millénaire content: missing " + what);
        }
        return value;
    }

    private static <T> List<T> list(@Nullable List<T> values) {
        return values == null ? List.of() : List.copyOf(values);
    }

    private static <A, B> List<B> map(@Nullable List<A> values, Function<A, B> convert) {
        return list(values).stream().map(convert).toList();
    }

    // Keeps the file's order (Map.copyOf would not).
    private static <K, V> Map<K, V> orderedMap(@Nullable Map<K, V> values) {
        return values == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    // ---- The file's shape, filled by Gson. Content records are read as they are, then their
    // missing lists are made empty; goals have entries of their own.

    private record ContentFile(List<ResourceLocation> items, Map<ResourceLocation, List<ResourceLocation>> tags,
                               List<Culture> cultures, List<VillageType> villageTypes,
                               List<BuildingPlan> buildingPlans, List<BuildingPlanSet> buildingSets,
                               List<VillagerType> villagerTypes, List<GatheringEntry> gatheringGoals,
                               List<SpotEntry> spotGoals) {
    }

    private record GatheringEntry(ResourceLocation id, String handlerId, JsonObject handlerParams,
                                  Map<String, Integer> buildingLimit) {
    }

    private record SpotEntry(ResourceLocation id, String buildingTag, ResourceLocation stockItem, int townhallLimit) {
    }

    /** Ids are JSON strings; an invalid one fails the load with its place in the file. */
    private static final class ResourceLocationAdapter extends TypeAdapter<ResourceLocation> {
        @Override
        public void write(JsonWriter out, ResourceLocation value) throws IOException {
            out.value(value == null ? null : value.toString());
        }

        @Override
        public ResourceLocation read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            ResourceLocation id = ResourceLocation.tryParse(text);
            if (id == null) {
                throw new JsonParseException("Invalid id '" + text + "' at " + in.getPreviousPath());
            }
            return id;
        }
    }
}
