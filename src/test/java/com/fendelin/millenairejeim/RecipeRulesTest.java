/*
 * Checks how recipes are built from config entries and from goals, and where each view places its
 * slots. fromConfig parses JSON with Gson into a CustomGoalConfigEntry and passes it, with an
 * optional map from goal id to villagers, to GoalConfigRecipe.fromConfig. GoalSpotRecipe.create
 * joins a spot gathering config file with a SpotGatheringGoal from the registry. slots lays a
 * recipe out through the view CraftingViewRegistry chooses for it and turns each slot into role,
 * position and item count.
 */
package com.fendelin.millenairejeim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fendelin.millenairejeim.config.CustomGoalConfigEntry;
import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.jei.crafting.type.GoalConfigRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalEntityInteractionRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalHarvestRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalLootRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalSpotRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.view.CraftingViewRegistry;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mezz.jei.library.TextFocusGroup;
import mezz.jei.library.TextLayout;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.millenaire.Millenaire;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.impl.SpotGatheringGoal;

/** GoalConfigRecipe.fromConfig, GoalSpotRecipe.create and the views' slot layouts. */
class RecipeRulesTest {
    /**
     * One id shared by the hand-built recipes, whose id plays no part in their layout.
     */
    private static final ResourceLocation ID = ResourceLocation.parse("millenaire:test");

    @BeforeEach
    void setUp() {
        TestGame.fresh();
    }

