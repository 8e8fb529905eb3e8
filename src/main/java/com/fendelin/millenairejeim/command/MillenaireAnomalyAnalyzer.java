package com.fendelin.millenairejeim.command;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.helper.SafeReflectionHelper;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.GoalRegistry;
import org.millenaire.goal.VillagerGoal;
import org.millenaire.goal.gathering.GatheringGoal;
import org.millenaire.goal.gathering.GatheringType;
import org.millenaire.goal.impl.SpotGatheringGoal;
import org.millenaire.item.ItemHelper;

/**
 * Read-only analyzer for anomaly checks (unreachable inputs, semantic goal-output
 * mismatch). Builds a culture-aware producer index from three sources:
 *
 * <ul>
 *   <li>Goal/gathering engine: the gathering type's {@code handlerParams()}
 *       for regular gathering goals, plus {@link SpotGatheringGoal}'s
 *       {@code stockItem}/{@code buildingTag} fields for spot goals.</li>
 *   <li>Recipe engine: outputs (emitted as producers) and inputs (checked as
 *       requirements) from {@code crafting}/{@code smelting} handlers, resolved
 *       against the cultures of the recipe's villager types or buildings.</li>
 *   <li>{@code VillagerType.foreignMerchantStock()} for trade-sourced items.</li>
 * </ul>
 *
 * All reflection goes through {@link com.fendelin.millenairejeim.helper.SafeReflectionHelper}.
 * Nothing here mutates Millénaire state.
 */
final class MillenaireAnomalyAnalyzer {

    /**
     * Only these handlers are checked for unreachable inputs and semantic mismatches. Ids are
     * compared after lowercasing.
     */
    private static final Set<String> CHECKED_RECIPE_HANDLERS = Set.of("crafting", "smelting");

    /**
     * Each entry is {expected, wrong}, and the order matters. Reverse pairs are listed separately
     * so that mismatches in both directions are reported.
     */
    private static final List<String[]> COMPETING_MATERIAL_PAIRS = List.of(
        new String[]{"silk", "wool"},
        new String[]{"silk", "cotton"},
        new String[]{"wool", "silk"},
        new String[]{"cotton", "silk"},
        new String[]{"gold", "iron"},
        new String[]{"iron", "gold"},
        new String[]{"diamond", "iron"},
        new String[]{"stone", "wood"}
    );

    /**
     * Fixed output mappings for known spot gathering goals. Each entry names the
     * primary item that goal gathers and is added alongside the reflected stock item.
     */
    private static final Map<ResourceLocation, String> FIXED_SPOT_GOAL_OUTPUTS = Map.of(
        ResourceLocation.fromNamespaceAndPath("millenaire", "gather_silk"), "millenaire:silk",
        ResourceLocation.fromNamespaceAndPath("millenaire", "gather_snails"), "minecraft:purple_dye",
        ResourceLocation.fromNamespaceAndPath("millenaire", "gather_brick"), "millenaire:mud_brick",
        ResourceLocation.fromNamespaceAndPath("millenaire", "harvest_sugar_cane"), "minecraft:sugar_cane"
    );

    private MillenaireAnomalyAnalyzer() {
    }

    /**
     * Aggregated producer index built in a single pass over all engines.
     *
     * @param gatheringGoalsById index of regular {@link GatheringGoal}s keyed by their
     *                           gathering-type id so callers can look up a goal by recipe
     *                           id (see {@link #checkSemanticMismatches})
     */
    record ProducerIndex(
        Map<ResourceLocation, Set<Item>> byCulture,
        Set<Item> global,
        Map<ResourceLocation, GatheringGoal> gatheringGoalsById
    ) {
    }

    // ==================== PRODUCER INDEX ====================

