/*
 * Builds JEI recipe entries for spot-gathering villager goals from a goal object and an optional
 * config entry, and keeps the building tag and townhall stock limit the recipe was built with.
 * create reads the goal's building tag, stock item and townhall limit by reflection. With no
 * config entry, the stock item becomes the only output. With a config entry, its specs become
 * inputs, catalysts and outputs, and its overrides replace the reflected values. Extra info and
 * per-output tooltips are attached after construction. resolveBuildingsWithTag is a separate
 * static helper that merges a base building list with buildings looked up by tag for the given
 * villagers' cultures.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.fendelin.millenairejeim.config.GoalItemConfigSpec;
import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.config.SpotGatheringConfigEntry;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.helper.SafeReflectionHelper;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.impl.SpotGatheringGoal;

/**
 * 地点采集目标配方：表示村民在特定地点采集资源来达成目标
 * - 可选的建筑标签限制和城镇大厅库存限额
 * - 允许关联到特定建筑标签的采集目标
 */
public class GoalSpotRecipe extends MillCraftingBaseRecipe {
    /**
     * Never null: a null constructor argument is stored as the empty string, which callers treat
     * as having no tag.
     */
    private final String buildingTag;
    /**
     * A value of zero or less means create adds no stock-limit tooltip.
     */
    private final int townhallLimit;

    public GoalSpotRecipe(ResourceLocation id, String goalKey,
                          List<IMillCraftingRecipe.IngredientWithCount> inputs, List<ItemStack> outputs, List<ItemStack> catalysts, List<VillagerType> villagers,
                          String buildingTag, int townhallLimit) {
        super(id, goalKey, "spot_gathering", inputs, outputs, catalysts, villagers);
        this.buildingTag = buildingTag != null ? buildingTag : "";
        this.townhallLimit = townhallLimit;
        // The tag is normalized first, so the base class receives "" rather than null.
        setTagConstraints(this.buildingTag, null);
    }

    @Override
    public String getBuildingTag() { return buildingTag; }
    public int getTownhallLimit() { return townhallLimit; }

    @Override
    public List<BuildingPlanSet> getAssociatedBuildingIds() {
        return super.getAssociatedBuildingIds();
    }

    /**
     * A null base list counts as empty. A null or blank tag skips the lookup, so the result is
     * then just the base list filtered and sorted.
     */
    public static List<BuildingPlanSet> resolveBuildingsWithTag(List<BuildingPlanSet> baseBuildings, List<VillagerType> villagerTypes, @Nullable String buildingTag) {
        Set<BuildingPlanSet> merged = new LinkedHashSet<>(baseBuildings != null ? baseBuildings : List.of());
        if (buildingTag != null && !buildingTag.isBlank()) {
            // Holds the distinct cultures of the non-null villager types whose culture is
            // non-null. It may stay empty and is still passed to the lookup.
            Set<ResourceLocation> villagerCultures = new LinkedHashSet<>();
            if (villagerTypes != null) {
                for (VillagerType vt : villagerTypes) {
                    if (vt != null && vt.culture() != null) {
                        villagerCultures.add(vt.culture());
                    }
                }
            }
            // The LinkedHashSet drops duplicates between the base list and the tag lookup,
            // according to BuildingPlanSet equality.
            merged.addAll(MillenaireAPIHelper.getBuildingsByTag(buildingTag, null, villagerCultures));
        }
        // Nulls are filtered out before sorting, so the comparator never sees a null entry. The
        // sort key is the id string, or the buildingId text when id is null, so the output order
        // does not depend on input order.
        return merged.stream()
                .filter(Objects::nonNull)
                .sorted(Comparator.comparing(b -> b.id() != null ? b.id().toString() : String.valueOf(b.buildingId())))
                .toList();
    }

