/*
 * Checks MillenaireAnomalyAnalyzer's unreachable-input and semantic-mismatch reports against the
 * sample content. Before each test a fresh game is loaded and a producer index is built from its
 * goal registry with an empty second list. Each test then builds a synthetic GoalCraftingRecipe
 * with craft and compares the returned list of short report strings exactly, so both the order and
 * the wording of every report are pinned.
 */
package com.fendelin.millenairejeim.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fendelin.millenairejeim.TestGame;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.jei.crafting.type.GoalCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.millenaire.Millenaire;
import org.millenaire.culture.VillagerType;

/** The anomaly checks of MillenaireAnomalyAnalyzer on the sample content's producer index. */
class AnalyzerTest {
    /**
     * Rebuilt before every test from the freshly loaded registry, so no test sees another's index.
     */
    private MillenaireAnomalyAnalyzer.ProducerIndex index;

    @BeforeEach
    void setUp() {
        TestGame.fresh();
        // Must follow fresh(), because the index is read from the goal registry that loadContent
        // just filled.
        index = MillenaireAnomalyAnalyzer.buildProducerIndex(Millenaire.getGoalRegistry(), List.of());
    }

    /** A crafting recipe; villagers are ids, outputs and inputs item ids (inputs after "<-"). */
    private static GoalCraftingRecipe craft(String id, String goalKey, List<String> villagers, String... items) {
        // Splits the items at the first "<-". For ("a", "<-", "b", "c"), arrow is 1, giving
        // outputs [a] and inputs [b, c]. With no arrow, indexOf gives -1, so every item is an
        // output and the inputs are empty.
        int arrow = Arrays.asList(items).indexOf("<-");
        List<String> outs = Arrays.asList(items).subList(0, arrow < 0 ? items.length : arrow);
        List<String> ins = arrow < 0 ? List.of() : Arrays.asList(items).subList(arrow + 1, items.length);
        // Each villager id is resolved through MillenaireAPIHelper, whose cache fresh() has just
        // cleared. The cultures the analyzer checks come from these villagers.
        List<VillagerType> vts = villagers.stream().map(v -> MillenaireAPIHelper.getVillager(ResourceLocation.parse(v))).toList();
        // Every input is wrapped with a count of 1, and the recipe type is always "crafting".
        return new GoalCraftingRecipe(ResourceLocation.parse(id), goalKey, "crafting",
                ins.stream().map(i -> new IMillCraftingRecipe.IngredientWithCount(Ingredient.of(item(i).getItem()), 1)).toList(),
                outs.stream().map(AnalyzerTest::item).toList(), vts);
    }

    private static ItemStack item(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    @Test
    void unreachableInputsByCultureAndGlobally() {
        // Cider apples are harvested by the norman lumberman only; nothing produces olives.
        GoalCraftingRecipe byzantine = craft("millenaire:t1", "t1", List.of("millenaire:byzantines/silkworker"),
                "millenaire:cider", "<-", "millenaire:cider_apple", "millenaire:olives");
        // Reports follow input order. An input made somewhere but not by the recipe's culture gets
        // missing_in plus that culture. An input made nowhere gets global=NONE plus the cultures
        // it was checked for.
        assertEquals(List.of("millenaire:cider_apple[missing_in:byzantines]",
                        "millenaire:olives[global=NONE,cultures:byzantines]"),
                MillenaireAnomalyAnalyzer.checkUnreachableInputs(byzantine, index));
        GoalCraftingRecipe norman = craft("millenaire:t2", "t2", List.of("millenaire:norman/farmer"),
                "millenaire:cider", "<-", "millenaire:cider_apple");
        // A norman villager shares the lumberman's culture, so the cider apple counts as reachable
        // and nothing is reported.
        assertEquals(List.of(), MillenaireAnomalyAnalyzer.checkUnreachableInputs(norman, index));
        // No villagers and no buildings: only "produced anywhere" counts.
        GoalCraftingRecipe noCulture = craft("millenaire:t3", "t3", List.of(),
                "millenaire:cider", "<-", "millenaire:cider_apple", "millenaire:olives");
        // With no culture to check, the cider apple counts as reachable because it is produced
        // somewhere, and olives lose the cultures suffix.
        assertEquals(List.of("millenaire:olives[global=NONE]"), MillenaireAnomalyAnalyzer.checkUnreachableInputs(noCulture, index));
    }

    @Test
    void semanticMismatches() {
        // The goal key gather_silk names silk, but the only output is white wool and nothing feeds
        // it, so a material mismatch is expected.
        assertEquals(List.of("material(silk->out:white_wool)"), MillenaireAnomalyAnalyzer.checkSemanticMismatches(
                craft("millenaire:t1", "gather_silk", List.of(), "minecraft:white_wool"), index));
        // Wool already named by an input is no mismatch.
        assertEquals(List.of(), MillenaireAnomalyAnalyzer.checkSemanticMismatches(
                craft("millenaire:t1", "gather_silk", List.of(), "minecraft:white_wool", "<-", "minecraft:white_wool"), index));
        // make_cider keeps at most 64 millenaire:cider per building.
        assertEquals(List.of("buildingLimit(millenaire:cider!=out:millenaire:cider_apple)"),
                MillenaireAnomalyAnalyzer.checkSemanticMismatches(
                        craft("millenaire:make_cider", "make_cider", List.of(), "millenaire:cider_apple"), index));
        // An olive_oil output from make_cider is expected to pass, unlike the cider_apple output
        // above, so the building-limit check does not flag just any output that differs from the
        // limited item.
        assertEquals(List.of(), MillenaireAnomalyAnalyzer.checkSemanticMismatches(
                craft("millenaire:make_cider", "make_cider", List.of(), "millenaire:olive_oil"), index));
        // Once the limited item millenaire:cider is among the outputs, the extra cider_apple
        // output is expected to raise nothing.
        assertEquals(List.of(), MillenaireAnomalyAnalyzer.checkSemanticMismatches(
                craft("millenaire:make_cider", "make_cider", List.of(), "millenaire:cider_apple", "millenaire:cider"), index));
    }
}
