/*
 * Builds the paint recipes from the item registry in two passes. The first pass groups every
 * millenaire item, the buckets aside, by family name and colour suffix. The second pass goes
 * through the dye colours and, wherever that colour's bucket is registered, adds one recipe for
 * each family that has an item in that colour. Each recipe's input accepts every colour of the
 * family, and its output is the family's item in the bucket's colour.
 */
package com.fendelin.millenairejeim.jei.paint;

import com.fendelin.millenairejeim.helper.MillenaireLocalizeHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Painting with a Millénaire paint bucket: any block of a paintable family becomes that family's
 * block in the bucket's colour.
 */
public class MillPaintRecipe {
    private static final String NAMESPACE = "millenaire";
    private static final String BUCKET_PREFIX = "paint_bucket_";

    /**
     * The item path with its colour suffix removed. It also forms the translation key in
     * getBlockTypeName.
     */
    private final String family;
    private final Ingredient inputBlock;
    private final ItemStack paintBucket;
    private final ItemStack result;
    private final DyeColor targetColor;

    public MillPaintRecipe(String family, Ingredient inputBlock, ItemStack paintBucket, ItemStack result, DyeColor targetColor) {
        this.family = family;
        this.inputBlock = inputBlock;
        this.paintBucket = paintBucket;
        this.result = result;
        this.targetColor = targetColor;
    }

    public Ingredient getInputBlockIngredient() {
        return inputBlock;
    }

    public ItemStack getPaintBucketStack() {
        return paintBucket;
    }

    public ItemStack getResultStack() {
        return result;
    }

    public DyeColor getTargetColor() {
        return targetColor;
    }

    public Component getBlockTypeName() {
        // "painted_brick" falls back to "Painted Brick".
        return Component.translatableWithFallback("jei.millenaire.paint.family." + family,
                MillenaireLocalizeHelper.readableName(family));
    }

    /**
     * One recipe per paint bucket and block family found in the item registry. A family is every
     * "millenaire:&lt;family&gt;_&lt;colour&gt;" item other than the buckets themselves, so new
     * painted blocks show up without code changes.
     */
    public static List<MillPaintRecipe> createAll() {
        Map<String, Map<DyeColor, Item>> families = new LinkedHashMap<>();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            // Buckets are skipped, since otherwise paint_bucket_red would form a family named
            // "paint_bucket".
            if (!NAMESPACE.equals(id.getNamespace()) || id.getPath().startsWith(BUCKET_PREFIX)) {
                continue;
            }
            // For "x_light_blue", the "_blue" pass is rejected by the "_light" check, and the
            // LIGHT_BLUE pass then matches, giving family "x". A path that ends in no colour name
            // is ignored.
            for (DyeColor color : DyeColor.values()) {
                String suffix = "_" + color.getName();
                // "light_gray" must not be read as family "..._light" with colour "gray".
                if (id.getPath().endsWith(suffix) && !id.getPath().endsWith("_light" + suffix)) {
                    // For example, "painted_brick_red" minus "_red" leaves the family
                    // "painted_brick".
                    String family = id.getPath().substring(0, id.getPath().length() - suffix.length());
                    families.computeIfAbsent(family, ignored -> new LinkedHashMap<>())
                            .put(color, BuiltInRegistries.ITEM.get(id));
                }
            }
        }

        List<MillPaintRecipe> recipes = new ArrayList<>();
        for (DyeColor color : DyeColor.values()) {
            ResourceLocation bucketId = ResourceLocation.fromNamespaceAndPath(NAMESPACE, BUCKET_PREFIX + color.getName());
            // A colour with no registered bucket produces no recipes at all.
            Item bucket = BuiltInRegistries.ITEM.getOptional(bucketId).orElse(null);
            if (bucket == null) {
                continue;
            }
            for (Map.Entry<String, Map<DyeColor, Item>> family : families.entrySet()) {
                // A family that lacks this colour is skipped for it.
                Item painted = family.getValue().get(color);
                if (painted != null) {
                    // The ingredient holds every colour in the family, the target colour included,
                    // and is rebuilt with the same contents for each colour.
                    Ingredient anyOfFamily = Ingredient.of(family.getValue().values().toArray(Item[]::new));
                    recipes.add(new MillPaintRecipe(family.getKey(), anyOfFamily, new ItemStack(bucket),
                            new ItemStack(painted), color));
                }
            }
        }
        // Recipes come in DyeColor order, and within one colour in the order the families were
        // first met in the registry.
        return recipes;
    }
}