    /**
     * Build the aggregated producer index from goals, recipes and merchant stock.
     */
    static ProducerIndex buildProducerIndex(GoalRegistry goalRegistry, List<IMillCraftingRecipe> allRecipes) {
        Map<ResourceLocation, Set<Item>> byCulture = new HashMap<>();
        Set<Item> global = new HashSet<>();
        // Built once per index. A goal that no villager type lists maps to no culture.
        Map<ResourceLocation, Set<ResourceLocation>> goalToCultures = mapGoalsToCultures();
        Map<ResourceLocation, GatheringGoal> gatheringGoalsById = new HashMap<>();

        // 1. Goal engine — gathering goals (handlerParams outputs/loot/bonusItems)
        if (goalRegistry != null) {
            List<GatheringGoal> gatheringGoals = goalRegistry.getGatheringGoals();
            if (gatheringGoals != null) {
                for (GatheringGoal gg : gatheringGoals) {
                    if (gg != null && gg.getGatheringType() != null && gg.getGatheringType().id() != null) {
                        // If two goals share a gathering-type id, the later one replaces the
                        // earlier in this map. Both are still indexed as producers on the next
                        // line.
                        gatheringGoalsById.put(gg.getGatheringType().id(), gg);
                    }
                    // Called even when gg or its type is null, because indexGatheringGoal returns
                    // early on null.
                    indexGatheringGoal(gg, goalToCultures, byCulture, global);
                }
            }

            // 2. Goal engine — spot gathering goals (fields via reflection)
            List<ResourceLocation> allGoalIds = goalRegistry.getAllIds();
            if (allGoalIds != null) {
                for (ResourceLocation goalId : allGoalIds) {
                    VillagerGoal goal = goalRegistry.get(goalId);
                    if (goal instanceof SpotGatheringGoal spotGoal) {
                        // Spot goals are found by scanning all registry ids, since they are not
                        // part of getGatheringGoals().
                        indexSpotGoal(goalId, spotGoal, goalToCultures, byCulture, global);
                    }
                }
            }
        }

        // 3. Recipe engine — outputs only, skipping take_from_building recipes
        if (allRecipes != null) {
            for (IMillCraftingRecipe recipe : allRecipes) {
                if (recipe == null) continue;
                // The outputs of take_from_building recipes are not counted as producers.
                // Otherwise an item that only such a recipe yields would appear reachable.
                if ("take_from_building".equalsIgnoreCase(recipe.getHandlerId())) continue;

                // An empty culture set still adds the outputs to global.
                Set<ResourceLocation> recipeCultures = resolveRecipeCultures(recipe);
                if (recipe.getOutputs() != null) {
                    for (ItemStack out : recipe.getOutputs()) {
                        if (out != null && !out.isEmpty()) {
                            addProducer(out.getItem(), recipeCultures, byCulture, global);
                        }
                    }
                }
            }
        }

        // 4. Trade engine — foreignMerchantStock of every villager type
        Collection<VillagerType> allVillagers = MillenaireAPIHelper.getAllVillagers();
        if (allVillagers != null) {
            for (VillagerType vt : allVillagers) {
                if (vt == null || vt.foreignMerchantStock() == null || vt.foreignMerchantStock().isEmpty()) continue;

                // A villager type without a culture contributes its stock to global only.
                Set<ResourceLocation> cultures = vt.culture() != null
                    ? Set.of(vt.culture()) : Set.of();
                for (ResourceLocation stockItemId : vt.foreignMerchantStock().keySet()) {
                    if (stockItemId == null) continue;
                    // Unknown ids and AIR are skipped, so they never count as produced.
                    BuiltInRegistries.ITEM.getOptional(stockItemId)
                        .filter(item -> item != Items.AIR)
                        .ifPresent(item -> addProducer(item, cultures, byCulture, global));
                }
            }
        }

        return new ProducerIndex(byCulture, global, gatheringGoalsById);
    }

    // ==================== ANALYSIS ====================

