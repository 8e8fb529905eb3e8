/*
 * Base of every goal recipe, in two layers. The slot lists and villagers are copied once in the
 * constructor and never change. The display extras (summaries, the info line and tooltip, per-item
 * output tooltips and the tag constraint) are mutable and set after construction, so a parser
 * builds the recipe first and other code decorates it later. getAssociatedBuildingIds joins the
 * villagers' home buildings from MillenaireDatabase with the tag constraint through
 * GoalSpotRecipe.resolveBuildingsWithTag.
 */
package com.fendelin.millenairejeim.jei.crafting.type.base;

import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.helper.MillenaireDatabase;
import com.fendelin.millenairejeim.helper.MillenaireLocalizeHelper;
import com.fendelin.millenairejeim.jei.crafting.type.GoalSpotRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/**
 * Shared state of every goal recipe: the slot contents, the villagers, the display extras the
 * views draw, and the building-tag constraint that widens the associated buildings.
 */
public abstract class MillCraftingBaseRecipe implements IMillCraftingRecipe {
    private final ResourceLocation id;
    private final String goalKey;
    private final String handlerId;
    private final List<IngredientWithCount> inputs;
    private final List<ItemStack> outputs;
    private final List<ItemStack> catalysts;
    private final List<VillagerType> villagerTypes;

    /**
     * Null until a setter runs. The getters return that null as is, so readers must handle it, and
     * the same holds for the other display extras.
     */
    @Nullable
    private Component customVillagerSummary;
    @Nullable
    private Component customBuildingSummary;
    @Nullable
    private Component extraInfoLine;
    @Nullable
    private List<Component> extraInfoTooltip;
    // Keyed by item rather than stack, so every stack of an item shares its lines.
    private final Map<Item, List<Component>> outputTooltips = new LinkedHashMap<>();

    // Kept apart from getBuildingTag, which subclasses override with their own display value.
    @Nullable
    private String constraintTag;
    /**
     * Null means the tag lookup falls back to villagerTypes.
     */
    @Nullable
    private List<VillagerType> tagVillagers;

