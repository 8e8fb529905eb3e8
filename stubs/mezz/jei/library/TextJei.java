// Stand-in for JEI's own runtime: loads plugins and lays out each recipe as plain text.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.mojang.blaze3d.platform.InputConstants;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Does what JEI does with plugins (categories first, then recipes) and, instead of a screen,
 * describes a recipe layout in text: slots, arrows, input handler areas, draw calls and the
 * tooltips at a few fixed points. All coordinates are relative to the recipe's top-left corner.
 */
public final class TextJei {

    /** The points (x, y) whose tooltips render lists: the middle of each text band. */
    public static final int[][] TOOLTIP_PROBES = {{20, 40}, {20, 50}, {20, 70}, {20, 90}};

    private static final Pattern COLOUR_CODE = Pattern.compile("§.?");
    private static final Pattern DRAW_STRING = Pattern.compile("drawString\\((-?\\d+),(-?\\d+)\\) ?(.*)", Pattern.DOTALL);

    private final TextGuiHelper guiHelper = new TextGuiHelper();
    private final IJeiHelpers jeiHelpers = () -> guiHelper;
    private final Map<ResourceLocation, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    private TextJei() {
    }

    /** Runs registerCategories on every plugin, then registerRecipes on every plugin. */
    public static TextJei load(IModPlugin... plugins) {
        TextJei jei = new TextJei();
        TextRegistration registration = new TextRegistration(jei);
        // Only registerCategories and registerRecipes run here, and an exception from a plugin
        // leaves load at once; JEI also calls the other IModPlugin hooks, such as
        // registerRecipeCatalysts, registerGuiHandlers and onRuntimeAvailable, and logs a plugin's
        // error and goes on with the rest.
        for (IModPlugin plugin : plugins) {
            plugin.registerCategories(registration);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(registration);
        }
        return jei;
    }

    void addCategory(IRecipeCategory<?> category) {
        ResourceLocation uid = category.getRecipeType().getUid();
        if (categories.containsKey(uid)) {
            throw new IllegalArgumentException("Recipe category registered twice: " + uid);
        }
        categories.put(uid, category);
    }

    <T> void addRecipes(RecipeType<T> recipeType, List<T> newRecipes) {
        for (T recipe : newRecipes) {
            if (!recipeType.getRecipeClass().isInstance(recipe)) {
                throw new IllegalArgumentException("Recipe " + recipe + " is not a " + recipeType.getRecipeClass().getName()
                        + " (recipe type " + recipeType.getUid() + ")");
            }
        }
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(newRecipes);
    }

