/*
 * Builds a display recipe for tree-chopping goals. The nested Parser accepts handler ids that
 * appear, once lowercased, in MillCraftingRecipeManagerPlugin.ChoppingTypeSet. It reads input
 * ingredients from the gathering type's handler params and falls back to one item from the axes
 * tag when none are found. Outputs are the fixed log and sapling lists, kept both merged in the
 * base recipe's outputs and separately in logOutputs and saplingOutputs. After construction, each
 * sapling gets the same chance tooltip.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

public class GoalChoppingRecipe extends MillCraftingBaseRecipe {
    /**
     * Fixed output set used for every chopping goal, whatever the handler params say; the parser
     * turns each entry into a one-item stack.
     */
    private static final List<Item> DEFAULT_LOGS = List.of(
            Items.OAK_LOG, Items.SPRUCE_LOG, Items.BIRCH_LOG,
            Items.JUNGLE_LOG, Items.ACACIA_LOG, Items.DARK_OAK_LOG,
            Items.CHERRY_LOG, Items.MANGROVE_LOG
    );

    private static final List<Item> DEFAULT_SAPLINGS = List.of(
            Items.OAK_SAPLING, Items.SPRUCE_SAPLING, Items.BIRCH_SAPLING,
            Items.JUNGLE_SAPLING, Items.ACACIA_SAPLING, Items.DARK_OAK_SAPLING,
            Items.CHERRY_SAPLING, Items.MANGROVE_PROPAGULE
    );

    private final List<ItemStack> logOutputs;
    private final List<ItemStack> saplingOutputs;

    public GoalChoppingRecipe(
            ResourceLocation id,
            String goalKey,
            String handlerId,
            List<IMillCraftingRecipe.IngredientWithCount> inputs,
            List<ItemStack> allOutputs,
            List<ItemStack> logOutputs,
            List<ItemStack> saplingOutputs,
            List<VillagerType> villagerTypes
    ) {
        // Catalysts are always empty here; the merged log and sapling list goes to the base class
        // as the recipe's outputs.
        super(id, goalKey, handlerId, inputs, allOutputs, List.of(), villagerTypes);
        // A null list becomes empty; List.copyOf makes an unmodifiable copy and throws on null
        // elements.
        this.logOutputs = logOutputs != null ? List.copyOf(logOutputs) : List.of();
        this.saplingOutputs = saplingOutputs != null ? List.copyOf(saplingOutputs) : List.of();
    }

    public List<ItemStack> getLogOutputs() {
        return logOutputs;
    }

    public List<ItemStack> getSaplingOutputs() {
        return saplingOutputs;
    }

    public static class Parser extends AbstractMillCraftingType {

        @Override
        public boolean supports(String handlerId, GatheringType type) {
            // A null handler id is rejected before lowercasing, so the set only matches entries
            // stored in lowercase.
            return handlerId != null
                    && MillCraftingRecipeManagerPlugin.ChoppingTypeSet.contains(handlerId.toLowerCase());
        }

        @Override
        public IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
            if (type == null) return null;

            JsonObject params = type.handlerParams();
            List<AbstractMillCraftingType.IngredientWithCount> rawInputs = new ArrayList<>();

            // Inherited helper that fills rawInputs from the handler params; it may add nothing.
            parseInputs(params, rawInputs);

            if (rawInputs.isEmpty()) {
                // With no configured tool, the recipe shows a single axe from the minecraft:axes
                // tag as its input.
                addIngredientByString("#minecraft:axes", 1, rawInputs);
            }

            List<ItemStack> logs = DEFAULT_LOGS.stream().map(ItemStack::new).toList();
            List<ItemStack> saplings = DEFAULT_SAPLINGS.stream().map(ItemStack::new).toList();

            List<ItemStack> allOutputs = new ArrayList<>(logs.size() + saplings.size());
            allOutputs.addAll(logs);
            allOutputs.addAll(saplings);

            // Converts the parser-side ingredient records into the recipe interface's own record
            // type, keeping ingredient and count.
            List<IMillCraftingRecipe.IngredientWithCount> inputs = rawInputs.stream()
                    .map(raw -> new IMillCraftingRecipe.IngredientWithCount(raw.ingredient(), raw.count()))
                    .collect(Collectors.toList());

            // The goal key is the id's path, or "chop_trees" when the type has no id; the possibly
            // null id is still passed on as the recipe id.
            String goalKey = type.id() != null ? type.id().getPath() : "chop_trees";

            GoalChoppingRecipe recipe = new GoalChoppingRecipe(
                    type.id(),
                    goalKey,
                    type.handlerId(),
                    inputs,
                    allOutputs,
                    logs,
                    saplings,
                    villagers
            );

            // The number 25 fills %s and %% prints a literal percent sign, so the fallback reads
            // "25% chance per cut leaf (max 3 leaves)"; the leading § code colors the fallback
            // text.
            Component saplingTip = Component.translatableWithFallback(
                    "jei.millenaire.crafting.tooltip.sapling_chance",
                    "§e%s%% chance per cut leaf (max 3 leaves)",
                    25
            );
            // Tooltips are keyed by Item, so all eight saplings share this one Component.
            for (Item sapling : DEFAULT_SAPLINGS) {
                recipe.addOutputTooltip(sapling, saplingTip);
            }

            return recipe;
        }
    }
}
