/*
 * Turns a user config entry into a display recipe and supplies that recipe's display name and
 * building list. fromConfig normalises ids, converts input, catalyst and output specs, and
 * collects villagers and buildings. It skips entries whose three item lists are all empty, then
 * attaches output tooltips, extra info and custom summaries to the built recipe. Each instance
 * keeps its title, bound goal ids, explicit buildings and building tags. Its building list is the
 * explicit buildings plus, when enabled, the villager-derived ones from the base class, passed
 * through each tag in turn, then deduplicated and sorted by id.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.fendelin.millenairejeim.config.CustomGoalConfigEntry;
import com.fendelin.millenairejeim.config.GoalItemConfigSpec;
import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.helper.MillenaireLocalizeHelper;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;
import com.fendelin.millenairejeim.util.MMLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;

public class GoalConfigRecipe extends MillCraftingBaseRecipe {
    /**
     * The constructor replaces null strings with "" and null lists with empty unmodifiable copies,
     * so the getters and overrides below never see null.
     */
    private final String sourceConfigFile;
    private final String titleKey;
    private final String titleFallback;
    private final List<ResourceLocation> boundGoalIds;
    private final List<BuildingPlanSet> explicitBuildings;
    private final List<String> buildingTags;
    private final boolean autoBindBuildingsFromVillagers;

    public GoalConfigRecipe(
            ResourceLocation id,
            String goalKey,
            String handlerId,
            List<IMillCraftingRecipe.IngredientWithCount> inputs,
            List<ItemStack> outputs,
            List<ItemStack> catalysts,
            List<VillagerType> villagerTypes,
            String sourceConfigFile,
            String titleKey,
            String titleFallback,
            List<ResourceLocation> boundGoalIds,
            List<BuildingPlanSet> explicitBuildings,
            List<String> buildingTags,
            boolean autoBindBuildingsFromVillagers
    ) {
        super(id, goalKey, handlerId, inputs, outputs, catalysts, villagerTypes);
        this.sourceConfigFile = sourceConfigFile != null ? sourceConfigFile : "";
        this.titleKey = titleKey != null ? titleKey : "";
        this.titleFallback = titleFallback != null ? titleFallback : "";
        this.boundGoalIds = boundGoalIds != null ? List.copyOf(boundGoalIds) : List.of();
        this.explicitBuildings = explicitBuildings != null ? List.copyOf(explicitBuildings) : List.of();
        this.buildingTags = buildingTags != null ? List.copyOf(buildingTags) : List.of();
        this.autoBindBuildingsFromVillagers = autoBindBuildingsFromVillagers;
    }

    public String getSourceConfigFile() {
        return sourceConfigFile;
    }

    public List<ResourceLocation> getBoundGoalIds() {
        return boundGoalIds;
    }

    public List<String> getBuildingTags() {
        return buildingTags;
    }

    @Override
    @Nullable
    public String getBuildingTag() {
        // Multiple tags are joined for display, e.g. ["market", "inn"] gives "market, inn"; no
        // tags gives null.
        return buildingTags.isEmpty() ? null : String.join(", ", buildingTags);
    }

    @Override
    public Component getDisplayGoalName() {
        // Precedence: a translation key, falling back to the literal title or else the key text
        // itself; then the literal title alone; then the goal name looked up from the goal key.
        if (!titleKey.isBlank()) {
            String fallback = !titleFallback.isBlank() ? titleFallback : titleKey;
            return Component.translatableWithFallback(titleKey, fallback);
        }
        if (!titleFallback.isBlank()) {
            return Component.literal(titleFallback);
        }
        return MillenaireLocalizeHelper.getGoalName(getGoalKey());
    }

    @Override
    public List<BuildingPlanSet> getAssociatedBuildingIds() {
        // The LinkedHashSet drops buildings listed both explicitly and via villagers and keeps
        // explicit ones first until the final sort.
        Set<BuildingPlanSet> merged = new LinkedHashSet<>();
        if (explicitBuildings != null) {
            merged.addAll(explicitBuildings);
        }
        List<BuildingPlanSet> villagerBuildings = autoBindBuildingsFromVillagers
                ? super.getAssociatedBuildingIds()
                : Collections.emptyList();
        merged.addAll(villagerBuildings);

        List<BuildingPlanSet> current = new ArrayList<>(merged);
        // Each tag is applied to the result of the previous one, so with two tags the second works
        // on what the first returned.
        for (String tag : buildingTags) {
            current = GoalSpotRecipe.resolveBuildingsWithTag(current, getVillagerTypes(), tag);
        }
        // Null entries are removed and the list is sorted by id string, or by buildingId when id
        // is null, so the shown order does not depend on insertion order.
        return current.stream()
                .filter(Objects::nonNull)
                .distinct()
                .sorted(Comparator.comparing(b ->
                        b.id() != null ? b.id().toString() : String.valueOf(b.buildingId())))
                .toList();
    }

    @Nullable
    public static GoalConfigRecipe fromConfig(
            CustomGoalConfigEntry entry,
            Map<ResourceLocation, List<VillagerType>> goalToVillagersMap
    ) {
        // A null or disabled entry yields no recipe.
        if (entry == null || !entry.isEnabled()) {
            return null;
        }

        // "custom_goals" is the source name used in log messages, in spec conversion and as the
        // last fallback for the goal key and recipe id.
        String sourceFile = entry.sourceFile != null ? entry.sourceFile : "custom_goals";
        List<ResourceLocation> boundGoals = parseGoalIds(entry.goalIds);
        // Goal key precedence: the trimmed explicit key, else the path of the first bound goal,
        // else the sanitized source file stem. For example, goalIds [" Harvest_Wheat "] gives
        // millenaire:harvest_wheat and the key "harvest_wheat".
        String goalKey = (entry.goalKey != null && !entry.goalKey.isBlank())
                ? entry.goalKey.trim()
                : !boundGoals.isEmpty() ? boundGoals.get(0).getPath() : sanitizeFileStem(sourceFile);
        ResourceLocation recipeId = resolveRecipeId(entry.id, goalKey, sourceFile);
        // Handler ids are trimmed and lowercased with Locale.ROOT; absent or blank ids become
        // "custom_goal".
        String handlerId = (entry.handlerId != null && !entry.handlerId.isBlank())
                ? entry.handlerId.trim().toLowerCase(Locale.ROOT) : "custom_goal";

        // Null specs are skipped, and so are specs whose conversion returns null.
        List<IMillCraftingRecipe.IngredientWithCount> inputs = new ArrayList<>();
        if (entry.inputs != null) {
            for (GoalItemConfigSpec spec : entry.inputs) {
                if (spec == null) {
                    continue;
                }
                IMillCraftingRecipe.IngredientWithCount ing = spec.toIngredientWithCount(sourceFile);
                if (ing != null) {
                    inputs.add(ing);
                }
            }
        }

        // Catalysts and outputs are kept only when the spec converts to a non-empty stack.
        List<ItemStack> catalysts = new ArrayList<>();
        if (entry.catalysts != null) {
            for (GoalItemConfigSpec spec : entry.catalysts) {
                if (spec == null) {
                    continue;
                }
                ItemStack stack = spec.toItemStack(sourceFile);
                if (!stack.isEmpty()) {
                    catalysts.add(stack);
                }
            }
        }

        List<ItemStack> outputs = new ArrayList<>();
        if (entry.outputs != null) {
            for (GoalItemConfigSpec spec : entry.outputs) {
                if (spec == null) {
                    continue;
                }
                ItemStack stack = spec.toItemStack(sourceFile);
                if (!stack.isEmpty()) {
                    outputs.add(stack);
                }
            }
        }

        // An entry with nothing to show is logged in three languages and dropped, not shown as a
        // blank recipe.
        if (inputs.isEmpty() && catalysts.isEmpty() && outputs.isEmpty()) {
            MMLog.warn(
                    "[Millenaire-JEI] 配置 Goal '{}' ({}) 的 inputs/catalysts/outputs 均为空，已跳过展示。",
                    "[Millenaire-JEI] Configured Goal '{}' ({}) has empty inputs, catalysts, and outputs; skipped.",
                    "[Millenaire-JEI] Le Goal configuré '{}' ({}) n'a ni entrées, ni catalyseurs, ni sorties ; ignoré.",
                    recipeId, sourceFile);
            return null;
        }

        // The LinkedHashSet lists explicitly named villagers first and adds each villager only
        // once, even when a bound goal maps to it too.
        Set<VillagerType> matchedVillagers = new LinkedHashSet<>();
        if (entry.villagerIds != null) {
            for (String rawVid : entry.villagerIds) {
                VillagerType vt = resolveVillagerById(rawVid);
                if (vt != null) {
                    matchedVillagers.add(vt);
                }
            }
        }
        // Auto-binding adds the villagers mapped to each bound goal; goals missing from the map
        // add none.
        if (entry.shouldAutoBindGoalVillagers() && goalToVillagersMap != null) {
            for (ResourceLocation gid : boundGoals) {
                List<VillagerType> found = goalToVillagersMap.get(gid);
                if (found != null) {
                    matchedVillagers.addAll(found);
                }
            }
        }

        List<BuildingPlanSet> explicitBuildings = new ArrayList<>();
        if (entry.buildingIds != null) {
            for (String rawBid : entry.buildingIds) {
                // Blank or unparsable building ids are skipped. Unlike goal and villager ids,
                // these are neither lowercased nor given the millenaire namespace, so a bare id
                // parses under minecraft.
                if (rawBid == null || rawBid.isBlank()) continue;
                ResourceLocation bid = ResourceLocation.tryParse(rawBid.trim());
                if (bid == null) continue;
                BuildingPlanSet bps = MillenaireAPIHelper.getBuildingPlanSet(bid);
                // Duplicate plan sets are kept once, in first-listed order.
                if (bps != null && !explicitBuildings.contains(bps)) {
                    explicitBuildings.add(bps);
                }
            }
        }

        List<String> cleanTags = new ArrayList<>();
        if (entry.buildingTags != null) {
            for (String tag : entry.buildingTags) {
                if (tag != null && !tag.isBlank()) {
                    cleanTags.add(tag.trim());
                }
            }
        }

        // The villager set is copied into a list in insertion order.
        GoalConfigRecipe recipe = new GoalConfigRecipe(
                recipeId,
                goalKey,
                handlerId,
                inputs,
                outputs,
                catalysts,
                new ArrayList<>(matchedVillagers),
                sourceFile,
                entry.titleKey,
                entry.title,
                boundGoals,
                explicitBuildings,
                cleanTags,
                entry.shouldAutoBindBuildingsFromVillagers()
        );
        // This second pass runs after construction because tooltips attach to the recipe. Specs
        // are converted again to find each output Item, and specs that gave an empty stack get no
        // tooltips, as in the first pass.
        if (entry.outputs != null) {
            for (GoalItemConfigSpec spec : entry.outputs) {
                if (spec == null) {
                    continue;
                }
                ItemStack stack = spec.toItemStack(sourceFile);
                if (!stack.isEmpty()) {
                    List<Component> itemTips = spec.buildTooltips();
                    if (!itemTips.isEmpty()) {
                        recipe.addOutputTooltips(stack.getItem(), itemTips);
                    }
                }
            }
        }
        // Extra info is set only when a key or literal text is present; an empty tooltip list is
        // passed as null.
        if ((entry.extraInfoKey != null && !entry.extraInfoKey.isBlank())
                || (entry.extraInfo != null && !entry.extraInfo.isBlank())) {
            Component extraLine = MillJeiConfigManager.resolveComponent(
                    entry.extraInfoKey,
                    entry.extraInfo,
                    entry.extraInfoArgs
            );
            List<Component> extraTooltips = MillJeiConfigManager.resolveComponentList(
                    entry.extraTooltipKeys,
                    entry.extraTooltips
            );
            recipe.setExtraInfo(extraLine, extraTooltips.isEmpty() ? null : extraTooltips);
        }
        // Both summaries are used as literal text, without translation.
        if (entry.villagerSummary != null && !entry.villagerSummary.isBlank()) {
            recipe.setCustomVillagerSummary(Component.literal(entry.villagerSummary));
        }
        if (entry.buildingSummary != null && !entry.buildingSummary.isBlank()) {
            recipe.setCustomBuildingSummary(Component.literal(entry.buildingSummary));
        }
        return recipe;
    }

    private static List<ResourceLocation> parseGoalIds(@Nullable List<String> rawGoalIds) {
        // Each goal id is trimmed and lowercased, gets the millenaire namespace if it has none,
        // and is dropped if unparsable or already listed. For example, " Chop_Trees " becomes
        // millenaire:chop_trees.
        if (rawGoalIds == null || rawGoalIds.isEmpty()) {
            return List.of();
        }
        List<ResourceLocation> parsed = new ArrayList<>();
        for (String raw : rawGoalIds) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            String normalized = raw.trim().toLowerCase(Locale.ROOT);
            if (!normalized.contains(":")) {
                normalized = "millenaire:" + normalized;
            }
            ResourceLocation rl = ResourceLocation.tryParse(normalized);
            if (rl != null && !parsed.contains(rl)) {
                parsed.add(rl);
            }
        }
        return parsed;
    }

    private static ResourceLocation resolveRecipeId(@Nullable String rawId, String goalKey, String sourceFile) {
        // A usable raw id is lowercased and used as is; "MyMod:Foo" gives mymod:foo, and a bare
        // "foo" parses under minecraft.
        if (rawId != null && !rawId.isBlank()) {
            ResourceLocation parsed = ResourceLocation.tryParse(rawId.trim().toLowerCase(Locale.ROOT));
            if (parsed != null) {
                return parsed;
            }
        }
        // Otherwise the id is derived, e.g. goal key "chop trees" gives
        // millenaire:custom_chop_trees.
        String path = "custom_" + sanitizeFileStem((goalKey != null && !goalKey.isBlank()) ? goalKey : sourceFile);
        return ResourceLocation.fromNamespaceAndPath("millenaire", path);
    }

    private static String sanitizeFileStem(String raw) {
        // ".json" is removed before lowercasing, so "Wood Goals.json" gives "wood_goals" but
        // "Foo.JSON" keeps "foo.json". Characters outside a-z, 0-9, underscore, dot, slash and
        // hyphen become underscores, and an empty result becomes "unknown".
        String stem = raw.replace(".json", "").toLowerCase(Locale.ROOT);
        stem = stem.replaceAll("[^a-z0-9_./-]", "_");
        return stem.isEmpty() ? "unknown" : stem;
    }

    @Nullable
    private static VillagerType resolveVillagerById(@Nullable String rawId) {
        if (rawId == null || rawId.isBlank()) {
            return null;
        }
        String trimmed = rawId.trim().toLowerCase(Locale.ROOT);
        // Bare villager ids get the millenaire namespace, like goal ids.
        ResourceLocation rl = ResourceLocation.tryParse(trimmed.contains(":") ? trimmed : "millenaire:" + trimmed);
        if (rl == null) {
            return null;
        }
        // An exact registry lookup is tried before the looser path match.
        VillagerType direct = MillenaireAPIHelper.getVillager(rl);
        if (direct != null) {
            return direct;
        }
        // Fallback: match by identical path, or by a path ending in "/<path>"
        Collection<VillagerType> all = MillenaireAPIHelper.getAllVillagers();
        if (all != null) {
            // The first villager in getAllVillagers order that matches wins, so "farmer" can
            // resolve to whichever culture's ".../farmer" comes first.
            String suffix = "/" + rl.getPath();
            for (VillagerType vt : all) {
                if (vt != null && vt.id() != null
                        && (vt.id().getPath().equals(rl.getPath())
                            || vt.id().getPath().endsWith(suffix))) {
                    return vt;
                }
            }
        }
        return null;
    }
}