    /**
     * Returns a list of unreachable-input descriptions for the given recipe.
     * Empty list means no anomalies. An input is reported when none of its alternatives
     * is produced in one of the recipe's cultures, or, for recipes without cultures,
     * when none is produced anywhere.
     */
    static List<String> checkUnreachableInputs(IMillCraftingRecipe recipe, ProducerIndex index) {
        if (recipe == null || recipe.getHandlerId() == null) return List.of();
        // Handler ids are matched case-insensitively against the lowercase set.
        if (!CHECKED_RECIPE_HANDLERS.contains(recipe.getHandlerId().toLowerCase(Locale.ROOT))) return List.of();
        if (recipe.getInputs() == null || recipe.getInputs().isEmpty()) return List.of();

        Set<ResourceLocation> cultures = resolveRecipeCultures(recipe);
        List<String> issues = new ArrayList<>();

        for (IMillCraftingRecipe.IngredientWithCount input : recipe.getInputs()) {
            if (input == null || input.ingredient() == null) continue;
            ItemStack[] alternatives = input.ingredient().getItems();
            if (alternatives.length == 0) {
                // An ingredient with no alternatives can never be satisfied. It is reported
                // without an item name.
                issues.add("empty_ingredient");
                continue;
            }

            // A recipe with no resolvable culture is checked against global producers only.
            if (cultures.isEmpty()) {
                // No culture valid for this recipe — at minimum some global producer must exist.
                boolean anyGlobal = Arrays.stream(alternatives)
                    .anyMatch(stack -> stack != null && !stack.isEmpty() && index.global().contains(stack.getItem()));
                if (!anyGlobal) {
                    issues.add(formatInputItems(alternatives) + "[global=NONE]");
                }
                continue;
            }

            List<String> missingCultures = new ArrayList<>();
            for (ResourceLocation cultureId : cultures) {
                // A culture with no producers at all reports every input as missing in that
                // culture.
                Set<Item> cultureProducers = index.byCulture().getOrDefault(cultureId, Set.of());
                boolean reachableInCulture = Arrays.stream(alternatives)
                    .anyMatch(stack -> stack != null && !stack.isEmpty() && cultureProducers.contains(stack.getItem()));
                if (!reachableInCulture) {
                    // Only the path is kept, so cultures from different namespaces with the same
                    // path look identical in the report.
                    missingCultures.add(cultureId.getPath());
                }
            }

            if (!missingCultures.isEmpty()) {
                // Distinguish inputs missing only in some cultures from inputs no source produces at all.
                boolean anyGlobal = Arrays.stream(alternatives)
                    .anyMatch(stack -> stack != null && !stack.isEmpty() && index.global().contains(stack.getItem()));

                // The two forms tell the cases apart: "missing_in:..." means some source produces
                // an alternative, and "global=NONE,cultures:..." means none does.
                String scopeNote = anyGlobal
                    ? "missing_in:" + String.join(",", missingCultures)
                    : "global=NONE,cultures:" + String.join(",", missingCultures);
                issues.add(formatInputItems(alternatives) + "[" + scopeNote + "]");
            }
        }

        return issues;
    }

