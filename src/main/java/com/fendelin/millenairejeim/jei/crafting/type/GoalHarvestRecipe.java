/*
 * Models harvest goals for three harvesting handlers. The nested Parser reads the harvested items
 * under the harvestItems and harvestItem keys, a single irrigation bonus stack, the ripe age and
 * the target block from the gathering type's handler params. It passes these to a recipe that
 * keeps the bonus crop apart from the regular outputs. Catalysts are always empty.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/**
 * Harvest goal (fields, paddies, cocoa): the harvested items, plus the extra crop irrigation
 * gives and the growth stage the villager waits for.
 */
public class GoalHarvestRecipe extends MillCraftingBaseRecipe {
    /**
     * Kept apart from outputs, so the bonus never appears among the regular harvest slots. It
     * comes from parseSingleOutput rather than from the output list.
     */
    private final ItemStack irrigationBonusCrop;
    /**
     * The growth stage to wait for. It is boxed and nullable, so readers must null-check before
     * unboxing.
     */
    @Nullable
    private final Integer ripeAge;
    /**
     * Kept as the raw string from the params and not resolved to a block here.
     */
    @Nullable
    private final String targetBlock;

    public GoalHarvestRecipe(ResourceLocation id,
                             String goalKey,
                             String handlerId,
                             List<IMillCraftingRecipe.IngredientWithCount> inputs,
                             List<ItemStack> outputs,
                             List<VillagerType> villagerTypes,
                             ItemStack irrigationBonusCrop,
                             @Nullable Integer ripeAge,
                             @Nullable String targetBlock) {
        // Harvest goals pass no catalysts.
        super(id, goalKey, handlerId, inputs, outputs, List.of(), villagerTypes);
        this.irrigationBonusCrop = irrigationBonusCrop;
        this.ripeAge = ripeAge;
        this.targetBlock = targetBlock;
    }

    /**
     * EMPTY when irrigation gives nothing extra; the view then leaves out the bonus slot.
     */
    public ItemStack getIrrigationBonusCrop() {
        return irrigationBonusCrop;
    }

    @Nullable
    public Integer getRipeAge() {
        return ripeAge;
    }

    @Nullable
    public String getTargetBlock() {
        return targetBlock;
    }

    public static class Parser extends AbstractMillCraftingType {
        /**
         * The three ids differ only in where the crop grows, so they share one recipe shape.
         */
        private static final Set<String> HANDLERS = Set.of("harvesting", "paddy_harvesting", "cocoa_harvesting");

        @Override
        public boolean supports(String handlerId, GatheringType type) {
            return isHandledBy(HANDLERS, handlerId);
        }

        @Override
        public IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
            // A null type yields a null recipe, which callers must check.
            if (type == null) return null;
            JsonObject params = type.handlerParams();
            // Both key names are handed over, so the harvested items can be read under either one.
            List<ItemStack> outputs = parseOutputs(params, "harvestItems", "harvestItem");
            return new GoalHarvestRecipe(type.id(), goalKeyOf(type), type.handlerId(),
                    parseRecipeInputs(params), outputs, villagers,
                    parseSingleOutput(params, "irrigationBonusCrop"),
                    readInt(params, "ripeAge"),
                    readString(params, "targetBlock"));
        }
    }
}
