package com.fendelin.millenairejeim.jei.crafting;

import com.fendelin.millenairejeim.jei.crafting.type.AbstractMillCraftingType;
import com.fendelin.millenairejeim.jei.crafting.type.GoalChoppingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalEntityInteractionRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalHarvestRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalLootRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;

import java.util.ArrayList;
import java.util.List;

import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/**
 * Central crafting-recipe registry for JEI.
 * The actual parsing logic lives in dedicated type classes.
 */
public final class MillCraftingRecipe {

    /**
     * Order matters: parse tries parsers in registration order, and the first non-null result
     * wins.
     */
    private static final List<AbstractMillCraftingType> PARSERS = new ArrayList<>();

    static {
        registerParser(new GoalCraftingRecipe.Parser());
        registerParser(new GoalLootRecipe.Parser());
        registerParser(new GoalHarvestRecipe.Parser());
        registerParser(new GoalEntityInteractionRecipe.Parser());
        registerParser(new GoalChoppingRecipe.Parser());
    }
    
    private MillCraftingRecipe() {
        // Utility class.
    }

    public static void registerParser(AbstractMillCraftingType parser) {
        // contains uses equals, so parsers that do not override it are deduplicated only by
        // identity.
        if (parser != null && !PARSERS.contains(parser)) {
            PARSERS.add(parser);
        }
    }

    /**
     * Parses a unified crafting recipe.
     * @param type The gathering type to parse.
     * @param villagers The list of villagers bound to this recipe.
     * @return The parsed recipe data object, or null if parsing fails.
     */
    public static IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
        if (type == null) {
            return null;
        }
        
        String handlerId = type.handlerId();

        for (AbstractMillCraftingType parser : PARSERS) {
            if (parser.supports(handlerId, type)) {
                // A parser that claims support but returns null does not end the search. Later
                // parsers still get a turn.
                IMillCraftingRecipe recipe = parser.parse(type, villagers);
                if (recipe != null) {
                    if (recipe instanceof MillCraftingBaseRecipe baseRecipe) {
                        // Tag constraints are applied only to base recipes, after parsing, from
                        // the same gathering type.
                        baseRecipe.applyTagConstraints(type);
                    }
                    return recipe;
                }
            }
        }
        
        // Reached when no registered parser both supports the type and produces a recipe.
        return null;
    }
}