    /**
     * 从 SpotGatheringGoal 创建此配方
     */
    @Nullable
    public static GoalSpotRecipe create(ResourceLocation goalId, SpotGatheringGoal spotGoal, List<VillagerType> villagers) {
        // Callers must handle a null result. The method also returns null for a disabled config or
        // a recipe with nothing to show.
        if (goalId == null || spotGoal == null) {
            return null;
        }
        
        // 获取采集相关信息
        String buildingTag = SafeReflectionHelper.readStringField(spotGoal, "buildingTag");
        Item stockItem = SafeReflectionHelper.readSupplierField(spotGoal, "stockItem", Item.class);
        // The default 0 means a goal without a readable limit gets no limit tooltip unless a
        // config override sets one.
        int townhallLimit = SafeReflectionHelper.readIntField(spotGoal, "townhallLimit", 0);
        
        SpotGatheringConfigEntry config = MillJeiConfigManager.findSpotConfig(goalId);
        List<IMillCraftingRecipe.IngredientWithCount> inputs = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();
        List<ItemStack> catalysts = new ArrayList<>();
        Component extraLine = null;
        List<Component> extraTooltip = List.of();
        List<Component> sharedOutputTooltips = List.of();
        
        // An unconfigured goal is reported with its stock key, tag and limit. It has no inputs or
        // catalysts, so it survives the emptiness check only if its stock item is neither null nor
        // AIR.
        if (config == null) {
            String stockKey = stockItem != null && stockItem != Items.AIR
                ? BuiltInRegistries.ITEM.getKey(stockItem).toString()
                : "none";
            MillJeiConfigManager.warnUninjectedSpotGoal(goalId, stockKey, buildingTag, townhallLimit);
            if (stockItem != null && stockItem != Items.AIR) {
                outputs.add(new ItemStack(stockItem));
            }
        } else {
            if (!config.isEnabled()) {
                return null;
            }
            // This label is passed to every spec conversion and defaults to "spot_gathering" when
            // the config has no source file.
            String sourceFile = config.sourceFile != null ? config.sourceFile : "spot_gathering";

            // In this loop and the next two, null specs are skipped, and specs that convert to
            // null or to an empty stack are dropped.
            if (config.inputs != null) {
                for (GoalItemConfigSpec spec : config.inputs) {
                    if (spec == null) continue;
                    IMillCraftingRecipe.IngredientWithCount ing = spec.toIngredientWithCount(sourceFile);
                    if (ing != null) inputs.add(ing);
                }
            }
            if (config.catalysts != null) {
                for (GoalItemConfigSpec spec : config.catalysts) {
                    if (spec == null) continue;
                    ItemStack stack = spec.toItemStack(sourceFile);
                    if (!stack.isEmpty()) catalysts.add(stack);
                }
            }
            if (config.outputs != null) {
                for (GoalItemConfigSpec spec : config.outputs) {
                    if (spec == null) continue;
                    ItemStack stack = spec.toItemStack(sourceFile);
                    if (!stack.isEmpty()) outputs.add(stack);
                }
            }
            
            // The reflected stock item is used only when the config produced no usable outputs and
            // the config allows this fallback.
            if (outputs.isEmpty() && config.shouldUseReflectedStockItemFallback() && stockItem != null && stockItem != Items.AIR) {
                outputs.add(new ItemStack(stockItem));
            }
            // A blank override keeps the reflected tag. A non-blank override is trimmed, so " farm
            // " becomes "farm".
            if (config.buildingTagOverride != null && !config.buildingTagOverride.isBlank()) {
                buildingTag = config.buildingTagOverride.trim();
            }
            // A null override keeps the reflected limit, while an override of 0 suppresses the
            // limit tooltip.
            if (config.townhallLimitOverride != null) {
                townhallLimit = config.townhallLimitOverride;
            }
            
            if ((config.extraInfoKey != null && !config.extraInfoKey.isBlank()) ||
                (config.extraInfoText != null && !config.extraInfoText.isBlank())) {
                extraLine = MillJeiConfigManager.resolveComponent(config.extraInfoKey, config.extraInfoText, config.extraInfoArgs);
            }
            extraTooltip = MillJeiConfigManager.resolveComponentList(config.extraTooltipKeys, config.extraTooltips);
            sharedOutputTooltips = MillJeiConfigManager.resolveComponentList(config.outputTooltipKeys, config.outputTooltips);
        }
        
        // A recipe with no inputs, catalysts or outputs is discarded rather than shown empty.
        if (inputs.isEmpty() && catalysts.isEmpty() && outputs.isEmpty()) {
            return null;
        }
        
        String goalKey = goalId.getPath();
        GoalSpotRecipe recipe = new GoalSpotRecipe(goalId, goalKey, inputs, outputs, catalysts, villagers, buildingTag, townhallLimit);
        if (extraLine != null) {
            // The extra tooltip is attached only together with an extra line. An empty tooltip
            // list is passed as null.
            recipe.setExtraInfo(extraLine, extraTooltip.isEmpty() ? null : extraTooltip);
        }
        // Each output spec is converted again to learn its item. When outputs came only from the
        // stock-item fallback, these specs yield empty stacks and add nothing.
        if (config != null && config.outputs != null) {
            String sourceFile = config.sourceFile != null ? config.sourceFile : "spot_gathering";
            for (GoalItemConfigSpec spec : config.outputs) {
                if (spec == null) continue;
                ItemStack stack = spec.toItemStack(sourceFile);
                if (!stack.isEmpty()) {
                    List<Component> itemTips = spec.buildTooltips();
                    if (!itemTips.isEmpty()) {
                        recipe.addOutputTooltips(stack.getItem(), itemTips);
                    }
                }
            }
        }
        // Shared tooltips go on every output, including a fallback stock item, after the per-spec
        // tooltips.
        if (!sharedOutputTooltips.isEmpty()) {
            for (ItemStack out : outputs) {
                recipe.addOutputTooltips(out.getItem(), sharedOutputTooltips);
            }
        }
        // With a limit of 64, every output gets the line "Townhall Stock Limit: 64". It is added
        // after the per-spec and shared tooltips.
        if (townhallLimit > 0) {
            Component limitTip = Component.translatableWithFallback(
                "jei.millenaire.crafting.tooltip.spot_townhall_limit",
                "§7Townhall Stock Limit: %s",
                townhallLimit
            );
            for (ItemStack out : outputs) {
                recipe.addOutputTooltip(out.getItem(), limitTip);
            }
        }
        return recipe;
    }
}
