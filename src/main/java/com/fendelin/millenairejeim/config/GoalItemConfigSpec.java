package com.fendelin.millenairejeim.config;

import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.util.MMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

/**
 * 目标配置中的通用物品规格。
 *
 * <p>该模型用于外部 JSON 配置中描述一个输入、输出或催化剂条目，
 * 支持“物品 ID + 数量”或“标签 + 数量”两种形式，并可附带
 * 可翻译 Tooltip 键名（{@code tooltipKeys}）与回退文本
 * （{@code tooltips}）。</p>
 *
 * <h3>典型 JSON 示例</h3>
 * <pre>{@code
 * {
 *   "item": "minecraft:wheat_seeds",
 *   "count": 4,
 *   "tooltipKeys": [
 *     "jeim.config.tooltip.input_seed"
 *   ],
 *   "tooltips": [
 *     "用于作物播种"
 *   ]
 * }
 * }</pre>
 */
public class GoalItemConfigSpec {

    /**
     * 目标物品 ID（格式：{@code namespace:path}）。
     *
     * <p>与 {@link #tag} 二选一；解析配料时若两者同时存在，优先使用标签。</p>
     */
    public String item = "";

    /**
     * 物品标签 ID（格式：{@code namespace:path}，可带前缀 {@code #}）。
     *
     * <p>当不需要指定固定物品、只接受同类材料时使用。</p>
     */
    public String tag = "";

    /**
     * 条目数量（最终解析时会被限制为至少为 1）。
     */
    public int count = 1;

    /**
     * 翻译 Tooltip 键名列表。
     *
     * <p>可为空；非空时将按顺序用于组装 JEI 槽位提示。</p>
     */
    public List<String> tooltipKeys = new ArrayList<>();

    /**
     * 纯文本回退 Tooltip 列表。
     *
     * <p>当本地化键缺失或作为额外说明时使用。</p>
     */
    public List<String> tooltips = new ArrayList<>();

    /**
     * 快捷创建“单物品条目”。
     *
     * @param itemId 物品 ID
     * @param count  条目数量（内部会自动下限为 1）
     * @return 初始化好的 {@link GoalItemConfigSpec}
     */
    public static GoalItemConfigSpec ofItem(String itemId, int count) {
        GoalItemConfigSpec spec = new GoalItemConfigSpec();
        spec.item = itemId;
        spec.count = Math.max(1, count);
        return spec;
    }

    /**
     * 快捷创建“带 Tooltip 的物品条目”。
     *
     * @param itemId        物品 ID
     * @param count         条目数量（内部会自动下限为 1）
     * @param tooltipKey    单个翻译 Tooltip 键名（允许为空）
     * @param literalTooltips 额外直接文本 Tooltip（允许为空）
     * @return 初始化好的 {@link GoalItemConfigSpec}
     */
    public static GoalItemConfigSpec ofItem(String itemId, int count, String tooltipKey, String... literalTooltips) {
        GoalItemConfigSpec spec = ofItem(itemId, count);
        // Blank keys and blank literal lines are dropped, and a null varargs array is accepted.
        if (tooltipKey != null && !tooltipKey.isBlank()) {
            spec.tooltipKeys.add(tooltipKey);
        }
        if (literalTooltips != null) {
            for (String line : literalTooltips) {
                if (line != null && !line.isBlank()) {
                    spec.tooltips.add(line);
                }
            }
        }
        return spec;
    }

    /**
     * 快捷创建“标签条目”。
     *
     * @param tagId 标签 ID（可带 {@code #} 前缀）
     * @param count 条目数量（内部会自动下限为 1）
     * @return 初始化好的 {@link GoalItemConfigSpec}
     */
    public static GoalItemConfigSpec ofTag(String tagId, int count) {
        GoalItemConfigSpec spec = new GoalItemConfigSpec();
        spec.tag = tagId;
        spec.count = Math.max(1, count);
        return spec;
    }