    protected MillCraftingBaseRecipe(ResourceLocation id,
                                     String goalKey,
                                     String handlerId,
                                     List<IngredientWithCount> inputs,
                                     List<ItemStack> outputs,
                                     List<ItemStack> catalysts,
                                     List<VillagerType> villagerTypes) {
        this.id = id;
        this.goalKey = goalKey;
        this.handlerId = handlerId;
        // A null list becomes empty so the getters never return null.
        this.inputs = inputs != null ? List.copyOf(inputs) : List.of();
        // List.copyOf rejects null elements, so any list holding a null throws
        // NullPointerException here.
        this.outputs = outputs != null ? List.copyOf(outputs) : List.of();
        this.catalysts = catalysts != null ? List.copyOf(catalysts) : List.of();
        this.villagerTypes = villagerTypes != null ? List.copyOf(villagerTypes) : List.of();
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String getGoalKey() {
        return goalKey;
    }

    @Override
    public String getHandlerId() {
        return handlerId;
    }

    @Override
    public List<IngredientWithCount> getInputs() {
        return inputs;
    }

    @Override
    public List<ItemStack> getOutputs() {
        return outputs;
    }

    @Override
    public List<ItemStack> getCatalysts() {
        return catalysts;
    }

    @Override
    public List<VillagerType> getVillagerTypes() {
        return villagerTypes;
    }

    public Component getDisplayGoalName() {
        // The name is looked up from the goal key, not from the recipe id.
        return MillenaireLocalizeHelper.getGoalName(goalKey);
    }

    @Nullable
    public Component getCustomVillagerSummary() {
        return customVillagerSummary;
    }

    /**
     * Each call replaces the previous value, and passing null clears it.
     */
    public void setCustomVillagerSummary(@Nullable Component summary) {
        this.customVillagerSummary = summary;
    }

    @Nullable
    public Component getCustomBuildingSummary() {
        return customBuildingSummary;
    }

    public void setCustomBuildingSummary(@Nullable Component summary) {
        this.customBuildingSummary = summary;
    }

    /**
     * The line is drawn in the info band; the tooltip shows when hovering that band.
     */
    public void setExtraInfo(Component line, @Nullable List<Component> tooltip) {
        this.extraInfoLine = line;
        // The tooltip is copied, so later changes to the caller's list don't reach the recipe. A
        // null tooltip is kept as null.
        this.extraInfoTooltip = tooltip != null ? List.copyOf(tooltip) : null;
    }

    @Nullable
    public Component getExtraInfoLine() {
        return extraInfoLine;
    }

    @Nullable
    public List<Component> getExtraInfoTooltip() {
        return extraInfoTooltip;
    }

    public void addOutputTooltip(Item item, Component line) {
        // The first line for an item creates its list, and each later line is appended to that
        // list.
        outputTooltips.computeIfAbsent(item, k -> new ArrayList<>()).add(line);
    }

    public void addOutputTooltips(Item item, List<Component> lines) {
        // An empty list still creates the item's entry, and getOutputTooltip then returns it as an
        // empty list.
        outputTooltips.computeIfAbsent(item, k -> new ArrayList<>()).addAll(lines);
    }

    /**
     * Lines in the order they were added; empty for an empty stack or an item without lines.
     */
    public List<Component> getOutputTooltip(ItemStack stack) {
        if (stack.isEmpty()) {
            return List.of();
        }
        List<Component> lines = outputTooltips.get(stack.getItem());
        // The result is a copy, so callers cannot change the stored lines through it.
        return lines != null ? List.copyOf(lines) : List.of();
    }

    /**
     * tagVillagers scopes the tag lookup to their cultures; null means the recipe's own villagers.
     */
    public void setTagConstraints(@Nullable String buildingTag, @Nullable List<VillagerType> tagVillagers) {
        this.constraintTag = buildingTag;
        // Only the last call counts, and a null buildingTag clears the constraint.
        this.tagVillagers = tagVillagers != null ? List.copyOf(tagVillagers) : null;
    }

    /**
     * Takes the gathering type's buildingTag param, when it has one, as the tag constraint.
     */
    public void applyTagConstraints(GatheringType type) {
        JsonObject params = type.handlerParams();
        // With no params, any earlier constraint stays in place.
        if (params == null) {
            return;
        }
        // A missing key yields "" through the default. A blank value such as "  " leaves the
        // current constraint untouched rather than clearing it, and " farm " is stored as "farm".
        String tag = GsonHelper.getAsString(params, "buildingTag", "");
        if (!tag.isBlank()) {
            // Null scopes the tag lookup to the recipe's own villagers.
            setTagConstraints(tag.trim(), null);
        }
    }

    @Nullable
    public String getBuildingTag() {
        return constraintTag;
    }

    /**
     * The buildings its villagers live in, plus those carrying the constraint tag, sorted by id.
     */
    @Override
    public List<BuildingPlanSet> getAssociatedBuildingIds() {
        // The LinkedHashSet drops a building housing several of the recipe's villagers after its
        // first sighting, and keeps first-seen order.
        Set<BuildingPlanSet> homes = new LinkedHashSet<>();
        // The database is null until cultures are loaded; only the tag buildings can be found then.
        MillenaireDatabase database = MillenaireDatabase.getInstance();
        if (database != null) {
            for (VillagerType villager : villagerTypes) {
                homes.addAll(database.getBuildingsByVillager(villager.id()));
            }
        }
        // The home list goes over as a fresh ArrayList. The tag scope is tagVillagers when set,
        // otherwise the recipe's villagers.
        return GoalSpotRecipe.resolveBuildingsWithTag(new ArrayList<>(homes),
                tagVillagers != null ? tagVillagers : villagerTypes, constraintTag);
    }
}