    /**
     * Returns a list of semantic-mismatch descriptions for the given
     * recipe. Two heuristics: (a) material-token mismatch between the recipe's goal or
     * inputs and its outputs, and (b) a {@link GatheringType#buildingLimit()} item that
     * differs from the recipe output but shares an item-family boundary.
     */
    static List<String> checkSemanticMismatches(IMillCraftingRecipe recipe, ProducerIndex index) {
        if (recipe == null || recipe.getHandlerId() == null) return List.of();
        if (!CHECKED_RECIPE_HANDLERS.contains(recipe.getHandlerId().toLowerCase(Locale.ROOT))) return List.of();
        if (recipe.getOutputs() == null || recipe.getOutputs().isEmpty()) return List.of();

        // Input paths are lowercased registry paths of every alternative of every input, used for
        // token matching below.
        List<String> inputPaths = collectInputPaths(recipe);
        List<String> outputPaths = new ArrayList<>();
        Set<ResourceLocation> outputIds = new LinkedHashSet<>();
        for (ItemStack out : recipe.getOutputs()) {
            if (out == null || out.isEmpty()) continue;
            ResourceLocation rl = BuiltInRegistries.ITEM.getKey(out.getItem());
            if (rl != null) {
                outputIds.add(rl);
                outputPaths.add(rl.getPath().toLowerCase(Locale.ROOT));
            }
        }
        // Outputs without a registry key leave nothing to compare.
        if (outputPaths.isEmpty()) return List.of();

        // Goal path used to detect a goal that "means" one material but outputs another.
        // The explicit goalKey is preferred; otherwise the recipe's own path is used, since it
        // may carry the intended material in its name.
        String goalPath = recipe.getGoalKey() != null
            ? recipe.getGoalKey().toLowerCase(Locale.ROOT)
            : (recipe.getId() != null ? recipe.getId().getPath().toLowerCase(Locale.ROOT) : "");

        List<String> mismatches = new ArrayList<>();

        // (a) Material token mismatch between goal/inputs and outputs
        for (String[] pair : COMPETING_MATERIAL_PAIRS) {
            String expectedToken = pair[0]; // what the goal + inputs say we should produce
            String wrongToken = pair[1];    // the material that actually ends up in the output

            boolean expectedPresent = containsToken(goalPath, expectedToken)
                || inputPaths.stream().anyMatch(p -> containsToken(p, expectedToken));
            boolean wrongInInputsOrGoal = containsToken(goalPath, wrongToken)
                || inputPaths.stream().anyMatch(p -> containsToken(p, wrongToken));
            // An output path that holds both tokens is not counted as wrong. Only an output naming
            // the competing material without the expected one triggers the report.
            boolean wrongOnlyInOutput = outputPaths.stream()
                .anyMatch(p -> containsToken(p, wrongToken) && !containsToken(p, expectedToken));

            // Example with the silk/wool pair: goal "gather_silk", no wool input, output
            // "white_wool" gives "material(silk->out:white_wool)". Each pair is checked on its
            // own, so one recipe can yield several reports.
            if (expectedPresent && !wrongInInputsOrGoal && wrongOnlyInOutput) {
                mismatches.add(String.format("material(%s->out:%s)", expectedToken,
                    String.join(",", outputPaths)));
            }
        }

        // (b) buildingLimit checks — only for gathering goals whose recipe id matches a known gathering
        GatheringGoal gg = recipe.getId() != null
            ? index.gatheringGoalsById().get(recipe.getId()) : null;
        // Check (b) runs only when the recipe id is exactly equal to a gathering-type id.
        if (gg != null && gg.getGatheringType() != null && gg.getGatheringType().buildingLimit() != null) {
            Map<String, Integer> buildingLimits = gg.getGatheringType().buildingLimit();
            if (!buildingLimits.isEmpty()) {
                for (String limitKey : buildingLimits.keySet()) {
                    // Limit keys that are not valid resource locations are skipped.
                    ResourceLocation limitRl = ResourceLocation.tryParse(limitKey);
                    if (limitRl == null) continue;
                    if (outputIds.contains(limitRl)) continue; // aligned, no issue

                    String limitPath = limitRl.getPath().toLowerCase(Locale.ROOT);
                    // Example: limit "minecraft:wheat_seeds" against output "minecraft:wheat"
                    // shares the first component "wheat", giving
                    // "buildingLimit(minecraft:wheat_seeds!=out:minecraft:wheat)". Limits that
                    // share no family boundary with any output are not reported.
                    boolean sharesFamily = outputPaths.stream()
                        .anyMatch(outPath -> sharesItemFamilyBoundary(limitPath, outPath));
                    if (sharesFamily) {
                        mismatches.add(String.format("buildingLimit(%s!=out:%s)",
                            limitRl,
                            outputIds.stream().map(ResourceLocation::toString).collect(Collectors.joining(","))));
                    }
                }
            }
        }

        return mismatches;
    }

    // ==================== HELPERS ====================

    private static Map<ResourceLocation, Set<ResourceLocation>> mapGoalsToCultures() {
        Map<ResourceLocation, Set<ResourceLocation>> map = new HashMap<>();
        Collection<VillagerType> allVillagers = MillenaireAPIHelper.getAllVillagers();
        if (allVillagers == null) return map;

        for (VillagerType vt : allVillagers) {
            if (vt == null || vt.culture() == null || vt.goals() == null) continue;
            for (ResourceLocation goalId : vt.goals()) {
                if (goalId == null) continue;
                // A goal listed by several villager types collects all their cultures, and
                // insertion order is kept.
                map.computeIfAbsent(goalId, k -> new LinkedHashSet<>()).add(vt.culture());
            }
        }
        return map;
    }