    private static ResourceLocation rl(String id) {
        return ResourceLocation.parse(id);
    }

    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(rl(id)));
    }

    private static List<ItemStack> stacks(String... ids) {
        return Arrays.stream(ids).map(RecipeRulesTest::stack).toList();
    }

    private static IMillCraftingRecipe.IngredientWithCount in(String id) {
        // Count 2 does not show in the slot summary, which counts the items a slot cycles through.
        return new IMillCraftingRecipe.IngredientWithCount(Ingredient.of(stack(id).getItem()), 2);
    }

    private static GoalConfigRecipe fromConfig(String sourceFile, String json, Map<ResourceLocation, List<VillagerType>> goals) {
        CustomGoalConfigEntry entry = new Gson().fromJson(json, CustomGoalConfigEntry.class);
        // Set by hand because the file name is not part of the JSON, and the key fallback reads
        // it.
        entry.sourceFile = sourceFile;
        return GoalConfigRecipe.fromConfig(entry, goals);
    }

    /** Each slot as "ROLE x,y items", in the order the view adds them. */
    private static List<String> slots(IMillCraftingRecipe recipe) {
        TextLayout layout = new TextLayout();
        CraftingViewRegistry.getView(recipe).buildSlots(layout, recipe, TextFocusGroup.empty());
        // items().size() is the number of alternatives a slot cycles through, not a stack count.
        return layout.slots().stream().map(s -> s.role() + " " + s.x() + "," + s.y() + " " + s.items().size()).toList();
    }

    @Test
    void configRecipeKeyAndIdFallbacksAndEmptyEntry() {
        String out = "\"outputs\": [{\"item\": \"minecraft:wheat\"}]";
        // goalKey is trimmed but keeps its case and inner space; the id lower-cases it, turns the
        // space into _ and adds custom_ in the millenaire namespace.
        GoalConfigRecipe keyed = fromConfig("f.json", "{\"goalKey\": \" Farm Wheat \", \"goalIds\": [\"x\"], " + out + "}", null);
        assertEquals("Farm Wheat", keyed.getGoalKey());
        assertEquals(rl("millenaire:custom_farm_wheat"), keyed.getId());

        // Without goalKey the first non-blank goalId, trimmed and lower-cased, becomes the key; an
        // explicit id is lower-cased as a whole.
        GoalConfigRecipe byGoal = fromConfig("f.json", "{\"id\": \"MyMod:Thing\", \"goalIds\": [\" \", \" Chop_Trees \"], " + out + "}", null);
        assertEquals("chop_trees", byGoal.getGoalKey());
        assertEquals(rl("mymod:thing"), byGoal.getId());

        // With neither, the key comes from the file name without .json: "My Goals" becomes
        // my_goals.
        GoalConfigRecipe byFile = fromConfig("My Goals.json", "{" + out + "}", null);
        assertEquals("my_goals", byFile.getGoalKey());
        assertEquals(rl("millenaire:custom_my_goals"), byFile.getId());

        // An entry whose only output is an unknown item and which has only a catalyst besides
        // gives null rather than a recipe.
        assertNull(fromConfig("f.json", "{\"goalKey\": \"k\", \"outputs\": [{\"item\": \"millenaire:nope\"}], "
                + "\"catalysts\": [{\"tag\": \"minecraft:axes\"}]}", null));
    }

    @Test
    void configRecipeBindsVillagersAndBuildings() {
        VillagerType farmer = MillenaireAPIHelper.getVillager(rl("millenaire:norman/farmer"));
        VillagerType silkworker = MillenaireAPIHelper.getVillager(rl("millenaire:byzantines/silkworker"));
        // gather_silk is bound to the silkworker and the farmer; other:unmapped is not in the map,
        // nobody matches no villager, and LUMBERMAN is found under norman despite its case.
        GoalConfigRecipe recipe = fromConfig("f.json", "{\"goalIds\": [\"gather_silk\", \"other:unmapped\"],"
                        + " \"villagerIds\": [\"norman/farmer\", \"LUMBERMAN\", \"nobody\"],"
                        + " \"buildingIds\": [\"millenaire:norman/kiln\", \"millenaire:norman/nothing\"],"
                        + " \"buildingTags\": [\" garden \"], \"inputs\": [{\"item\": \"minecraft:wheat\"}]}",
                Map.of(rl("millenaire:gather_silk"), List.of(silkworker, farmer)));
        // Villagers named in the file come first, then those of the bound goals, with the farmer
        // listed only once.
        assertEquals(List.of("millenaire:norman/farmer", "millenaire:norman/lumberman", "millenaire:byzantines/silkworker"),
                recipe.getVillagerTypes().stream().map(v -> v.id().toString()).toList());
        // Explicit kiln, the villagers' homes, and the norman garden found by tag in their cultures.
        assertEquals(List.of("millenaire:byzantines/silkfarm", "millenaire:norman/farm", "millenaire:norman/garden",
                        "millenaire:norman/grove", "millenaire:norman/kiln"),
                recipe.getAssociatedBuildingIds().stream().map(b -> b.id().toString()).toList());
    }

    @Test
    void spotRecipeConfigOverridesAndStockItemFallback() {
        // Four entries: one disabled, one overriding tag and limit, one turning off the stock item
        // fallback with only an input, and one with its own output of count 3.
        TestGame.write("config/millenairejeim/spot_gathering/spots.json", """
                [{"goalId": "off", "enabled": false},
                 {"goalId": "fallback", "buildingTagOverride": " claypit ", "townhallLimitOverride": 0},
                 {"goalId": "nofallback", "useReflectedStockItemFallback": false, "inputs": [{"item": "minecraft:wheat"}]},
                 {"goalId": "own", "outputs": [{"item": "millenaire:cotton", "count": 3}]}]""");
        // Cleared so GoalSpotRecipe.create reads spots.json instead of an earlier cached result.
        MillJeiConfigManager.clearCache();
        // Stock item millenaire:silk, tag silkwormfarm, townhall limit 128.
        SpotGatheringGoal silk = (SpotGatheringGoal) Millenaire.getGoalRegistry().get(rl("millenaire:gather_silk"));

        // A disabled entry gives no recipe at all.
        assertNull(GoalSpotRecipe.create(rl("millenaire:off"), silk, List.of()));
        GoalSpotRecipe fallback = GoalSpotRecipe.create(rl("millenaire:fallback"), silk, List.of());
        assertEquals("[1 millenaire:silk]", fallback.getOutputs().toString());
        assertEquals("claypit", fallback.getBuildingTag());
        // The tag override is trimmed, and a limit override of 0 is kept rather than treated as
        // unset.
        assertEquals(0, fallback.getTownhallLimit());
        // With the fallback off and no outputs of its own, the recipe has no outputs.
        assertEquals(List.of(), GoalSpotRecipe.create(rl("millenaire:nofallback"), silk, List.of()).getOutputs());
        assertEquals("[3 millenaire:cotton]", GoalSpotRecipe.create(rl("millenaire:own"), silk, List.of()).getOutputs().toString());

        // With no overrides the output, tag and limit come from the goal, and the buildings are
        // those found by its tag.
        GoalSpotRecipe stock = GoalSpotRecipe.create(rl("millenaire:gather_silk"), silk, List.of());
        assertEquals("[1 millenaire:silk]", stock.getOutputs().toString());
        assertEquals("silkwormfarm", stock.getBuildingTag());
        assertEquals(128, stock.getTownhallLimit());
        assertEquals(List.of(rl("millenaire:byzantines/silkfarm")),
                stock.getAssociatedBuildingIds().stream().map(BuildingPlanSet::id).toList());
    }

    @Test
    void harvestLootOutputGrid() {
        // Two loot outputs stack in one column at x 108, 18 apart.
        assertEquals(List.of("OUTPUT 108,6 1", "OUTPUT 108,24 1"),
                slots(new GoalLootRecipe(ID, "k", "fishing", List.of(), stacks("minecraft:cod", "minecraft:ink_sac"), List.of())));
        // 3 columns by 2 rows; the last slot cycles through outputs 6 to 8.
        List<ItemStack> eight = stacks("minecraft:cod", "minecraft:ink_sac", "minecraft:beef", "minecraft:leather",
                "minecraft:mutton", "minecraft:feather", "minecraft:apple", "minecraft:wheat");
        // Columns are 18 apart from x 96 and rows sit at y 4 and 22.
        assertEquals(List.of("OUTPUT 96,4 1", "OUTPUT 114,4 1", "OUTPUT 132,4 1", "OUTPUT 96,22 1", "OUTPUT 114,22 1",
                "OUTPUT 132,22 3"), slots(new GoalLootRecipe(ID, "k", "fishing", List.of(), eight, List.of())));
        // With an irrigation bonus: one column at 102 and the bonus at 128, or 2 columns and the bonus at 134.
        ItemStack rice = stack("millenaire:rice");
        assertEquals(List.of("INPUT 6,15 1", "OUTPUT 102,15 1", "OUTPUT 128,15 1"), slots(new GoalHarvestRecipe(ID, "k",
                "paddy_harvesting", List.of(in("minecraft:wheat_seeds")), List.of(rice), List.of(), rice, 7, null)));
        // The fourth slot cycles outputs 4 and 5, and the bonus moves to 134 beside the two
        // columns.
        assertEquals(List.of("OUTPUT 96,4 1", "OUTPUT 114,4 1", "OUTPUT 96,22 1", "OUTPUT 114,22 2", "OUTPUT 134,15 1"),
                slots(new GoalHarvestRecipe(ID, "k", "paddy_harvesting", List.of(), eight.subList(0, 5), List.of(), rice, 7, null)));
    }

    @Test
    void configAndDefaultGridAndEntityEggSlot() {
        // The default view puts inputs 18 apart from x 6 on the row at y 15 and the output at 108.
        assertEquals(List.of("INPUT 6,15 1", "INPUT 24,15 1", "OUTPUT 108,15 1"), slots(new GoalCraftingRecipe(ID, "k",
                "crafting", List.of(in("minecraft:wheat"), in("minecraft:apple")), stacks("minecraft:bread"), List.of())));

        // 2 inputs and 5 catalysts: two rows, the 7th entry dropped.
        String axe = "{\"item\": \"minecraft:iron_axe\"}";
        GoalConfigRecipe config = fromConfig("f.json", "{\"inputs\": [{\"tag\": \"minecraft:axes\"}, {\"item\": \"minecraft:wheat\"}],"
                + " \"catalysts\": [" + String.join(",", Collections.nCopies(5, axe)) + "]}", null);
        // The tag input cycles through both axes; with three slots per row from y 4 to 22, only
        // six of the seven entries fit.
        assertEquals(List.of("INPUT 6,4 2", "INPUT 24,4 1", "CATALYST 42,4 1", "CATALYST 6,22 1", "CATALYST 24,22 1",
                "CATALYST 42,22 1"), slots(config));

        ItemStack beef = stack("minecraft:beef");
        // A spawn egg is shown as a catalyst at 42,15; with ItemStack.EMPTY no slot is added for
        // the entity.
        assertEquals(List.of("CATALYST 42,15 1", "OUTPUT 108,15 1"), slots(new GoalEntityInteractionRecipe(ID, "k",
                "slaughter", List.of(), List.of(beef), List.of(), "minecraft:cow", stack("minecraft:cow_spawn_egg"), 2, 8)));
        assertEquals(List.of("OUTPUT 108,15 1"), slots(new GoalEntityInteractionRecipe(ID, "k",
                "slaughter", List.of(), List.of(beef), List.of(), "minecraft:pig", ItemStack.EMPTY, null, null)));
    }
}