    /**
     * 解析为 JEI 制造食谱可直接使用的 {@link IMillCraftingRecipe.IngredientWithCount}。
     *
     * <p>解析优先级：{@code tag} &gt; {@code item}。成功时返回可用于
     * 配方输入/催化剂的统一数量配料对象；失败时返回 {@code null} 并记录
     * 去重警告。</p>
     *
     * @param sourceFile 来源配置文件名（用于警告定位）
     * @return 可用的 {@link IMillCraftingRecipe.IngredientWithCount}，无效时返回 {@code null}
     */
    @Nullable
    public IMillCraftingRecipe.IngredientWithCount toIngredientWithCount(String sourceFile) {
        // Counts of zero or below become 1, e.g. count -3 yields a quantity of 1; toItemStack
        // applies the same clamp.
        int safeCount = Math.max(1, count);
        // A non-blank tag wins even when item is also set; item is then ignored.
        if (tag != null && !tag.isBlank()) {
            // Only one leading '#' is stripped, so "#minecraft:logs" and "minecraft:logs" give the
            // same tag.
            String normalized = tag.startsWith("#") ? tag.substring(1) : tag;
            // Only the tag's syntax is checked. No registry lookup happens, so any well-formed tag
            // yields an ingredient.
            ResourceLocation tagRl = ResourceLocation.tryParse(normalized);
            if (tagRl == null) {
                // Keyed by file and raw tag text, so the same bad tag in one file logs once until
                // clearCache.
                MillJeiConfigManager.warnInvalidEntryOnce(
                        sourceFile + "#tag:" + tag,
                        "[Millenaire-JEI] 物品标签 '{}' 无效（配置: '{}'），已跳过。",
                        "[Millenaire-JEI] Invalid item tag '{}' in config '{}', skipped.",
                        "[Millenaire-JEI] Tag d'objet invalide '{}' dans '{}', ignoré.",
                        tag, sourceFile
                );
                return null;
            }
            return new IMillCraftingRecipe.IngredientWithCount(
                    Ingredient.of(TagKey.create(Registries.ITEM, tagRl)),
                    safeCount
            );
        }

        // Reached only when tag is blank; a blank item returns null here without any warning.
        Item resolved = resolveItemStrict(item, sourceFile);
        if (resolved == null || resolved == Items.AIR) {
            return null;
        }
        return new IMillCraftingRecipe.IngredientWithCount(
                Ingredient.of(resolved),
                safeCount
        );
    }

    /**
     * 解析为 JEI 槽位可直接使用的 {@link ItemStack}。
     *
     * <p>若配置对应 Item 无效或为空气，返回 {@link ItemStack#EMPTY}。</p>
     *
     * @param sourceFile 来源配置文件名（用于警告定位）
     * @return 可用物品堆栈；无效时返回空堆栈
     */
    public ItemStack toItemStack(String sourceFile) {
        // The tag field is not consulted, so a tag-only spec always yields ItemStack.EMPTY.
        Item resolved = resolveItemStrict(item, sourceFile);
        if (resolved == null || resolved == Items.AIR) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(resolved, Math.max(1, count));
    }

    /**
     * 构建 JEI 可直接显示的 Tooltip 列表。
     *
     * <p>合并 {@link #tooltipKeys}（翻译）与 {@link #tooltips}（直写文本），
     * 两者可同时使用。</p>
     *
     * @return 可直接用于 JEI 槽位提示的组件列表（永不为 {@code null}）
     */
    public List<Component> buildTooltips() {
        final List<Component> result = new ArrayList<>();
        if (tooltipKeys != null) {
            for (String key : tooltipKeys) {
                if (key != null && !key.isBlank()) {
                    // The key doubles as fallback text, so an untranslated key shows up as the raw
                    // key. Translated lines always come before literal ones.
                    result.add(Component.translatableWithFallback(key, key));
                }
            }
        }
        if (tooltips != null) {
            for (String line : tooltips) {
                if (line != null && !line.isBlank()) {
                    result.add(Component.literal(line));
                }
            }
        }
        return result;
    }

    /**
     * 解析物品 ID，并记录一致性警告。
     *
     * @param rawItemId  原始物品 ID
     * @param sourceFile 来源配置文件（用于日志去重与定位）
     * @return 解析后的物品；失败时返回 {@code null}
     */
    @Nullable
    private static Item resolveItemStrict(@Nullable String rawItemId, String sourceFile) {
        // Blank IDs count as 'not configured' and return null silently, unlike unparseable or
        // unknown IDs below.
        if (rawItemId == null || rawItemId.isBlank()) {
            return null;
        }

        ResourceLocation rl = ResourceLocation.tryParse(rawItemId);
        if (rl != null) {
            Optional<Item> opt = BuiltInRegistries.ITEM.getOptional(rl);
            // An explicit "minecraft:air" is rejected like an unknown ID and gets the same
            // warning.
            if (opt.isPresent() && opt.get() != Items.AIR) {
                return opt.get();
            }
        }

        // Reached for unparseable IDs, unregistered IDs and air. Deduplicated per file and ID,
        // while the debug line below repeats on every call.
        MillJeiConfigManager.warnInvalidEntryOnce(
                sourceFile + "#item:" + rawItemId,
                "[Millenaire-JEI] 物品 ID '{}' 未在注册表中找到（配置: '{}'），已跳过。",
                "[Millenaire-JEI] Item ID '{}' in config '{}' was not found in registry, skipped.",
                "[Millenaire-JEI] L'ID d'objet '{}' dans '{}' est introuvable, ignoré.",
                rawItemId, sourceFile
        );
        MMLog.debug(
                "[Millenaire-JEI] 无效物品配置条目: {} ({})",
                "[Millenaire-JEI] Unresolved config item entry: {} ({})",
                "[Millenaire-JEI] Entrée d'objet non résolue : {} ({})",
                rawItemId, sourceFile
        );
        return null;
    }
}
