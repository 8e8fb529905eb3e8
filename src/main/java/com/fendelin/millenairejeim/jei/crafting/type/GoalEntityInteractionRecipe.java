/*
 * Models a goal in which a villager acts on an animal, for the slaughter and shearing handlers.
 * The nested Parser claims a gathering type by its handler id and reads its handler params: the
 * outputs, the animal type string and the optional minimum and maximum entity counts. From that
 * same animal string it looks up a spawn egg to stand for the animal. The base class holds the
 * slot lists, and this class adds only the animal extras. Catalysts are always passed in empty.
 */
package com.fendelin.millenairejeim.jei.crafting.type;

import com.google.gson.JsonObject;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/**
 * Goal performed on animals (slaughter, shearing): the animal, shown by its spawn egg, and what
 * the villager gets from it.
 */
public class GoalEntityInteractionRecipe extends MillCraftingBaseRecipe {
    /**
     * The raw animalType string as read from the params. It is not checked here, so it may fail to
     * parse as an id, and in that case the egg is EMPTY.
     */
    @Nullable
    private final String targetEntityType;
    /**
     * Never null when the Parser builds the recipe, because spawnEggFor returns EMPTY rather than
     * null.
     */
    private final ItemStack entitySpawnEgg;
    /**
     * Boxed and nullable like maxEntityCount, so readers must null-check before unboxing.
     */
    @Nullable
    private final Integer minEntityCount;
    @Nullable
    private final Integer maxEntityCount;

    public GoalEntityInteractionRecipe(ResourceLocation id,
                                       String goalKey,
                                       String handlerId,
                                       List<IMillCraftingRecipe.IngredientWithCount> inputs,
                                       List<ItemStack> outputs,
                                       List<VillagerType> villagerTypes,
                                       @Nullable String targetEntityType,
                                       ItemStack entitySpawnEgg,
                                       @Nullable Integer minEntityCount,
                                       @Nullable Integer maxEntityCount) {
        // Entity goals pass no catalysts, so getCatalysts is always empty for this type.
        super(id, goalKey, handlerId, inputs, outputs, List.of(), villagerTypes);
        this.targetEntityType = targetEntityType;
        this.entitySpawnEgg = entitySpawnEgg;
        this.minEntityCount = minEntityCount;
        this.maxEntityCount = maxEntityCount;
    }

    @Nullable
    public String getTargetEntityType() {
        return targetEntityType;
    }

    /**
     * False when the animal type is missing, does not parse, or has no registered egg item.
     * Callers can test this instead of inspecting the stack.
     */
    public boolean hasSpawnEgg() {
        return !entitySpawnEgg.isEmpty();
    }

    public ItemStack getEntitySpawnEgg() {
        return entitySpawnEgg;
    }

    @Nullable
    public Integer getMinEntityCount() {
        return minEntityCount;
    }

    @Nullable
    public Integer getMaxEntityCount() {
        return maxEntityCount;
    }

    public static class Parser extends AbstractMillCraftingType {
        /**
         * Both handlers produce the same recipe shape, so one parser covers them.
         */
        private static final Set<String> HANDLERS = Set.of("slaughter", "shearing");

        @Override
        public boolean supports(String handlerId, GatheringType type) {
            return isHandledBy(HANDLERS, handlerId);
        }

        @Override
        public IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
            // A null type gives a null recipe rather than an exception, so the caller must check
            // the result.
            if (type == null) return null;
            JsonObject params = type.handlerParams();
            List<ItemStack> outputs = parseOutputs(params, "outputs", "item");
            // The one string feeds both the target type and the egg lookup, so the two always
            // describe the same animal.
            String animalType = readString(params, "animalType");
            return new GoalEntityInteractionRecipe(type.id(), goalKeyOf(type), type.handlerId(),
                    parseRecipeInputs(params), outputs, villagers,
                    animalType, spawnEggFor(animalType),
                    readInt(params, "minEntityCount"),
                    readInt(params, "maxEntityCount"));
        }

        /**
         * Spawn eggs follow the "<entity>_spawn_egg" naming in the entity's own namespace, e.g.
         * minecraft:cow gives minecraft:cow_spawn_egg. EMPTY when the registry has no such item.
         */
        private static ItemStack spawnEggFor(@Nullable String animalType) {
            // tryParse returns null for a malformed id, so a bad string ends as EMPTY instead of
            // throwing. A bare "cow" takes the minecraft namespace, giving
            // minecraft:cow_spawn_egg.
            ResourceLocation entityId = animalType != null ? ResourceLocation.tryParse(animalType) : null;
            if (entityId == null) {
                return ItemStack.EMPTY;
            }
            // A valid entity id always gives a valid egg id, since the suffix adds only valid chars.
            ResourceLocation eggId = ResourceLocation.fromNamespaceAndPath(entityId.getNamespace(), entityId.getPath() + "_spawn_egg");
            // An unregistered egg id and an entry that resolves to air both end as EMPTY, so
            // hasSpawnEgg reports false for them.
            return BuiltInRegistries.ITEM.getOptional(eggId)
                    .filter(item -> item != Items.AIR)
                    .map(ItemStack::new)
                    .orElse(ItemStack.EMPTY);
        }
    }
}
