/*
 * Checks how MillJeiConfigManager reads the config folders and how GoalItemConfigSpec turns item
 * and tag specs into ingredients and stacks. Each file-based test writes JSON through configFiles,
 * which clears the manager's cache so the next getter reads the new files. The test then asserts
 * on the entries, their order, their lookup keys or the log. The item spec test needs no files and
 * works on the spec objects directly.
 */
package com.fendelin.millenairejeim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendelin.millenairejeim.config.CustomGoalConfigEntry;
import com.fendelin.millenairejeim.config.GoalItemConfigSpec;
import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.config.SpotGatheringConfigEntry;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Config loading through MillJeiConfigManager and the item specs of the config files. */
class ConfigRulesTest {

    @BeforeEach
    void setUp() {
        // Runs before every test so each one starts from the same game and none sees files or log
        // lines left by an earlier test.
        TestGame.fresh();
    }

    /** Writes name/json pairs into config/millenairejeim/<dir> (an existing folder is not seeded). */
    private static void configFiles(String dir, String... nameThenJson) {
        // Steps by two because the varargs alternate file name and file content; an odd count
        // would make nameThenJson[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameThenJson.length; i += 2) {
            TestGame.write("config/millenairejeim/" + dir + "/" + nameThenJson[i], nameThenJson[i + 1]);
        }
        // Cleared after all writes so the next getter loads these files instead of returning a
        // result cached by an earlier read.
        MillJeiConfigManager.clearCache();
    }

    private static List<String> customIds() {
        // Keeps the order getCustomGoalConfigs returns, so tests check the sorting as well as the
        // content.
        return MillJeiConfigManager.getCustomGoalConfigs().stream().map(e -> e.id).toList();
    }

    @Test
    void fileShapesLoadAndABrokenFileSkipsOnlyItself() {
        // The four shapes are a single object, a truncated file, an array holding a non-object 7,
        // and an object with its list under entries; the expected ids show the 7 and the broken
        // file are skipped while every other entry still loads.
        configFiles("custom_goals",
                "a.json", "{\"id\": \"single\"}",
                "b_broken.json", "{\"id\": \"lost\", ",
                "c.json", "[{\"id\": \"arr1\"}, 7, {\"id\": \"arr2\"}]",
                "d.json", "{\"entries\": [{\"id\": \"wrapped\"}]}");
        // Equal sortOrder: file name order, then the order inside a file.
        assertEquals(List.of("single", "arr1", "arr2", "wrapped"), customIds());
        // A parse failure is written to the mod's log with the file name instead of stopping the
        // load.
        assertTrue(TestGame.read("logs/millenairejeim.log").contains("Failed to parse config file 'b_broken.json'"));
    }

    @Test
    void customGoalsSortBySortOrderThenFileNameAndDropDisabled() {
        // off has the lowest sortOrder, so its absence below shows that enabled false removes an
        // entry whatever its position would be.
        configFiles("custom_goals",
                "a.json", "[{\"id\": \"a10\", \"sortOrder\": 10}, {\"id\": \"off\", \"sortOrder\": 1, \"enabled\": false}]",
                "b.json", "{\"id\": \"b10\", \"sortOrder\": 10}",
                "z.json", "{\"id\": \"z5\", \"sortOrder\": 5}");
        // z5 leads with sortOrder 5 despite z.json sorting last by name; a10 and b10 tie at 10 and
        // fall back to file name order.
        assertEquals(List.of("z5", "a10", "b10"), customIds());
        CustomGoalConfigEntry first = MillJeiConfigManager.getCustomGoalConfigs().get(0);
        // Each entry keeps the name of the file it was read from.
        assertEquals("z.json", first.sourceFile);
    }

    @Test
    void spotGoalIdAliases() {
        // a.json's goalId is padded and mixed case, so the expected keys show it is trimmed and
        // lower-cased; c.json holds one blank goalId and one entry with none.
        configFiles("spot_gathering",
                "a.json", "{\"goalId\": \" Gather_Wood \"}",
                "b.json", "{\"goalId\": \"other:gather_wood\"}",
                "c.json", "[{\"goalId\": \"  \"}, {\"enabled\": true}]");
        // Missing goalIds add no key; the bare id gets "millenaire:"; the first file owns the path alias.
        assertEquals(Set.of("millenaire:gather_wood", "gather_wood", "other:gather_wood"),
                MillJeiConfigManager.getSpotGatheringConfigs().keySet());
        // The full id finds a.json's entry, not b.json's, although both share the path
        // gather_wood.
        SpotGatheringConfigEntry a = MillJeiConfigManager.findSpotConfig(ResourceLocation.parse("millenaire:gather_wood"));
        assertEquals("a.json", a.sourceFile);
        assertEquals("b.json", MillJeiConfigManager.findSpotConfig(ResourceLocation.parse("other:gather_wood")).sourceFile);
        // A namespace with no entry of its own falls back to the path key gather_wood, which
        // belongs to a.json because a.json loads before b.json.
        assertSame(a, MillJeiConfigManager.findSpotConfig(ResourceLocation.parse("third:gather_wood")));
        // With neither a full-id nor a path match the lookup returns null.
        assertNull(MillJeiConfigManager.findSpotConfig(ResourceLocation.parse("millenaire:gather_stone")));
    }

    @Test
    void itemSpecs() {
        // A tag wins over the item; the count floor is 1.
        GoalItemConfigSpec tagged = GoalItemConfigSpec.ofItem("minecraft:wheat", 1);
        // A spec built from an item is given a tag as well, so the result shows that the tag is
        // used.
        tagged.tag = "#minecraft:axes";
        // A count of 0 comes out as 1, as asserted below.
        tagged.count = 0;
        IMillCraftingRecipe.IngredientWithCount ing = tagged.toIngredientWithCount("t.json");
        // The tag expands to every item it holds, in the tag's order.
        assertEquals(List.of("minecraft:stone_axe", "minecraft:iron_axe"),
                Arrays.stream(ing.ingredient().getItems()).map(s -> s.getItem().toString()).toList());
        assertEquals(1, ing.count());

        GoalItemConfigSpec stack = new GoalItemConfigSpec();
        stack.item = "minecraft:wheat";
        // A negative count is raised to 1 as well, and the stack takes the item.
        stack.count = -3;
        assertEquals("1 minecraft:wheat", stack.toItemStack("t.json").toString());

        // An unknown item gives null as an ingredient and ItemStack.EMPTY as a stack, so callers
        // must check both forms.
        GoalItemConfigSpec unknown = GoalItemConfigSpec.ofItem("millenaire:nope", 2);
        assertNull(unknown.toIngredientWithCount("t.json"));
        assertSame(ItemStack.EMPTY, unknown.toItemStack("t.json"));
        // A tag string that is not a valid id also gives null.
        assertNull(GoalItemConfigSpec.ofTag("#Not A Tag", 1).toIngredientWithCount("t.json"));
    }
}
