/*
 * Exercises MillenaireDatabase's sub-building links and tag lookups, and the defaults
 * SafeReflectionHelper returns when a field is missing or of another type. Every test starts from
 * TestGame.fresh on the sample content. The link test then reloads with a small content file it
 * writes itself, before asking for the database instance. Buildings are compared as lists of id
 * strings, so the order the database returns them in is part of what is checked.
 */
package com.fendelin.millenairejeim.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendelin.millenairejeim.TestGame;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.millenaire.Millenaire;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.goal.VillagerGoal;

/** MillenaireDatabase links and tags, and SafeReflectionHelper's fallbacks. */
class DatabaseTest {

    @BeforeEach
    void setUp() {
        TestGame.fresh();
    }

    private static ResourceLocation rl(String id) {
        return ResourceLocation.parse(id);
    }

    private static List<String> ids(List<BuildingPlanSet> buildings) {
        // Turns buildings into id strings, so expected lists can be written as plain text and
        // compared in order.
        return buildings.stream().map(b -> b.id().toString()).toList();
    }

    @Test
    void sampleSubBuildingLinksAndParentTags() {
        MillenaireDatabase db = MillenaireDatabase.getInstance();
        // "well" (startingSubBuildings) and the garden's parentBuilding "townhall" resolve within the
        // norman culture, though the byzantines have a townhall too.
        assertEquals(List.of("millenaire:norman/garden", "millenaire:norman/well"),
                ids(db.getBuildingSubBuildings(rl("millenaire:norman/townhall"))));
        // The byzantine town hall gets neither the well nor the garden, which shows that links
        // made by name stay inside one culture.
        assertEquals(List.of(), db.getBuildingSubBuildings(rl("millenaire:byzantines/townhall")));
        // The well's parentTags "water" count as the town hall's own tag; lookups ignore case.
        assertEquals(List.of("townhall", "water"), db.getBuildingAllTags(rl("millenaire:norman/townhall")));
        // " WATER " matches "water", so the lookup is expected to trim spaces as well as ignore
        // case.
        assertTrue(db.buildingHasTag(rl("millenaire:norman/townhall"), " WATER "));
        assertFalse(db.buildingHasTag(rl("millenaire:byzantines/townhall"), "water"));
        assertEquals(List.of("millenaire:norman/townhall"), ids(db.getBuildingsByTag("Water")));
        // Building-set and plan tags together.
        assertEquals(List.of("millenaire:norman/farm"), ids(db.getBuildingsByTag("SheepFold")));
    }

    @Test
    void levelSubBuildingsWinOverDeclaredParent() {
        // Culture t:a's hall plan lists "Shed" as a sub-building, while t:a/shed declares t:b/hall
        // as its parent. Both cultures also have a hall and a shed. The file stays on disk,
        // because fresh deletes only the config folder, logs folder and options.txt; the next
        // write replaces it.
        TestGame.fresh(TestGame.write("content/links.json", """
                {"cultures": [{"id": "t:a", "name": "A"}, {"id": "t:b", "name": "B"}],
                 "buildingSets": [
                  {"id": "t:a/hall", "culture": "t:a", "variants": {"A": [{"planId": "t:a/hall0", "subBuildings": ["Shed"]}]}},
                  {"id": "t:a/shed", "culture": "t:a", "parentBuilding": {"id": "t:b/hall"},
                   "variants": {"A": [{"planId": "t:a/shed0", "parentTags": ["Storage"]}]}},
                  {"id": "t:b/hall", "culture": "t:b", "variants": {"A": [{"planId": "t:b/hall0"}]}},
                  {"id": "t:b/shed", "culture": "t:b", "variants": {"A": [{"planId": "t:b/shed0"}]}}]}"""));
        MillenaireDatabase db = MillenaireDatabase.getInstance();
        // "Shed" resolves to t:a/shed, not t:b/shed, and the level's list wins, so the shed hangs
        // under t:a/hall.
        assertEquals(List.of("t:a/shed"), ids(db.getBuildingSubBuildings(rl("t:a/hall"))));
        // The shed's declared parent t:b/hall is expected to get nothing.
        assertEquals(List.of(), db.getBuildingSubBuildings(rl("t:b/hall")));
        // Because the shed hangs under t:a/hall, its "Storage" parentTags land on that hall and
        // are found by a lower-case query.
        assertEquals(List.of("t:a/hall"), ids(db.getBuildingsByTag("storage")));
    }

    @Test
    void reflectionFallbacks() {
        // Looked up in the registry that fresh() filled from the sample content.
        VillagerGoal silk = Millenaire.getGoalRegistry().get(rl("millenaire:gather_silk"));
        Item silkItem = BuiltInRegistries.ITEM.get(rl("millenaire:silk"));
        // Found on the class, and on a superclass (VillagerGoal.id).
        assertEquals(128, SafeReflectionHelper.readIntField(silk, "townhallLimit", -1));
        assertEquals(rl("millenaire:gather_silk"), SafeReflectionHelper.readField(silk, "id", ResourceLocation.class, null));
        // Missing field and wrong type give the default.
        assertEquals(-1, SafeReflectionHelper.readIntField(silk, "noSuchField", -1));
        assertEquals("d", SafeReflectionHelper.readField(silk, "noSuchField", String.class, "d"));
        // townhallLimit holds an int, and readStringField's fallback for a value of another type
        // is the empty string.
        assertEquals("", SafeReflectionHelper.readStringField(silk, "townhallLimit"));
        // buildingTag does not hold an int, so the given default -1 comes back.
        assertEquals(-1, SafeReflectionHelper.readIntField(silk, "buildingTag", -1));
        // A supplier is evaluated; a non-supplier field or a value of another type gives null.
        assertSame(silkItem, SafeReflectionHelper.readSupplierField(silk, "stockItem", Item.class));
        assertNull(SafeReflectionHelper.readSupplierField(silk, "buildingTag", Item.class));
        assertNull(SafeReflectionHelper.readSupplierField(silk, "stockItem", String.class));
    }
}
