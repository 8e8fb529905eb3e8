/*
 * Renders one JEI page for a Millénaire goal recipe by handing slot layout, background drawing,
 * extras and slot tooltips to the layout view that CraftingViewRegistry picks for each recipe. It
 * then adds a fixed text block on top: a crafting-type line, a villager summary and a building
 * summary. The villager and building lines can each get a 12x12 plus button. Each button is drawn
 * in draw() and made clickable in createRecipeExtras() under the same list-non-empty and
 * PlatformBridge check, so drawn and clickable buttons match. getTooltip hit-tests the same y
 * bands the text occupies, so changing a text position means changing the matching tooltip ranges
 * and button constants too.
 */
package com.fendelin.millenairejeim.jei.crafting;

import com.mojang.blaze3d.platform.InputConstants;
import com.fendelin.millenairejeim.api.PlatformBridge;
import com.fendelin.millenairejeim.gui.MillPlusButtonWidget;
import com.fendelin.millenairejeim.helper.MillenaireLocalizeHelper;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.MillCraftingBaseRecipe;
import com.fendelin.millenairejeim.jei.crafting.view.CraftingViewRegistry;
import com.fendelin.millenairejeim.jei.crafting.view.ICraftingLayoutView;
import com.fendelin.millenairejeim.util.MillenaireJeimLocalizeHelper;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;

/**
 * JEI crafting recipe category base: fully renders crafting links, villager lines, and building lines
 * with + buttons and hover tooltips.
 */
public abstract class BaseGoalCraftingCategory<T extends IMillCraftingRecipe> extends AbstractRecipeCategory<T> {

    /**
     * These ids are passed to PlatformBridge both when it decides whether a button shows and when
     * a click is reported, so they tell a platform hook which button is meant.
     */
    public static final String BUTTON_ID_VILLAGER_DETAIL = "villager_detail_plus";
    public static final String BUTTON_ID_BUILDING_DETAIL = "building_detail_plus";
    
    // Button layout constants.
    protected static final int VILLAGER_BUTTON_X = 142;
    /**
     * The y of 74 equals the y of the villager summary text, so the button sits on that line; x
     * 142 plus the 12-pixel width ends at 154, the right edge used by the tooltip hit test.
     */
    protected static final int VILLAGER_BUTTON_Y = 74;
    protected static final int BUILDING_BUTTON_X = 142;
    /**
     * The y of 94 matches the building summary text line, with the same x as the villager button.
     */
    protected static final int BUILDING_BUTTON_Y = 94;
    
    private final RecipeType<T> recipeType;
    private final Component title;
    private final IDrawable icon;
    private final IDrawable inputSlotDrawable;
    private final IDrawable outputSlotDrawable;
    /**
     * The arrow drawable is built once here, and the getters below share this instance with any
     * caller that asks for it.
     */
    private final IDrawableAnimated animatedArrow;

    // 12x12 detail button widgets.
    private final MillPlusButtonWidget villagerPlusButton = new MillPlusButtonWidget(12, 12);
    /**
     * One widget per button exists per category instance, and every recipe page of this category
     * draws and clicks through it, so any state it keeps is shared across recipes.
     */
    private final MillPlusButtonWidget buildingPlusButton = new MillPlusButtonWidget(12, 12);

    /**
     * safeIcon is applied twice, once for the superclass icon and once for the stored icon, so
     * both drawables come from the same resolved stack.
     */
    protected BaseGoalCraftingCategory(IGuiHelper guiHelper,
                                       RecipeType<T> recipeType,
                                       Component title,
                                       ItemStack iconStack) {
        // 160x110 UI area.
        super(recipeType, title, guiHelper.createDrawableItemStack(safeIcon(iconStack)), 160, 110);

        ItemStack resolvedIcon = safeIcon(iconStack);
        
        this.recipeType = recipeType;
        this.title = title;
        this.icon = guiHelper.createDrawableItemStack(resolvedIcon);
        this.inputSlotDrawable = guiHelper.getSlotDrawable();
        this.outputSlotDrawable = guiHelper.getOutputSlot();
        this.animatedArrow = guiHelper.createAnimatedRecipeArrow(200);
    }

