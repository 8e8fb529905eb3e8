/*
 * Turns Millénaire's loaded goals into the mod's recipe list in three passes: gathering goals,
 * then spot goals found anywhere in the registry, then the custom goal configs. One
 * goal-to-villager index is built per call from MillenaireAPIHelper's cached villagers, and all
 * three passes use it. Each producer returns null for a goal it cannot show; that goal is skipped
 * and not counted. Every call builds a new mutable list, so callers may split or change it freely.
 */
package com.fendelin.millenairejeim.jei.crafting;

import com.fendelin.millenairejeim.config.CustomGoalConfigEntry;
import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.jei.crafting.type.GoalConfigRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalSpotRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.util.MMLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.GoalRegistry;
import org.millenaire.goal.gathering.GatheringGoal;
import org.millenaire.goal.impl.SpotGatheringGoal;

/**
 * Builds every recipe the mod shows, for the JEI plugin and both exports, from the goal registry
 * and the custom goal configs.
 */
public final class MillCraftingRecipeMaker {

    private MillCraftingRecipeMaker() {
        // Utility class.
    }

    /**
     * Gathering recipes first, then spot recipes, then config recipes. A null registry gives no
     * recipes at all, as Millénaire has not loaded its content yet.
     */
    public static List<IMillCraftingRecipe> initRecipes(@Nullable GoalRegistry goalRegistry) {
        List<IMillCraftingRecipe> recipes = new ArrayList<>();
        if (goalRegistry == null) {
            return recipes;
        }
        // Built once per call and shared by all three passes below. It reflects whatever villagers
        // MillenaireAPIHelper has cached at this moment.
        Map<ResourceLocation, List<VillagerType>> goalToVillagers = mapGoalsToVillagers();

        int gatheringCount = 0;
        for (GatheringGoal goal : goalRegistry.getGatheringGoals()) {
            // Villager types may list either the goal id or its gathering-type id.
            Set<VillagerType> villagers = new LinkedHashSet<>(goalToVillagers.getOrDefault(goal.id(), List.of()));
            // Merges both lookups without repeats, keeping order. For example, goal-id villagers
            // [A, B] and type-id villagers [B, C] give [A, B, C].
            villagers.addAll(goalToVillagers.getOrDefault(goal.getGatheringType().id(), List.of()));
            // The recipe is parsed from the gathering type, not from the goal. The set is copied
            // into a list because parse takes a List.
            IMillCraftingRecipe recipe = MillCraftingRecipe.parse(goal.getGatheringType(), new ArrayList<>(villagers));
            if (recipe != null) {
                recipes.add(recipe);
                gatheringCount++;
            }
        }

        // Spot goals are not among the gathering goals, so the whole registry is scanned for them.
        int spotCount = 0;
        for (ResourceLocation goalId : goalRegistry.getAllIds()) {
            if (goalRegistry.get(goalId) instanceof SpotGatheringGoal spotGoal) {
                // Spot recipes get only the villagers that list this goal id itself; no
                // gathering-type id is merged in.
                GoalSpotRecipe recipe = GoalSpotRecipe.create(goalId, spotGoal, goalToVillagers.getOrDefault(goalId, List.of()));
                if (recipe != null) {
                    recipes.add(recipe);
                    spotCount++;
                }
            }
        }

        int configCount = 0;
        for (CustomGoalConfigEntry entry : MillJeiConfigManager.getCustomGoalConfigs()) {
            // The whole index is passed, so each config entry can look up villagers for whichever
            // goal ids it names.
            GoalConfigRecipe recipe = GoalConfigRecipe.fromConfig(entry, goalToVillagers);
            if (recipe != null) {
                recipes.add(recipe);
                configCount++;
            }
        }

        // Logs the same message in Chinese, English and French. Every add above raises exactly one
        // counter, so the three counts always sum to recipes.size().
        MMLog.info("[Millenaire-JEI] 已生成 {} 条配方（采集目标: {}，地点采集: {}，配置目标: {}）。",
                "[Millenaire-JEI] Built {} recipes (gathering goals: {}, spot gathering: {}, configured goals: {}).",
                "[Millenaire-JEI] {} recettes créées (objectifs de collecte: {}, collecte sur site: {}, objectifs configurés: {}).",
                recipes.size(), gatheringCount, spotCount, configCount);
        return recipes;
    }

    /**
     * Goal id to the villager types whose goals() list it, in villager load order.
     */
    private static Map<ResourceLocation, List<VillagerType>> mapGoalsToVillagers() {
        Map<ResourceLocation, List<VillagerType>> map = new LinkedHashMap<>();
        for (VillagerType villager : MillenaireAPIHelper.getAllVillagers()) {
            // Every villager type is expected to return a non-null goals() list, since it is
            // iterated without a check.
            for (ResourceLocation goalId : villager.goals()) {
                List<VillagerType> villagers = map.computeIfAbsent(goalId, k -> new ArrayList<>());
                // A villager listing the same goal twice still appears once.
                if (!villagers.contains(villager)) {
                    villagers.add(villager);
                }
            }
        }
        return map;
    }
}
