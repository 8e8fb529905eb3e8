/*
 * Connects the mod to JEI. It declares four recipe types, registers one category for each with a
 * translatable title and an icon stack, and then fills them. Recipes from MillCraftingRecipeMaker
 * are sorted by concrete class into the first three types, while the paint type takes its own list
 * from MillPaintRecipe. Categories and recipes are linked only through the shared RecipeType
 * constants, so a type, its category and its recipes must be changed together.
 */
package com.fendelin.millenairejeim.jei.crafting;

import com.fendelin.millenairejeim.MillenaireJeim;
import com.fendelin.millenairejeim.jei.crafting.type.GoalConfigRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalSpotRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.paint.MillPaintCategory;
import com.fendelin.millenairejeim.jei.paint.MillPaintRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.millenaire.Millenaire;
import org.millenaire.goal.GoalRegistry;

/**
 * JEI entry point: registers the four Millénaire categories and hands each recipe to its own one.
 */
@JeiPlugin
public class MillCraftingRecipeManagerPlugin implements IModPlugin {

    /**
     * Lower-case handler ids that GoalChoppingRecipe.Parser claims.
     */
    public static final Set<String> ChoppingTypeSet = Set.of("chopping");

    /**
     * Typed by the interface, so any recipe kind that is not split off in registerRecipes still
     * fits this category.
     */
    public static final RecipeType<IMillCraftingRecipe> CRAFTING =
            RecipeType.create(MillenaireJeim.MODID, "crafting", IMillCraftingRecipe.class);
    public static final RecipeType<GoalSpotRecipe> SPOT_GATHERING =
            RecipeType.create(MillenaireJeim.MODID, "spot_gathering", GoalSpotRecipe.class);
    public static final RecipeType<GoalConfigRecipe> CONFIGURED_GOALS =
            RecipeType.create(MillenaireJeim.MODID, "configured_goals", GoalConfigRecipe.class);
    public static final RecipeType<MillPaintRecipe> PAINT =
            RecipeType.create(MillenaireJeim.MODID, "paint", MillPaintRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        // JEI uses this id to identify the plugin, so it has to stay the same across runs.
        return ResourceLocation.fromNamespaceAndPath(MillenaireJeim.MODID, "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        // Each category is given the same RecipeType constant that registerRecipes later fills; a
        // mismatch would leave a category empty. The fallback titles are shown when no translation
        // exists.
        registration.addRecipeCategories(
                new MillCraftingCategory(guiHelper, CRAFTING,
                        Component.translatableWithFallback("jei.millenaire.category.crafting", "Millenaire Crafting"),
                        new ItemStack(Items.CRAFTING_TABLE)),
                new MillSpotGatheringCategory(guiHelper, SPOT_GATHERING,
                        Component.translatableWithFallback("jei.millenaire.category.spot_gathering", "Millenaire Spot Gathering"),
                        new ItemStack(Items.WHEAT)),
                new MillCustomGoalCategory(guiHelper, CONFIGURED_GOALS,
                        Component.translatableWithFallback("jei.millenaire.category.configured_goals", "Millenaire Configured Goals"),
                        new ItemStack(Items.OAK_SAPLING)),
                new MillPaintCategory(guiHelper, PAINT,
                        Component.translatableWithFallback("jei.millenaire.category.paint", "Millenaire Paint"),
                        new ItemStack(Items.WHITE_WOOL)));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Before Millénaire has loaded its content there are no goals to show; the categories stay
        // registered but empty.
        GoalRegistry goalRegistry = Millenaire.getGoalRegistry();
        List<IMillCraftingRecipe> crafting = new ArrayList<>();
        List<GoalSpotRecipe> spots = new ArrayList<>();
        List<GoalConfigRecipe> configured = new ArrayList<>();
        // initRecipes already returns nothing for a null registry. Checking here as well avoids
        // building the recipe list at all.
        if (goalRegistry != null) {
            // Spot and config recipes are also IMillCraftingRecipe, so they are split off first.
            for (IMillCraftingRecipe recipe : MillCraftingRecipeMaker.initRecipes(goalRegistry)) {
                // Anything that is neither a spot nor a config recipe goes to CRAFTING, including
                // every recipe built by the gathering parsers.
                if (recipe instanceof GoalSpotRecipe spot) {
                    spots.add(spot);
                } else if (recipe instanceof GoalConfigRecipe config) {
                    configured.add(config);
                } else {
                    crafting.add(recipe);
                }
            }
        }
        // Lists are added even when empty, so every category is registered with a list, possibly
        // an empty one.
        registration.addRecipes(CRAFTING, crafting);
        registration.addRecipes(SPOT_GATHERING, spots);
        registration.addRecipes(CONFIGURED_GOALS, configured);
        // Paint recipes are outside the registry check, so they are registered even before any
        // goals exist.
        registration.addRecipes(PAINT, MillPaintRecipe.createAll());
    }
}