    /**
     * A null or empty stack becomes a barrier item, so the category always has a visible icon
     * instead of an empty drawable.
     */
    private static ItemStack safeIcon(ItemStack iconStack) {
        return iconStack != null && !iconStack.isEmpty() ? iconStack : new ItemStack(Items.BARRIER);
    }
    
    public IDrawable getInputSlotDrawable() {
        return inputSlotDrawable;
    }
    
    public IDrawable getOutputSlotDrawable() {
        return outputSlotDrawable;
    }
    
    public IDrawableAnimated getAnimatedArrow() {
        return animatedArrow;
    }
    
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses) {
        // Delegate slot layout to ICraftingLayoutView.
        ICraftingLayoutView view = CraftingViewRegistry.getView(recipe);
        // The view builds its slots first and the platform hook runs afterwards, so the hook
        // receives a builder that already holds the view's slots.
        view.buildSlots(builder, recipe, focuses);
        PlatformBridge.get().postRecipeSetSlot(builder, recipe, focuses);
    }
    
    @Override
    public void draw(T recipe, 
                     IRecipeSlotsView recipeSlotsView, 
                     GuiGraphics guiGraphics, 
                     double mouseX, 
                     double mouseY) {
        // A null recipe draws nothing at all, not even the layout view.
        if (recipe == null) {
            return;
        }
        
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        
        // Delegate visual rendering to the corresponding ICraftingLayoutView.
        ICraftingLayoutView view = CraftingViewRegistry.getView(recipe);
        // The view draws before the text below, so the labels and buttons paint over whatever the
        // view rendered.
        view.draw(recipe, recipeSlotsView, guiGraphics, mouseX, mouseY);

        // A missing handler id falls back to "crafting", and a present one is lowercased before
        // the localization lookup, so "Harvest" and "harvest" resolve to the same name.
        String handlerId = recipe.getHandlerId() != null ? recipe.getHandlerId().toLowerCase() : "crafting";
        Component localizedCraftingType = MillenaireLocalizeHelper.getCraftingTypeName(handlerId);
        // This fallback chain is goal key, then recipe id path, then "unknown". It only feeds the
        // name lookup for recipes that are not MillCraftingBaseRecipe.
        String rawGoalKey = recipe.getGoalKey() != null ? recipe.getGoalKey() : (recipe.getId() != null ? recipe.getId().getPath() : "unknown");
        Component localizedGoalName;
        if (recipe instanceof MillCraftingBaseRecipe base) {
            localizedGoalName = base.getDisplayGoalName();
        } else {
            localizedGoalName = MillenaireLocalizeHelper.getGoalName(rawGoalKey);
        }
        // For example, a type name "Crafting" and a goal "Bake Bread" give "Crafting - Bake
        // Bread".
        String formattedCraftingType = localizedCraftingType.getString() + " - " + localizedGoalName.getString();
        String villagerSummary = buildVillagerSummary(recipe);
        String buildingSummary = buildBuildingSummary(recipe);

        String labelCraftingType = Component.translatableWithFallback("jei.millenaire.crafting.label.crafting_type", "Crafting Type: ").getString();
        String labelVillager = Component.translatableWithFallback("jei.millenaire.crafting.label.villager", "Crafting Villager: ").getString();
        String labelBuilding = Component.translatableWithFallback("jei.millenaire.crafting.label.building", "Associated Building: ").getString();

        // Draw text and leave room for buttons.
        guiGraphics.drawString(font, "§8" + labelCraftingType, 6, 45, 0x404040, false);
        guiGraphics.drawString(font, "§5" + formattedCraftingType, 12, 54, 0x404040, false);

        guiGraphics.drawString(font, "§8" + labelVillager, 6, 65, 0x404040, false);
        guiGraphics.drawString(font, "§2" + villagerSummary, 12, 74, 0x404040, false);

        guiGraphics.drawString(font, "§8" + labelBuilding, 6, 85, 0x404040, false);
        guiGraphics.drawString(font, "§3" + buildingSummary, 12, 94, 0x404040, false);

        // Render + buttons when the list is non-empty and the platform allows it.
        boolean shouldRenderVillager = recipe.getVillagerTypes() != null
                && !recipe.getVillagerTypes().isEmpty()
                && PlatformBridge.get().postRecipeButtonRender(recipe, BUTTON_ID_VILLAGER_DETAIL, false);
        // This condition must stay identical to the one in createRecipeExtras, or a button would
        // be drawn without a click handler or be clickable while invisible.
        if (shouldRenderVillager) {
            villagerPlusButton.render(guiGraphics, font, VILLAGER_BUTTON_X, VILLAGER_BUTTON_Y, mouseX, mouseY);
        }

        boolean shouldRenderBuilding = recipe.getAssociatedBuildingIds() != null
                && !recipe.getAssociatedBuildingIds().isEmpty()
                && PlatformBridge.get().postRecipeButtonRender(recipe, BUTTON_ID_BUILDING_DETAIL, false);
        if (shouldRenderBuilding) {
            buildingPlusButton.render(guiGraphics, font, BUILDING_BUTTON_X, BUILDING_BUTTON_Y, mouseX, mouseY);
        }
    }
    
    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, T recipe, IFocusGroup focuses) {
        // Delegate any extras to the layout view.
        ICraftingLayoutView view = CraftingViewRegistry.getView(recipe);
        // The view's extras are added before the button handlers.
        view.createRecipeExtras(builder, recipe, focuses);
        
        // Villager detail button.
        boolean shouldRenderVillager = recipe.getVillagerTypes() != null
                && !recipe.getVillagerTypes().isEmpty()
                && PlatformBridge.get().postRecipeButtonRender(recipe, BUTTON_ID_VILLAGER_DETAIL, false);
        if (shouldRenderVillager) {
            // The handler area is created at the same x/y used by draw, so the click region lines
            // up with the drawn button.
            builder.addInputHandler(createPlusButtonHandler(
                    VILLAGER_BUTTON_X, VILLAGER_BUTTON_Y,
                    villagerPlusButton, recipe,
                    BUTTON_ID_VILLAGER_DETAIL));
        }

        // Building detail button.
        boolean shouldRenderBuilding = recipe.getAssociatedBuildingIds() != null
                && !recipe.getAssociatedBuildingIds().isEmpty()
                && PlatformBridge.get().postRecipeButtonRender(recipe, BUTTON_ID_BUILDING_DETAIL, false);
        if (shouldRenderBuilding) {
            builder.addInputHandler(createPlusButtonHandler(
                    BUILDING_BUTTON_X, BUILDING_BUTTON_Y,
                    buildingPlusButton, recipe,
                    BUTTON_ID_BUILDING_DETAIL));
        }
    }
    
    /**
     * Slot tooltips from the view come first. Summary tooltips are added only for mouseX between 6
     * and 154, which is the text's left margin and the buttons' right edge.
     */
    @Override
    public void getTooltip(ITooltipBuilder tooltip, 
                          T recipe, 
                          IRecipeSlotsView recipeSlotsView, 
                          double mouseX, 
                          double mouseY) {
        
        if (recipe == null) {
            return;
        }

        // 1) Layout view tooltip (slots/chance/fluids, etc.).
        ICraftingLayoutView view = CraftingViewRegistry.getView(recipe);
        view.getTooltip(tooltip, recipe, recipeSlotsView, mouseX, mouseY);

        // 2) Tooltips for the villager/building summary area.
        if (mouseX < 6 || mouseX > 154) {
            return;
        }

        // Villager summary area (two lines).
        if (mouseY >= 65 && mouseY < 83) {
            // The villager list is shown only when there are two or more villagers, because the
            // summary line already names a single villager in full. The return stops the building
            // band from being checked.
            List<VillagerType> villagers = recipe.getVillagerTypes();
            if (villagers != null && villagers.size() > 1) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.villagers_header",
                        "§2§l【Crafting Villagers】"));
                villagers.forEach(v -> MillenaireJeimLocalizeHelper.addTooltipEntry(tooltip, MillenaireJeimLocalizeHelper.getCraftingVillagerText(v)));
            }
            return;
        }
        
        // Building summary area (two lines).
        if (mouseY >= 85 && mouseY <= 103) {
            // The building band is inclusive at both ends (85–103), unlike the half-open villager
            // band. Its list also appears only for two or more buildings.
            List<BuildingPlanSet> buildings = recipe.getAssociatedBuildingIds();
            if (buildings != null && buildings.size() > 1) {
                tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.buildings_header",
                        "§3§l【Associated Buildings】"));
                buildings.forEach(b -> MillenaireJeimLocalizeHelper.addTooltipEntry(tooltip, MillenaireJeimLocalizeHelper.getCraftingBuildingText(b)));
            }
        }
    }
    
    /**
     * Build a compact villager summary:
     * - no villagers -> "No Villagers"
     * - single villager -> translated name
     * - multiple villagers -> first translated name + "etc. N villagers"
     */
    private String buildVillagerSummary(T recipe) {
        // A custom summary on a base recipe wins even when the villager list is empty.
        if (recipe instanceof MillCraftingBaseRecipe base && base.getCustomVillagerSummary() != null) {
            return base.getCustomVillagerSummary().getString();
        }
        List<VillagerType> villagers = recipe.getVillagerTypes();
        if (villagers == null || villagers.isEmpty()) {
            return Component.translatableWithFallback("jei.millenaire.crafting.none_villager", "No Villagers").getString();
        }
        
        // Extract the first villager name.
        String firstVillagerName =
                MillenaireJeimLocalizeHelper.getCraftingVillagerText(villagers.get(0)).getString();
        
        // Multiple villagers -> append "etc. N".
        if (villagers.size() > 1) {
            // With three villagers, for example, the result is the first name followed by "etc. 3
            // villagers"; the count is the full list size, including the named one.
            String countSuffix = Component.translatableWithFallback("jei.millenaire.crafting.count_people", "etc. %s villagers", villagers.size()).getString();
            return firstVillagerName + " " + countSuffix;
        }
        return firstVillagerName;
    }
    
    /**
     * Build a compact building summary:
     * - no buildings -> "No Buildings"
     * - single building -> translated name
     * - multiple buildings -> first translated name + "etc. N places"
     */
    private String buildBuildingSummary(T recipe) {
        // A custom building summary takes priority over the computed one, in the same way as the
        // villager summary.
        if (recipe instanceof MillCraftingBaseRecipe base && base.getCustomBuildingSummary() != null) {
            return base.getCustomBuildingSummary().getString();
        }
        List<BuildingPlanSet> buildings = recipe.getAssociatedBuildingIds();
        if (buildings == null || buildings.isEmpty()) {
            return Component.translatableWithFallback("jei.millenaire.crafting.none_building", "No Buildings").getString();
        }
        
        // Extract the first building name.
        String firstBuildingName =
                MillenaireJeimLocalizeHelper.getCraftingBuildingText(buildings.get(0)).getString();
        
        // Multiple buildings -> append "etc. N".
        if (buildings.size() > 1) {
            // With four buildings, for example, the result is the first building name followed by
            // "etc. 4 places".
            String countSuffix = Component.translatableWithFallback("jei.millenaire.crafting.count_places", "etc. %s places", buildings.size()).getString();
            return firstBuildingName + " " + countSuffix;
        }
        return firstBuildingName;
    }
    
    /**
     * Build an input handler for + buttons.
     * Handles left clicks on the button area.
     */
    private IJeiInputHandler createPlusButtonHandler(int x, int y,
                                                    MillPlusButtonWidget button, T recipe,
                                                    String buttonId) {
        // Each handler captures its recipe and button id, so a click reports the recipe whose page
        // it was registered on.
        return new IJeiInputHandler() {
            @Override
            public ScreenRectangle getArea() {
                return new ScreenRectangle(x, y, button.getWidth(), button.getHeight());
            }

            @Override
            public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
                var key = input.getKey();
                // Only mouse button 0 (left) is handled; other keys and mouse buttons return false
                // so JEI can pass them on.
                if (key.getType() == InputConstants.Type.MOUSE && key.getValue() == 0) {// Left-click.
                    // JEI may call in simulate mode just to ask whether the input would be
                    // handled. The button action and bridge notification fire only on the real
                    // pass, while true is returned in both passes.
                    if (!input.isSimulate()) {
                        button.onClick();
                        PlatformBridge.get().postRecipeButtonClick(recipe, buttonId, mouseX, mouseY, 0);
                    }
                    return true; // Consume the left click.
                }
                return false;
            }
        };
    }
    
}
