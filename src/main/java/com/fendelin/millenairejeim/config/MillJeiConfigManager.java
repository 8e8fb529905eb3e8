/*
 * Locates the config root under the game config folder, seeds the spot_gathering and custom_goals
 * directories with default JSON files when a directory is missing, and lazily reads each
 * directory's JSON files into an immutable cache. The two caches are volatile fields built under a
 * shared lock with a double check, so the first caller pays the disk read and later callers get
 * the stored object. clearCache nulls both caches, resets the warning dedup sets and bumps a
 * generation counter, so the next getter call reloads from disk. It also turns translation keys,
 * fallback text and string arguments into chat Components, and offers once-per-key warning logs
 * that GoalItemConfigSpec and the loaders use.
 */
package com.fendelin.millenairejeim.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fendelin.millenairejeim.util.MMLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Millenaire JEI 外部配置管理中心。
 *
 * <p>负责初始化配置目录、写入默认 JSON 模板、批量读取并缓存配置项，
 * 同时提供目标快速检索、组件解析、日志去重等通用方法。</p>
 *
 * <h3>引导流程</h3>
 * <ol>
 *   <li>{@link #ensureInitialized()} 创建目录结构并写入默认配置文件</li>
 *   <li>首次读取时加载 JSON 配置条目到内存缓存（线程安全双重检查锁定）</li>
 *   <li>运行时通过 {@link #findSpotConfig(ResourceLocation)} /
 *       {@link #getCustomGoalConfigs()} 获取结构化配置</li>
 * </ol>
 */
public final class MillJeiConfigManager {

    /**
     * 根配置目录名，位于游戏配置目录下：
     * {@code config/millenairejeim/}。
     */
    private static final String MOD_CONFIG_FOLDER = "millenairejeim";

    /**
     * 定点采集目标配置目录名。
     */
    private static final String DIR_SPOT_GATHERING = "spot_gathering";

    /**
     * 自定义纯配置目标目录名。
     */
    private static final String DIR_CUSTOM_GOALS = "custom_goals";

    /**
     * 全局配置 JSON 序列化器。
     */
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Guards directory seeding, both cache builds and the cache reset, so a load and a clear never
     * interleave inside the critical section.
     */
    private static final Object LOCK = new Object();
    /**
     * Starts at 0 and rises by one on each clearCache call; it never goes down.
     */
    private static final AtomicLong CACHE_GENERATION = new AtomicLong(0L);

    /**
     * Goal ID strings already reported by warnUninjectedSpotGoal; a concurrent set, so add returns
     * true for exactly one caller per key.
     */
    private static final Set<String> WARNED_UNINJECTED_SPOT_GOALS = ConcurrentHashMap.newKeySet();
    /**
     * Dedup keys for invalid-entry warnings, formed as file name plus a suffix such as
     * "#item:<id>", "#tag:<id>", "#missing_goalId" or "#parse_error".
     */
    private static final Set<String> WARNED_INVALID_ENTRIES = ConcurrentHashMap.newKeySet();

    /**
     * 定点采集配置内存缓存。
     *
     * <p>键为完整 ResourceLocation 字符串或路径后缀，
     * 值为对应的 {@link SpotGatheringConfigEntry}。</p>
     */
    private static volatile Map<String, SpotGatheringConfigEntry> spotConfigCache = null;

    /**
     * 自定义纯配置目标内存缓存（已启用并排序）。
     */
    private static volatile List<CustomGoalConfigEntry> customGoalCache = null;

    private MillJeiConfigManager() {
        // 工具类，禁止实例化
    }

    /**
     * 获取模组配置根目录：{@code config/millenairejeim}。
     *
     * @return 根配置路径
     */
    public static Path getConfigRootDir() {
        // Any exception from FMLPaths, or a null result, falls through to a path relative to the
        // working directory.
        try {
            Path configDir = FMLPaths.CONFIGDIR.get();
            if (configDir != null) {
                return configDir.resolve(MOD_CONFIG_FOLDER);
            }
        } catch (Throwable ignored) {}
        // 兜底：按工作目录推断 config 文件夹
        return Paths.get("config", MOD_CONFIG_FOLDER);
    }

    /**
     * 获取定点采集配置目录路径。
     *
     * @return {@code spot_gathering} 目录路径
     */
    public static Path getSpotGatheringDir() {
        // Recomputed on every call, so it follows whatever root getConfigRootDir resolves at that
        // moment.
        return getConfigRootDir().resolve(DIR_SPOT_GATHERING);
    }

    /**
     * 获取自定义目标配置目录路径。
     *
     * @return {@code custom_goals} 目录路径
     */
    public static Path getCustomGoalsDir() {
        return getConfigRootDir().resolve(DIR_CUSTOM_GOALS);
    }

    /**
     * 获取配置缓存代际号。
     *
     * <p>每次调用 {@link #clearCache()} 后递增。消费端可据此检测数据刷新。</p>
     *
     * @return 当前缓存代际号（自增长整数）
     */
    public static long getCacheGeneration() {
        return CACHE_GENERATION.get();
    }

    /**
     * 确保配置目录和默认模板已初始化。
     *
     * <p>该方法在运行时可重复调用，仅在目录缺失时写入模板。</p>
     */
    public static void ensureInitialized() {
        // Each directory is seeded on its own; ensureDirectorySeeded catches its own errors, so a
        // failure on the first does not stop the second.
        synchronized (LOCK) {
            ensureDirectorySeeded(
                    getSpotGatheringDir(),
                    MillJeiDefaultConfigs.buildSpotGatheringDefaults(),
                    DIR_SPOT_GATHERING
            );
            ensureDirectorySeeded(
                    getCustomGoalsDir(),
                    MillJeiDefaultConfigs.buildCustomGoalDefaults(),
                    DIR_CUSTOM_GOALS
            );
        }
    }

    /**
     * 清空内存缓存。
     *
     * <p>下次访问会强制重新从磁盘读取配置文件。
     * 同时重置警告去重记录并递增缓存代际号。</p>
     */
    public static void clearCache() {
        // Nulling under LOCK waits for any loader already inside the lock; a reader that had
        // already fetched the old map keeps using it.
        synchronized (LOCK) {
            spotConfigCache = null;
            customGoalCache = null;
        }
        // Cleared so that warnings for still-broken entries are logged again on the next reload.
        WARNED_UNINJECTED_SPOT_GOALS.clear();
        WARNED_INVALID_ENTRIES.clear();
        // Bumped after the caches are nulled, so a consumer that sees the new generation also
        // finds the caches empty and triggers a reload.
        CACHE_GENERATION.incrementAndGet();
    }

    /**
     * 根据 GoalId 查询定点采集配置。
     *
     * <p>匹配策略优先级：完整 ResourceLocation → 路径后缀（小写无命名空间），
     * 兼容同路径衍生 Goal。</p>
     *
     * @param goalId Goal ID（可为 {@code null}）
     * @return 匹配的配置条目，未找到返回 {@code null}
     */
    @Nullable
    public static SpotGatheringConfigEntry findSpotConfig(@Nullable ResourceLocation goalId) {
        // A null ID returns early without loading the cache.
        if (goalId == null) {
            return null;
        }
        Map<String, SpotGatheringConfigEntry> map = getSpotGatheringConfigs();
        // Keys are stored lowercased with a namespace by normalizeGoalKey. Example: for
        // othermod:gather_clay with no direct entry, the next lookup tries "gather_clay", which
        // hits an entry configured as "gather_clay" or "millenaire:gather_clay" through its path
        // alias.
        SpotGatheringConfigEntry direct = map.get(goalId.toString().toLowerCase(Locale.ROOT));
        if (direct != null) {
            return direct;
        }
        return map.get(goalId.getPath().toLowerCase(Locale.ROOT));
    }

    /**
     * 批量获取定点采集配置映射表。
     *
     * <p>懒加载：首次调用时读取并缓存所有 {@code spot_gathering/*.json}，
     * 后续直接返回缓存结果。</p>
     *
     * @return 不可变映射表（键为 ResourceLocation 字符串/路径后缀，非空）
     */
    public static Map<String, SpotGatheringConfigEntry> getSpotGatheringConfigs() {
        // Reads the volatile field once into a local, so the null check and the return see the
        // same map.
        Map<String, SpotGatheringConfigEntry> local = spotConfigCache;
        if (local != null) {
            return local;
        }

        synchronized (LOCK) {
            // Checked again inside the lock because another thread may have built the cache while
            // this one waited.
            if (spotConfigCache == null) {
                Path dir = getSpotGatheringDir();
                // Seeding before reading means a first run loads the freshly written defaults;
                // later runs skip it because the directory exists.
                ensureDirectorySeeded(dir, MillJeiDefaultConfigs.buildSpotGatheringDefaults(), DIR_SPOT_GATHERING);
                Map<String, SpotGatheringConfigEntry> loaded = new LinkedHashMap<>();
                // A one-element array lets the lambda increment a counter. It counts accepted
                // entries, not map keys, since one entry can add two keys.
                int[] entryCount = {0};
	                loadJsonEntries(dir, SpotGatheringConfigEntry.class, (entry, fileName) -> {
	                    // The dedup key holds only the file name, so a second entry without goalId
	                    // in the same file is skipped without another warning.
	                    if (entry.goalId == null || entry.goalId.isBlank()) {
	                        warnInvalidEntryOnce(
	                                fileName + "#missing_goalId",
	                                "[Millenaire-JEI] 定点采集配置 '{}' 缺少必填字段 'goalId'，已跳过。",
	                                "[Millenaire-JEI] Spot gathering config '{}' is missing required field 'goalId', skipped.",
	                                "[Millenaire-JEI] La config spot_gathering '{}' manque le champ 'goalId', ignorée.",
	                                fileName
	                        );
	                        return;
	                    }
	                    // Set only on accepted entries, because rejected ones never reach the
	                    // cache.
	                    entry.sourceFile = fileName;
                    // put overwrites, so when two entries normalize to the same full key, the
                    // later one wins; files are read in name order, so the last one by file name
                    // takes the key.
                    String fullKey = normalizeGoalKey(entry.goalId);
                    loaded.put(fullKey, entry);

                    // 同时提供路径后缀别名，兼容传入 id/path 的调用入口
                    ResourceLocation parsed = ResourceLocation.tryParse(fullKey);
                    // tryParse returns null for text that is not a valid resource location; such
                    // an entry is stored under its full key only.
                    if (parsed != null) {
                        String pathOnly = parsed.getPath().toLowerCase(Locale.ROOT);
                        // Path-only keys have no colon and full keys always have one, so the alias
                        // never replaces a full key. putIfAbsent leaves "gather_wood" pointing at
                        // the first entry loaded with that path, such as millenaire:gather_wood
                        // ahead of a later othermod:gather_wood.
                        loaded.putIfAbsent(pathOnly, entry);
                    }
                    entryCount[0]++;
                });
                // The map is wrapped read-only and only then published through the volatile write,
                // so readers never see a half-filled map.
                spotConfigCache = Collections.unmodifiableMap(loaded);
                MMLog.info(
                        "[Millenaire-JEI] 从配置目录 {} 加载 {} 条 SpotGatheringGoal 外部配置。",
                        "[Millenaire-JEI] From config directory {}, loaded {} SpotGatheringGoal external entries.",
                        "[Millenaire-JEI] Depuis {}, {} configurations SpotGatheringGoal chargées.",
                        dir, entryCount[0]
                );
            }
            return spotConfigCache;
        }
    }

    /**
     * 批量获取自定义纯配置目标。
     *
     * <p>加载 {@code custom_goals/*.json}，过滤已禁用项，
     * 并按 {@link CustomGoalConfigEntry#getSortOrder()} 升序、再按来源文件名排序。</p>
     *
     * @return 不可变列表（非 {@code null}）
     */
    public static List<CustomGoalConfigEntry> getCustomGoalConfigs() {
        List<CustomGoalConfigEntry> local = customGoalCache;
        if (local != null) {
            return local;
        }

        synchronized (LOCK) {
            // Same double check as the spot loader, under the same lock.
            if (customGoalCache == null) {
                Path dir = getCustomGoalsDir();
                ensureDirectorySeeded(dir, MillJeiDefaultConfigs.buildCustomGoalDefaults(), DIR_CUSTOM_GOALS);
                List<CustomGoalConfigEntry> loaded = new ArrayList<>();
                loadJsonEntries(dir, CustomGoalConfigEntry.class, (entry, fileName) -> {
                    // sourceFile is filled before filtering because the sort below uses it as a
                    // tiebreaker.
                    entry.sourceFile = fileName;
                    // isEnabled treats a null flag as enabled, so only an explicit false drops the
                    // entry.
                    if (entry.isEnabled()) {
                        loaded.add(entry);
                    }
                });
                // Example: sortOrder 50 from b.json comes before 100 from a.json; with equal
                // orders, a.json comes before b.json. Entries from one file with equal orders keep
                // their file order, since List.sort is stable.
                loaded.sort(Comparator.comparingInt(CustomGoalConfigEntry::getSortOrder)
                        .thenComparing(e -> e.sourceFile != null ? e.sourceFile : ""));
                // No dedup by id happens here; two entries with the same id both stay.
                customGoalCache = Collections.unmodifiableList(loaded);
                MMLog.info(
                        "[Millenaire-JEI] 从配置目录 {} 加载 {} 条纯配置 Goal 条目。",
                        "[Millenaire-JEI] From config directory {}, loaded {} pure-config Goal entries.",
                        "[Millenaire-JEI] Depuis {}, {} entrées Goal configurées chargées.",
                        dir, loaded.size()
                );
            }
            return customGoalCache;
        }
    }

    /**
     * 记录“发现 SpotGatheringGoal 反射目标但外部配置未注入”的警告。
     *
     * <p>同一 goalId 仅输出一次，采用原子去重避免日志刷屏。</p>
     *
     * @param goalId       自动发现的目标 ID
     * @param stockItemKey 反射读取到的 stockItem 键
     * @param buildingTag  反射读取到的 buildingTag
     * @param townhallLimit 反射读取到的 townhallLimit
     */
    public static void warnUninjectedSpotGoal(ResourceLocation goalId, @Nullable String stockItemKey,
                                               @Nullable String buildingTag, int townhallLimit) {
        if (goalId == null) {
            return;
        }
        String key = goalId.toString();
        // Logs once per goal ID until clearCache empties the set.
        if (WARNED_UNINJECTED_SPOT_GOALS.add(key)) {
	            // Null or empty reflected values print as "none", and the suggested file name is
	            // the goal's path without namespace.
	            MMLog.warn(
	                    "[Millenaire-JEI] 自动化检测到未注入外部配置的 SpotGatheringGoal: '{}' (反射 stockItem={}, buildingTag={}, townhallLimit={})。请在 {} 目录新增 {}.json 以完善 JEI 展示（当前将尝试按 stockItem 降级显示）。",
	                    "[Millenaire-JEI] Auto-detected SpotGatheringGoal '{}' without external config injection (reflected stockItem={}, buildingTag={}, townhallLimit={}). In {}, add {}.json to customize JEI display (falling back to reflected stockItem if available).",
	                    "[Millenaire-JEI] SpotGatheringGoal '{}' détecté automatiquement sans config externe (stockItem={}, buildingTag={}, townhallLimit={}). Dans {}, ajoutez {}.json pour le configurer.",
	                    key,
                        stockItemKey == null || stockItemKey.isEmpty() ? "none" : stockItemKey,
                        buildingTag == null || buildingTag.isEmpty() ? "none" : buildingTag,
                        townhallLimit,
                        getSpotGatheringDir(),
                        goalId.getPath()
            );
        }
    }

    /**
     * 按键去重输出“外部配置无效”警告。
     *
     * <p>该方法用于配置解析阶段的非致命日志；去重记录在 {@link #clearCache()} 时重置。</p>
     *
     * @param dedupKey 去重键（建议包含文件名 + 条目路径）
     * @param zh       中文警告模板
     * @param en       英文警告模板
     * @param fr       法文警告模板
     * @param args     格式化参数
     */
    static void warnInvalidEntryOnce(String dedupKey, String zh, String en, String fr, Object... args) {
        // A null key suppresses the warning entirely instead of logging it.
        if (dedupKey == null) {
            return;
        }
        if (WARNED_INVALID_ENTRIES.add(dedupKey)) {
            MMLog.warn(zh, en, fr, args);
        }
    }

    /**
     * 解析翻译键或回退文本为 Minecraft 组件。
     *
     * <p>优先使用翻译键（可附带格式化参数），
     * 翻译键为空时回退到 {@code fallbackText}（再回退到 {@code key}）。</p>
     *
     * @param key          翻译键（可为 {@code null}）
     * @param fallbackText 回退直写文本（可为 {@code null}）
     * @param rawArgs      翻译格式化参数（可为 {@code null}）
     * @return 可直接用于 JEI 展示的组件
     */
    public static Component resolveComponent(@Nullable String key, @Nullable String fallbackText,
                                             @Nullable List<String> rawArgs) {
        // Fallback chain: a non-blank fallbackText is used as is, otherwise the key, otherwise "".
        // Example: key "a.b" with fallback null gives fallback "a.b", so a missing translation
        // shows the key.
        String safeFallback = fallbackText == null || fallbackText.isBlank()
                ? (key == null ? "" : key)
                : fallbackText;
        // Arguments are parsed even when the key is blank, though the literal branch below does
        // not use them.
        Object[] parsedArgs = parseFormatArgs(rawArgs);
        // A blank key skips translation and shows the fallback text as a literal.
        if (key == null || key.isBlank()) {
            return Component.literal(safeFallback);
        }
        // An empty argument array selects the overload without arguments.
        return parsedArgs.length > 0
                ? Component.translatableWithFallback(key, safeFallback, parsedArgs)
                : Component.translatableWithFallback(key, safeFallback);
    }

    /**
     * 解析 Tooltip 列表，同时兼容翻译键与直写文本。
     *
     * @param keys        翻译 Tooltip 键名列表（可空）
     * @param literalLines 直写 Tooltip 文本列表（可空）
     * @return Tooltip 组件列表
     */
    public static List<Component> resolveComponentList(@Nullable List<String> keys,
                                                       @Nullable List<String> literalLines) {
        List<Component> result = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                if (key == null || key.isBlank()) {
                    continue;
                }
                // The key doubles as its own fallback, so an untranslated key shows up as raw text
                // rather than disappearing. Translated keys come before literal lines in the
                // result, the same order GoalItemConfigSpec.buildTooltips uses.
                result.add(Component.translatableWithFallback(key, key));
            }
        }
        if (literalLines != null) {
            for (String line : literalLines) {
                if (line == null || line.isBlank()) {
                    continue;
                }
                result.add(Component.literal(line));
            }
        }
        return result;
    }

    /**
     * 将原始字符串参数尝试推断为数字，再交由翻译框架格式化。
     *
     * @param rawArgs 原始参数字符串列表
     * @return 转换后的参数数组
     */
    private static Object[] parseFormatArgs(@Nullable List<String> rawArgs) {
        // Returns a fresh empty array, so resolveComponent picks its no-argument branch.
        if (rawArgs == null || rawArgs.isEmpty()) {
            return new Object[0];
        }

        Object[] parsed = new Object[rawArgs.size()];
        for (int i = 0; i < rawArgs.size(); i++) {
            String raw = rawArgs.get(i);
            // A null list element becomes an empty string so the argument positions stay aligned.
            if (raw == null) {
                parsed[i] = "";
                continue;
            }
            // Only an optional minus sign followed by digits matches; "+5", "3.5" and " 7" stay
            // strings.
            if (raw.matches("^-?\\d+$")) {
                try {
                    // "99999999999" passes the pattern but overflows int, so parseInt throws and
                    // the raw string is kept.
                    parsed[i] = Integer.parseInt(raw);
                    continue;
                } catch (NumberFormatException ignored) {
                    // 超出 int 范围时按原字符串处理
                }
            }
            parsed[i] = raw;
        }
        return parsed;
    }

    /**
     * 统一定点采集配置中的 goalId 键格式。
     *
     * @param rawGoalId 原始 goalId 字符串
     * @return 归一化后的 goalKey
     */
    private static String normalizeGoalKey(String rawGoalId) {
        // Example: " Gather_Wood " becomes "millenaire:gather_wood"; "othermod:Clay" becomes
        // "othermod:clay" with its namespace kept.
        String trimmed = rawGoalId.trim().toLowerCase(Locale.ROOT);
        if (trimmed.contains(":")) {
            return trimmed;
        }
        return "millenaire:" + trimmed;
    }

    /**
     * 若目录不存在则创建并写入默认模板。
     *
     * @param dir          目标目录
     * @param defaultFiles 默认文件名到文件内容的映射
     * @param label        目录逻辑名称（用于日志）
     */
    private static void ensureDirectorySeeded(Path dir, Map<String, String> defaultFiles, String label) {
        try {
            // Only a missing directory triggers seeding; default files deleted from an existing
            // directory are not restored.
            if (Files.exists(dir)) {
                return;
            }
            Files.createDirectories(dir);
            int written = 0;
            for (Map.Entry<String, String> entry : defaultFiles.entrySet()) {
                Path target = dir.resolve(entry.getKey());
                // The directory was just created, so each default file is written into an empty
                // folder.
                Files.writeString(target, entry.getValue(), StandardCharsets.UTF_8);
                written++;
            }
            MMLog.info(
                    "[Millenaire-JEI] 首次初始化配置目录 {} ({})，已生成 {} 个默认配置文件。",
                    "[Millenaire-JEI] Initialized config directory {} ({}) with {} default files.",
                    "[Millenaire-JEI] Répertoire de configuration {} ({}) initialisé avec {} fichiers par défaut.",
                    dir, label, written
            );
        } catch (Throwable t) {
            // Errors are only logged; files written before the failure remain, and the directory
            // then exists, so later calls do not retry.
            MMLog.warn(
                    "[Millenaire-JEI] 初始化配置目录 {} 失败: {}",
                    "[Millenaire-JEI] Failed to initialize config directory {}: {}",
                    "[Millenaire-JEI] Échec de l'initialisation du répertoire {} : {}",
                    dir, t.getMessage()
            );
        }
    }

    /**
     * 从指定目录批量读取并反序列化 JSON 配置文件。
     *
     * <p>支持以下 JSON 结构：</p>
     * <ul>
     *   <li>单条目对象：{@code {...}}</li>
     *   <li>条目数组：{@code [ {...}, {...} ]}</li>
     *   <li>包装结构：{@code { "entries": [ {...}, {...} ] }}</li>
     * </ul>
     *
     * @param dir      目标配置目录
     * @param clazz    反序列化目标类型
     * @param consumer 条目消费回调（参数为条目对象和源文件名）
     * @param <T>      配置条目类型
     */
    private static <T> void loadJsonEntries(Path dir, Class<T> clazz, BiConsumer<T, String> consumer) {
        // A missing or non-directory path yields no entries and no warning.
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> stream = Files.list(dir)) {
            // Only regular files whose names end in ".json", ignoring case, are read, in file-name
            // order; this order decides which entry wins duplicate keys.
            List<Path> jsonFiles = stream
                    .filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .toList();

            for (Path file : jsonFiles) {
                String fileName = file.getFileName().toString();
                try {
                    String content = Files.readString(file, StandardCharsets.UTF_8);
                    // Malformed JSON throws here and is caught by the per-file handler below, so
                    // one bad file does not stop the others.
                    JsonElement root = JsonParser.parseString(content);
                    if (root == null || root.isJsonNull()) {
                        continue;
                    }

                    // 数组结构
                    if (root.isJsonArray()) {
                        // Elements that are not objects are dropped silently in deserializeSingle.
                        for (JsonElement elem : root.getAsJsonArray()) {
                            deserializeSingle(elem, clazz, fileName, consumer);
                        }
                        continue;
                    }

                    // 包装结构 { "entries": [...] }
                    if (root.isJsonObject()) {
                        JsonObject obj = root.getAsJsonObject();
                        // "entries" counts as a wrapper only when it is an array; otherwise the
                        // whole object is read as one entry.
                        if (obj.has("entries") && obj.get("entries").isJsonArray()) {
                            JsonArray arr = obj.getAsJsonArray("entries");
                            for (JsonElement elem : arr) {
                                deserializeSingle(elem, clazz, fileName, consumer);
                            }
                            continue;
                        }

                        // 单对象结构
                        deserializeSingle(obj, clazz, fileName, consumer);
                    }
                } catch (Throwable t) {
                    // Any exception, including one while converting an entry, ends processing of
                    // that file. Entries already passed to the consumer stay, and the warning is
                    // logged once per file until the next clearCache.
                    warnInvalidEntryOnce(
                            fileName + "#parse_error",
                            "[Millenaire-JEI] 解析配置文件 '{}' 失败（已跳过）: {}",
                            "[Millenaire-JEI] Failed to parse config file '{}' (skipped): {}",
                            "[Millenaire-JEI] Échec de l'analyse de '{}' (ignoré) : {}",
                            fileName, t.getMessage()
                    );
                }
            }
        } catch (Throwable t) {
            // Reached when the directory listing itself fails; no entries are delivered.
            MMLog.warn(
                    "[Millenaire-JEI] 扫描配置目录 {} 失败: {}",
                    "[Millenaire-JEI] Failed to scan config directory {}: {}",
                    "[Millenaire-JEI] Échec de l'analyse du répertoire {} : {}",
                    dir, t.getMessage()
            );
        }
    }

    /**
     * 将单个 JSON 元素反序列化为配置对象并回调消费。
     *
     * @param element  单个 JSON 元素
     * @param clazz    反序列化目标类型
     * @param fileName 源文件名
     * @param consumer 条目消费回调
     * @param <T>      配置条目类型
     */
    private static <T> void deserializeSingle(JsonElement element, Class<T> clazz, String fileName,
                                               BiConsumer<T, String> consumer) {
        // Nulls, primitives and nested arrays are skipped without a warning.
        if (element == null || !element.isJsonObject()) {
            return;
        }
        // Gson builds the object through its no-argument constructor, so fields absent from the
        // JSON keep their initial values; an explicit JSON null sets the field to null, which is
        // why callers treat null flags and orders as defaults.
        T parsed = GSON.fromJson(element, clazz);
        if (parsed != null) {
            consumer.accept(parsed, fileName);
        }
    }
}