    public IJeiHelpers getJeiHelpers() {
        return jeiHelpers;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable IRecipeCategory<T> getCategory(RecipeType<T> recipeType) {
        IRecipeCategory<?> category = categories.get(recipeType.getUid());
        return category != null && category.getRecipeType().equals(recipeType) ? (IRecipeCategory<T>) category : null;
    }

    public @Nullable IRecipeCategory<?> getCategory(ResourceLocation uid) {
        return categories.get(uid);
    }

    /** The recipes added for the type, in order; empty when none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        List<Object> list = recipes.get(recipeType);
        return list == null ? List.of() : Collections.unmodifiableList((List<T>) list);
    }

    // --- one recipe ---

    /** The slots the category lays out for the recipe, browsed by category (no focus). */
    public <T> TextLayout layout(IRecipeCategory<T> category, T recipe) {
        TextLayout layout = new TextLayout();
        category.setRecipe(layout, recipe, TextFocusGroup.empty());
        return layout;
    }

    /** The arrows and input handlers the category adds for the recipe (no focus). */
    public <T> TextExtras extras(IRecipeCategory<T> category, T recipe) {
        TextExtras extras = new TextExtras();
        category.createRecipeExtras(extras, recipe, TextFocusGroup.empty());
        return extras;
    }

    /** The category's tooltip lines (plain text) with the mouse at (x, y). */
    public <T> List<String> tooltip(IRecipeCategory<T> category, T recipe, double x, double y) {
        TextLayout layout = layout(category, recipe);
        TextTooltip tooltip = new TextTooltip();
        category.getTooltip(tooltip, recipe, layout, x, y);
        return tooltip.getText();
    }

    /**
     * Lays the recipe out and describes it, one indented line per item: slots (with their rich
     * tooltips for the first item shown), arrows, input handler areas, draw calls (mouse outside
     * the recipe) and the non-empty tooltips at TOOLTIP_PROBES.
     */
    public <T> String render(IRecipeCategory<T> category, T recipe) {
        List<String> lines = new ArrayList<>();
        TextLayout layout = layout(category, recipe);
        for (TextSlot slot : layout.slots()) {
            String items = slot.items().isEmpty() ? "(empty)"
                    : slot.items().stream().map(ItemStack::toString).collect(Collectors.joining(" | "));
            String line = slot.role() + " slot (" + slot.x() + "," + slot.y() + "): " + items;
            List<String> tips = slot.tooltipLines();
            if (!tips.isEmpty()) {
                line += "  tooltip: " + String.join(" | ", tips);
            }
            lines.add(line);
        }

        TextExtras extras = extras(category, recipe);
        for (TextExtras.Arrow arrow : extras.arrows()) {
            lines.add("arrow (" + arrow.x() + "," + arrow.y() + ")");
        }
        for (IJeiInputHandler handler : extras.inputHandlers()) {
            ScreenRectangle area = handler.getArea();
            lines.add("input handler (" + area.left() + "," + area.top() + " " + area.width() + "x" + area.height() + ")");
        }

        GuiGraphics graphics = new GuiGraphics();
        category.draw(recipe, layout, graphics, -1, -1);
        for (String call : graphics.calls) {
            Matcher m = DRAW_STRING.matcher(plain(call));
            lines.add(m.matches() ? "text (" + m.group(1) + "," + m.group(2) + "): " + m.group(3) : plain(call));
        }

        for (int[] probe : TOOLTIP_PROBES) {
            TextTooltip tooltip = new TextTooltip();
            category.getTooltip(tooltip, recipe, layout, probe[0], probe[1]);
            if (!tooltip.getLines().isEmpty()) {
                lines.add("tooltip @(" + probe[0] + "," + probe[1] + "): " + String.join(" | ", tooltip.getText()));
            }
        }

        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append("  ").append(line.stripTrailing()).append('\n');
        }
        return out.toString();
    }

    /** A header line for the category, then each of its recipes rendered. */
    public <T> String renderCategory(IRecipeCategory<T> category) {
        List<T> list = getRecipes(category.getRecipeType());
        StringBuilder out = new StringBuilder();
        out.append("== ").append(plain(category.getTitle().getString()))
                .append(" [").append(category.getRecipeType().getUid()).append("] ")
                .append(category.getWidth()).append('x').append(category.getHeight())
                .append(", ").append(list.size()).append(list.size() == 1 ? " recipe" : " recipes").append(" ==\n");
        for (int i = 0; i < list.size(); i++) {
            out.append("- recipe ").append(i + 1).append(" of ").append(list.size()).append('\n');
            out.append(render(category, list.get(i)));
        }
        return out.toString();
    }

    /** Every category, in registration order. */
    public String renderAll() {
        StringBuilder out = new StringBuilder();
        for (IRecipeCategory<?> category : categories.values()) {
            out.append(renderCategory(category));
        }
        return out.toString();
    }

    /**
     * Builds the recipe's extras and gives a real (not simulated) mouse click to every input
     * handler whose area contains the point. Button 0 is left, 1 right. Returns whether any
     * handler took the click.
     */
    public <T> boolean click(IRecipeCategory<T> category, T recipe, double x, double y, int button) {
        TextExtras extras = extras(category, recipe);
        IJeiUserInput input = new MouseClick(InputConstants.Type.MOUSE.getOrCreate(button), false);
        int px = (int) Math.floor(x);
        int py = (int) Math.floor(y);
        boolean handled = false;
        for (IJeiInputHandler handler : extras.inputHandlers()) {
            if (handler.getArea().containsPoint(px, py)) {
                handled |= handler.handleInput(x, y, input);
            }
        }
        return handled;
    }

    private record MouseClick(InputConstants.Key key, boolean simulate) implements IJeiUserInput {
        @Override
        public InputConstants.Key getKey() {
            return key;
        }

        @Override
        public boolean isSimulate() {
            return simulate;
        }
    }

    /** The text with Minecraft's § colour and format codes removed. */
    public static String plain(String text) {
        return text == null ? "" : COLOUR_CODE.matcher(text).replaceAll("");
    }
}