    private static void indexGatheringGoal(
            GatheringGoal goal,
            Map<ResourceLocation, Set<ResourceLocation>> goalToCultures,
            Map<ResourceLocation, Set<Item>> byCulture,
            Set<Item> global) {
        if (goal == null || goal.getGatheringType() == null) return;

        GatheringType type = goal.getGatheringType();
        String handlerId = type.handlerId() != null
            ? type.handlerId().toLowerCase(Locale.ROOT) : "";

        // Skip take_from_building goals entirely
        if ("take_from_building".equals(handlerId)) return;

        Set<ResourceLocation> cultures = new LinkedHashSet<>();
        // Cultures are the union of those listed under the goal id and under the gathering-type
        // id. A goal listed under neither contributes to global only.
        if (goal.id() != null) cultures.addAll(goalToCultures.getOrDefault(goal.id(), Set.of()));
        if (type.id() != null) cultures.addAll(goalToCultures.getOrDefault(type.id(), Set.of()));

        JsonObject params = type.handlerParams();
        if (params != null) {
            // Each key is read on its own. Missing or non-array values are ignored.
            extractItemsFromArray(params.get("outputs"), byCulture, global, cultures);
            extractItemsFromArray(params.get("loot"), byCulture, global, cultures);
            extractItemsFromArray(params.get("bonusItems"), byCulture, global, cultures);
            extractItemsFromArray(params.get("harvestItems"), byCulture, global, cultures);
            extractItemField(params.get("harvestItem"), cultures, byCulture, global);
            extractItemField(params.get("irrigationBonusCrop"), cultures, byCulture, global);
            extractItemField(params.get("item"), cultures, byCulture, global);
        }

        // Handler-specific outputs not encoded in params
        switch (handlerId) {
            // These outputs are added whatever the params say. Ids that fail to resolve are
            // dropped by resolveAndAdd.
            case "chopping" -> {
                // Chopping yields every listed log and sapling type, plus apples
                for (String wood : List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "cherry", "mangrove")) {
                    resolveAndAdd("minecraft:" + wood + "_log", cultures, byCulture, global);
                    resolveAndAdd("minecraft:" + wood + "_sapling", cultures, byCulture, global);
                }
                addProducer(Items.APPLE, cultures, byCulture, global);
            }
            case "shearing" -> {
                // Sheep can be any color — every wool color counts as produced
                for (DyeColor color : DyeColor.values()) {
                    // getName() gives the lowercase color name, for example "light_blue" becomes
                    // "minecraft:light_blue_wool".
                    resolveAndAdd("minecraft:" + color.getName() + "_wool", cultures, byCulture, global);
                }
            }
            case "paddy_harvesting" -> resolveAndAdd("millenaire:rice", cultures, byCulture, global);
            case "cocoa_harvesting" -> addProducer(Items.COCOA_BEANS, cultures, byCulture, global);
            case "fishing_inuit" -> {
                addProducer(Items.COD, cultures, byCulture, global);
                addProducer(Items.BONE_BLOCK, cultures, byCulture, global);
            }
            case "slaughter" -> {
                if (params != null) {
                    // A missing animalType defaults to "", which matches no case, so nothing is
                    // added. Only these exact lowercase ids are recognised.
                    String animalType = GsonHelper.getAsString(params, "animalType", "");
                    switch (animalType) {
                        case "minecraft:cow" -> {
                            addProducer(Items.BEEF, cultures, byCulture, global);
                            addProducer(Items.LEATHER, cultures, byCulture, global);
                        }
                        case "minecraft:pig" -> addProducer(Items.PORKCHOP, cultures, byCulture, global);
                        case "minecraft:sheep" -> {
                            addProducer(Items.MUTTON, cultures, byCulture, global);
                            addProducer(Items.WHITE_WOOL, cultures, byCulture, global);
                        }
                        case "minecraft:chicken" -> {
                            addProducer(Items.CHICKEN, cultures, byCulture, global);
                            addProducer(Items.FEATHER, cultures, byCulture, global);
                        }
                        case "minecraft:squid" -> addProducer(Items.INK_SAC, cultures, byCulture, global);
                        default -> { }
                    }
                }
            }
            default -> { }
        }
    }

    private static void indexSpotGoal(
            ResourceLocation goalId,
            SpotGatheringGoal spotGoal,
            Map<ResourceLocation, Set<ResourceLocation>> goalToCultures,
            Map<ResourceLocation, Set<Item>> byCulture,
            Set<Item> global) {

        // Copied rather than taken directly, because the buildingTag cultures below are added to
        // this set. Adding them to the set stored in goalToCultures would leak them into every
        // other goal that shares that map entry.
        Set<ResourceLocation> cultures = new LinkedHashSet<>(
            goalToCultures.getOrDefault(goalId, Set.of()));

        // Resolve cultures via buildingTag — every culture that owns a building with this tag
        // can produce the item through that building.
        String buildingTag = readStringField(spotGoal, "buildingTag");
        if (!buildingTag.isEmpty()) {
            Collection<BuildingPlanSet> allBuildings = MillenaireAPIHelper.getAllBuildings();
            if (allBuildings != null) {
                for (BuildingPlanSet building : allBuildings) {
                    if (building != null && building.culture() != null
                            && MillenaireAPIHelper.buildingHasTag(building, buildingTag)) {
                        cultures.add(building.culture());
                    }
                }
            }
        }

        // Primary stock item, read reflectively from the stockItem supplier
        Item resolved = readStockItem(spotGoal);
        if (resolved != null && resolved != Items.AIR) {
            addProducer(resolved, cultures, byCulture, global);
        }

        // Fixed outputs for known spot goals
        String fixedOutputId = FIXED_SPOT_GOAL_OUTPUTS.get(goalId);
        // The fixed output is added in addition to the reflected stock item, never instead of it.
        if (fixedOutputId != null) {
            resolveAndAdd(fixedOutputId, cultures, byCulture, global);
        }
    }

    /**
     * Read the {@code stockItem} supplier field of a {@link SpotGatheringGoal} through
     * {@link SafeReflectionHelper}.
     */
    private static Item readStockItem(SpotGatheringGoal spotGoal) {
        return SafeReflectionHelper.readSupplierField(spotGoal, "stockItem", Item.class);
    }

    private static String readStringField(Object target, String fieldName) {
        return SafeReflectionHelper.readStringField(target, fieldName);
    }

    private static void extractItemsFromArray(JsonElement elem,
                                              Map<ResourceLocation, Set<Item>> byCulture,
                                              Set<Item> global,
                                              Set<ResourceLocation> cultures) {
        if (elem == null || !elem.isJsonArray()) return;
        JsonArray arr = elem.getAsJsonArray();
        for (JsonElement entry : arr) {
            // Accepts bare id strings or objects with "item", falling back to "id". Objects with
            // neither resolve "", which is ignored, and other element kinds are skipped.
            if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isString()) {
                resolveAndAdd(entry.getAsString(), cultures, byCulture, global);
            } else if (entry.isJsonObject()) {
                JsonObject obj = entry.getAsJsonObject();
                String itemId = GsonHelper.getAsString(obj, "item", "");
                if (itemId.isEmpty()) itemId = GsonHelper.getAsString(obj, "id", "");
                resolveAndAdd(itemId, cultures, byCulture, global);
            }
        }
    }

    private static void extractItemField(JsonElement elem,
                                         Set<ResourceLocation> cultures,
                                         Map<ResourceLocation, Set<Item>> byCulture,
                                         Set<Item> global) {
        if (elem == null || !elem.isJsonPrimitive() || !elem.getAsJsonPrimitive().isString()) return;
        resolveAndAdd(elem.getAsString(), cultures, byCulture, global);
    }

    private static void resolveAndAdd(String itemId,
                                      Set<ResourceLocation> cultures,
                                      Map<ResourceLocation, Set<Item>> byCulture,
                                      Set<Item> global) {
        // Ids starting with "#" are tag references, not single items, so they are skipped.
        if (itemId == null || itemId.isBlank() || itemId.startsWith("#")) return;
        Item item = ItemHelper.resolve(itemId);
        if (item != null && item != Items.AIR) {
            addProducer(item, cultures, byCulture, global);
        }
    }

    private static void addProducer(Item item,
                                    Set<ResourceLocation> cultures,
                                    Map<ResourceLocation, Set<Item>> byCulture,
                                    Set<Item> global) {
        if (item == null || item == Items.AIR) return;
        // Every resolved item reaches global even when cultures is empty. The global set therefore
        // separates "missing in some cultures" from "produced nowhere".
        global.add(item);
        for (ResourceLocation culture : cultures) {
            if (culture != null) {
                byCulture.computeIfAbsent(culture, k -> new HashSet<>()).add(item);
            }
        }
    }

    private static Set<ResourceLocation> resolveRecipeCultures(IMillCraftingRecipe recipe) {
        Set<ResourceLocation> cultures = new LinkedHashSet<>();
        if (recipe.getVillagerTypes() != null) {
            for (VillagerType vt : recipe.getVillagerTypes()) {
                if (vt != null && vt.culture() != null) cultures.add(vt.culture());
            }
        }
        // Fallback: derive cultures from the buildings associated with this recipe when no
        // villager type supplies one.
        if (cultures.isEmpty() && recipe.getAssociatedBuildingIds() != null) {
            for (BuildingPlanSet building : recipe.getAssociatedBuildingIds()) {
                if (building != null && building.culture() != null) {
                    cultures.add(building.culture());
                }
            }
        }
        return cultures;
    }

    private static List<String> collectInputPaths(IMillCraftingRecipe recipe) {
        List<String> paths = new ArrayList<>();
        if (recipe.getInputs() == null) return paths;
        for (IMillCraftingRecipe.IngredientWithCount input : recipe.getInputs()) {
            if (input == null || input.ingredient() == null) continue;
            for (ItemStack stack : input.ingredient().getItems()) {
                if (stack != null && !stack.isEmpty()) {
                    ResourceLocation rl = BuiltInRegistries.ITEM.getKey(stack.getItem());
                    if (rl != null) paths.add(rl.getPath().toLowerCase(Locale.ROOT));
                }
            }
        }
        return paths;
    }

    /**
     * Checks whether {@code token} appears as a full underscore-delimited component of
     * {@code path}. {@code "wool"} matches {@code "mutton_wool"} and {@code "wool"} but
     * not {@code "woolless"} or {@code "woolen_sock"}.
     */
    private static boolean containsToken(String path, String token) {
        if (path == null || token == null || token.isEmpty()) return false;
        if (path.equals(token)) return true;
        // A token that contains an underscore never equals a single component, so it matches only
        // when it equals the whole path.
        String[] parts = path.split("_");
        for (String part : parts) {
            if (part.equals(token)) return true;
        }
        return false;
    }

    /**
     * Returns true when two item paths share a common family boundary: either their
     * first underscore-delimited component matches (e.g. {@code "wheat"} and
     * {@code "wheat_seeds"}) or their last component matches (e.g. {@code "mutton_wool"}
     * and {@code "white_wool"}). Only components at least three characters long count.
     */
    private static boolean sharesItemFamilyBoundary(String firstPath, String secondPath) {
        String[] a = firstPath.split("_");
        String[] b = secondPath.split("_");
        // A path made only of underscores splits to an empty array, because split drops trailing
        // empty strings, so this guard prevents an index error. An empty path splits to [""] and
        // passes.
        if (a.length == 0 || b.length == 0) return false;
        String aFirst = a[0];
        String bFirst = b[0];
        String aLast = a[a.length - 1];
        String bLast = b[b.length - 1];
        // Components shorter than three characters never match, so a shared two-letter first or
        // last component does not count as a family.
        return (aFirst.length() >= 3 && aFirst.equals(bFirst))
            || (aLast.length() >= 3 && aLast.equals(bLast));
    }

    private static String formatInputItems(ItemStack[] alternatives) {
        if (alternatives.length == 0) return "empty";
        // A single alternative is shown as a bare id. Longer lists keep the first three, for
        // example five alternatives give "(a/b/c/+2)".
        if (alternatives.length == 1) {
            return String.valueOf(BuiltInRegistries.ITEM.getKey(alternatives[0].getItem()));
        }
        String joined = Arrays.stream(alternatives)
            .limit(3)
            .map(s -> String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem())))
            .collect(Collectors.joining("/"));
        return alternatives.length > 3 ? "(" + joined + "/+" + (alternatives.length - 3) + ")"
            : "(" + joined + ")";
    }
}
