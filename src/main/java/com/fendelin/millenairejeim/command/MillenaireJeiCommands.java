/*
 * Registers the milljei and milljeim chat command trees, one pair as server commands and one pair
 * as client commands, and runs the work behind them. reload drops the external config cache and
 * reports how many entries come back. export rebuilds the crafting recipe list from the goal
 * registry and writes either an anomaly report, a list of recipes whose names are plain ASCII, or
 * both, to text files under logs. Each export needs the goal registry, writes its file through
 * writeFileSafely, and then reports the count to the command source.
 */
package com.fendelin.millenairejeim.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.fendelin.millenairejeim.MillenaireJeim;
import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.helper.MillenaireLocalizeHelper;
import com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeMaker;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.util.MMLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.millenaire.Millenaire;
import org.millenaire.goal.GoalRegistry;

/**
 * Millénaire JEI Mod 指令系统。
 *
 * <p>同时注册为服务端指令 (RegisterCommandsEvent) 与客户端指令 (RegisterClientCommandsEvent)，
 * 服务端指令需要操作员权限 (等级 2)，客户端指令不做权限等级判断，支持热重载外部配置与导出诊断报告。</p>
 */
@EventBusSubscriber(modid = MillenaireJeim.MODID)
public class MillenaireJeiCommands {

    /**
     * Server-side registration uses the gamemaster permission level, so only operators at level 2
     * or higher see and run the commands.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher(), Commands.LEVEL_GAMEMASTERS);
    }

    /**
     * Client-side registration passes the lowest permission level, so the requires check passes
     * for any local player.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        register(event.getDispatcher(), Commands.LEVEL_ALL);
    }

    /**
     * Builds the same literal tree under two root names, each gated by the given permission level.
     * A bare "export" with no sub-literal runs exportAll, just as "export all" does.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, int permissionLevel) {
        LiteralArgumentBuilder<CommandSourceStack> cmd = Commands.literal("milljei")
                .requires(source -> source.hasPermission(permissionLevel))
                .then(Commands.literal("reload")
                        .executes(ctx -> reloadConfigs(ctx.getSource())))
                .then(Commands.literal("export")
                        .then(Commands.literal("anomalies")
                                .executes(ctx -> exportAnomalies(ctx.getSource())))
                        .then(Commands.literal("english_crafts")
                                .executes(ctx -> exportEnglishCrafts(ctx.getSource())))
                        .then(Commands.literal("all")
                                .executes(ctx -> exportAll(ctx.getSource())))
                        .executes(ctx -> exportAll(ctx.getSource()))); // 默认执行所有导出
        // The primary tree is registered before the alias. Both trees point at the same static
        // handlers, so a change to one branch must be repeated in the other.
        dispatcher.register(cmd);

        // Alias: /milljeim 作为主命令的别名
        dispatcher.register(Commands.literal("milljeim")
                .requires(source -> source.hasPermission(permissionLevel))
                .then(Commands.literal("reload")
                        .executes(ctx -> reloadConfigs(ctx.getSource())))
                .then(Commands.literal("export")
                        .then(Commands.literal("anomalies")
                                .executes(ctx -> exportAnomalies(ctx.getSource())))
                        .then(Commands.literal("english_crafts")
                                .executes(ctx -> exportEnglishCrafts(ctx.getSource())))
                        .then(Commands.literal("all")
                                .executes(ctx -> exportAll(ctx.getSource())))
                        .executes(ctx -> exportAll(ctx.getSource())))); // 默认执行所有导出
    }

    /**
     * Returns the custom goal entry count as the command result, so Brigadier sees 0 when no
     * custom goals loaded.
     */
    public static int reloadConfigs(CommandSourceStack source) {
        // The cache is cleared first so the two size lookups below reload the files instead of
        // returning the earlier cached lists.
        MillJeiConfigManager.clearCache();
        int spotCount = MillJeiConfigManager.getSpotGatheringConfigs().size();
        int customCount = MillJeiConfigManager.getCustomGoalConfigs().size();
        MMLog.info("[Millenaire-JEI] 手动重载外部配置完成：spot_gathering={} 条索引，custom_goals={} 条条目。",
                "[Millenaire-JEI] Reloaded external JEI configs: spot_gathering={} keys, custom_goals={} entries.",
                "[Millenaire-JEI] Rechargement des configs JEI externes terminé : spot_gathering={}, custom_goals={}.",
                spotCount, customCount);
        // The false flag sends the message only to the caller, with no broadcast to other
        // operators. The message also shows the absolute path of the mod log file.
        source.sendSuccess(() -> Component.literal(String.format(
                "§6[Millenaire-JEI] §f外部配置已重载: §e%d§f 条定点配置键, §a%d§f 条配置目标 (log: §b%s§f)",
                spotCount, customCount, MMLog.getLogFilePath().toAbsolutePath())), false);
        return customCount;
    }

    /**
     * Runs both exports one after the other, so two report files get written and two chat messages
     * are sent. For example, 3 anomalies and 5 ASCII-named entries give a result of 8.
     */
    private static int exportAll(CommandSourceStack source) {
        int anomalyCount = exportAnomalies(source);
        int englishCraftCount = exportEnglishCrafts(source);
        return anomalyCount + englishCraftCount;
    }

    /**
     * Scans every recipe for five kinds of problems and writes one report line per flagged recipe.
     * The return value is the number of flagged recipes, not the number of problems found.
     */
    public static int exportAnomalies(CommandSourceStack source) {
        GoalRegistry goalRegistry = Millenaire.getGoalRegistry();
        // Before the goal registry exists there is nothing to scan, so the command fails with
        // result 0 and writes no file.
        if (goalRegistry == null) {
            MMLog.warn("[Millenaire-JEI] 无法导出异常：千年村庄 GoalRegistry 尚未初始化！",
                    "[Millenaire-JEI] Cannot export anomalies: Millenaire GoalRegistry is not initialized yet!",
                    "[Millenaire-JEI] Impossible d'exporter les anomalies: le GoalRegistry Millenaire n'est pas encore initialisé!");
            source.sendFailure(Component.literal("[Millenaire-JEI] GoalRegistry not ready yet!"));
            return 0;
        }

        // 初始化配方列表
        List<IMillCraftingRecipe> allRecipes = MillCraftingRecipeMaker.initRecipes(goalRegistry);
        // The producer index is built once from all recipes and then shared by both per-recipe
        // input checks in the loop.
        MillenaireAnomalyAnalyzer.ProducerIndex producerIndex =
                MillenaireAnomalyAnalyzer.buildProducerIndex(goalRegistry, allRecipes);
        List<String> anomalyLines = new ArrayList<>();

        // These counters are kept per category, so one recipe can raise several of them. Their sum
        // can therefore exceed the number of flagged recipes.
        int missingVillagerCount = 0;
        int missingBuildingCount = 0;
        int missingOutputCount = 0;
        int unreachableInputCount = 0;
        int semanticMismatchCount = 0;

        // The timestamp is taken once and used only in the report title.
        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        for (IMillCraftingRecipe recipe : allRecipes) {
            // A null list and an empty list both count as missing, so recipes that never set these
            // fields are flagged too.
            boolean hasNoVillagers = recipe.getVillagerTypes() == null || recipe.getVillagerTypes().isEmpty();
            boolean hasNoBuildings = recipe.getAssociatedBuildingIds() == null || recipe.getAssociatedBuildingIds().isEmpty();
            boolean hasNoOutputs = recipe.getOutputs() == null || recipe.getOutputs().isEmpty();
            List<String> unreachableInputs = MillenaireAnomalyAnalyzer.checkUnreachableInputs(recipe, producerIndex);
            List<String> semanticMismatches = MillenaireAnomalyAnalyzer.checkSemanticMismatches(recipe, producerIndex);

            // A recipe gets a line only when at least one of the five checks trips, and any clean
            // recipe adds nothing to the report.
            if (hasNoVillagers || hasNoBuildings || hasNoOutputs
                    || !unreachableInputs.isEmpty() || !semanticMismatches.isEmpty()) {
                StringBuilder line = new StringBuilder();
                line.append(String.format("• ID: %s | Handler: %s | GoalKey: %s",
                        recipe.getId(), recipe.getHandlerId(), recipe.getGoalKey()));

                // Tags are appended in a fixed order. For example, a recipe with no villagers and
                // two unreachable inputs gets one line holding MISSING_VILLAGER and then
                // UNREACHABLE_INPUT, with both inputs joined by "; ". Both counters go up by one,
                // but the line count goes up only once.
                if (hasNoVillagers) {
                    missingVillagerCount++;
                    line.append(" [MISSING_VILLAGER / 缺失村民]");
                }
                if (hasNoBuildings) {
                    missingBuildingCount++;
                    line.append(" [MISSING_BUILDING / 缺失建筑]");
                }
                if (hasNoOutputs) {
                    missingOutputCount++;
                    line.append(" [MISSING_OUTPUT / 缺失产物]");
                }
                if (!unreachableInputs.isEmpty()) {
                    unreachableInputCount++;
                    line.append(" [UNREACHABLE_INPUT / 无源输入: ")
                            .append(String.join("; ", unreachableInputs))
                            .append("]");
                }
                if (!semanticMismatches.isEmpty()) {
                    semanticMismatchCount++;
                    line.append(" [SEMANTIC_MISMATCH / 产物语义不匹配: ")
                            .append(String.join("; ", semanticMismatches))
                            .append("]");
                }
                anomalyLines.add(line.toString());
            }
        }

        // 组装文本文件内容（带头部信息）
        List<String> reportContent = new ArrayList<>();
        reportContent.add("================================================================================");
        // Only the title line depends on the current log language. The count lines below are
        // always in English.
        switch (MMLog.getCurrentLanguage()) {
            case EN_US -> reportContent.add("[Millenaire-JEI Recipe Anomalies Diagnostic Report] Timestamp: " + timestamp);
            case FR_FR -> reportContent.add("[Rapport d'anomalies de recettes Millenaire-JEI] Date: " + timestamp);
            case ZH_CN -> reportContent.add("[Millenaire-JEI 配方异常诊断报告] 生成时间: " + timestamp);
        }
        // The total count here is the number of flagged lines, so it can be lower than the sum of
        // the category counts below it.
        reportContent.add(String.format("Total Recipes Scanned: %d | Total Anomalies: %d", allRecipes.size(), anomalyLines.size()));
        reportContent.add(String.format("  - Missing Villagers:   %d", missingVillagerCount));
        reportContent.add(String.format("  - Missing Buildings:   %d", missingBuildingCount));
        reportContent.add(String.format("  - Missing Outputs:     %d", missingOutputCount));
        reportContent.add(String.format("  - Unreachable Inputs:  %d", unreachableInputCount));
        reportContent.add(String.format("  - Semantic Mismatches: %d", semanticMismatchCount));
        reportContent.add("================================================================================");
        reportContent.addAll(anomalyLines);

        // 打印系统日志提示
        MMLog.warn("[Millenaire-JEI] 扫描到 {} 条异常配方（无村民: {}, 无建筑: {}, 无源输入: {}, 语义不匹配: {}），详情写入日志文件",
                "[Millenaire-JEI] Scanned {} recipe anomalies (no villagers: {}, no buildings: {}, unreachable inputs: {}, semantic mismatches: {}), details written to log",
                "[Millenaire-JEI] {} anomalies détectées (sans villageois: {}, sans bâtiment: {}, entrées inatteignables: {}, incohérences sémantiques: {}), détails écrits",
                anomalyLines.size(), missingVillagerCount, missingBuildingCount, unreachableInputCount, semanticMismatchCount);
        // This path is relative to the process working directory, so the file lands in a logs
        // folder next to wherever the game was launched.
        Path logFile = Paths.get("logs", "millenaire_jei_anomalies.log");
        writeFileSafely(logFile, reportContent);

        // The true flag also broadcasts the result to other operators who have command feedback
        // turned on.
        source.sendSuccess(() -> Component.literal(String.format(
                "§6[Millenaire-JEI] §f异常配方扫描完成: 扫描 §e%d§f 条, 异常 §c%d§f 条. 详见: §b%s",
                allRecipes.size(), anomalyLines.size(), logFile.toAbsolutePath())), true);

        return anomalyLines.size();
    }

    /**
     * Lists recipes whose localized goal name or crafting type name is pure ASCII, which in
     * practice means no translated text was found. The return value is the number of listed
     * recipes.
     */
    public static int exportEnglishCrafts(CommandSourceStack source) {
        GoalRegistry goalRegistry = Millenaire.getGoalRegistry();
        if (goalRegistry == null) {
            MMLog.warn("[Millenaire-JEI] 无法导出全英文工艺：GoalRegistry 尚未就绪！",
                    "[Millenaire-JEI] Cannot export English crafts: GoalRegistry not ready!",
                    "[Millenaire-JEI] Impossible d'exporter les recettes: GoalRegistry non prêt!");
            source.sendFailure(Component.literal("[Millenaire-JEI] GoalRegistry not ready yet!"));
            return 0;
        }

        List<IMillCraftingRecipe> allRecipes = MillCraftingRecipeMaker.initRecipes(goalRegistry);
        List<String> englishCraftLines = new ArrayList<>();

        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        for (IMillCraftingRecipe recipe : allRecipes) {
            // 获取目标本地化名称
            String rawGoalKey = recipe.getGoalKey() != null ? recipe.getGoalKey() : 
                               (recipe.getId() != null ? recipe.getId().getPath() : "unknown");
            // Name lookup uses the goal key when one exists. Otherwise it uses the recipe id path,
            // and if both are null it uses "unknown", so the localizer never gets a null key.
            String goalStr = MillenaireLocalizeHelper.getGoalName(rawGoalKey).getString();

            // 获取配方大类本地化名称
            String handlerId = recipe.getHandlerId() != null ? recipe.getHandlerId().toLowerCase() : "crafting";
            // The handler id is lowercased before lookup, and a null id defaults to "crafting", so
            // the type name always comes from a known key.
            String typeStr = MillenaireLocalizeHelper.getCraftingTypeName(handlerId).getString();

            // 正则检测本地化后名称是否完全由 ASCII 字符组成（包含数字、空格、符号，无中文字符）
            boolean isGoalEnglish = goalStr.matches("^[\\x00-\\x7F]+$");
            boolean isTypeEnglish = typeStr.matches("^[\\x00-\\x7F]+$");

            // Either name being ASCII is enough to list the recipe. For example, "Bake bread"
            // matches the pattern while a Chinese name does not, and an empty string never matches
            // because the pattern needs at least one character.
            if (isGoalEnglish || isTypeEnglish) {
                englishCraftLines.add(String.format("• [%s] %s | ID: %s | RawGoal: %s | Handler: %s",
                        typeStr, goalStr, recipe.getId(), rawGoalKey, handlerId));
            }
        }

        List<String> reportContent = new ArrayList<>();
        reportContent.add("================================================================================");
        switch (MMLog.getCurrentLanguage()) {
            case EN_US -> reportContent.add("[Millenaire-JEI English/Unlocalized Crafts Inventory] Timestamp: " + timestamp);
            case FR_FR -> reportContent.add("[Liste de recettes en anglais / non traduites Millenaire-JEI] Date: " + timestamp);
            case ZH_CN -> reportContent.add("[Millenaire-JEI 全英文/未本地化工艺排查清单] 生成时间: " + timestamp);
        }
        // Only the scanned total and the listed total appear in the header, because this report
        // has no categories.
        reportContent.add(String.format("Total Recipes Scanned: %d | English / Unlocalized Entries: %d", allRecipes.size(), englishCraftLines.size()));
        reportContent.add("================================================================================");
        reportContent.addAll(englishCraftLines);

        MMLog.info("[Millenaire-JEI] 已排查出 {} 条全英文/未本地化工艺配方，已导出至独立清单文件",
                "[Millenaire-JEI] Found {} English/unlocalized crafting recipes, exported to inventory file",
                "[Millenaire-JEI] {} recettes en anglais / non traduites identifiées, exportées",
                englishCraftLines.size());
        // This report goes to a separate file from the anomaly report, so running both exports
        // leaves two files side by side.
        Path logFile = Paths.get("logs", "millenaire_jei_english_crafts.log");
        writeFileSafely(logFile, reportContent);

        source.sendSuccess(() -> Component.literal(String.format(
                "§6[Millenaire-JEI] §f全英文工艺导出完成: 共 §c%d§f 条未本地化/纯英文工艺. 详见: §b%s",
                englishCraftLines.size(), logFile.toAbsolutePath())), true);

        return englishCraftLines.size();
    }

    /**
     * Creates any missing parent folders and then writes the lines as UTF-8. Any IOException is
     * only logged, so the calling command still reports success even when the file was not
     * written.
     */
    private static void writeFileSafely(Path path, List<String> lines) {
        try {
            // A bare file name has no parent, and skipping createDirectories in that case avoids
            // passing null to it.
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            // CREATE together with TRUNCATE_EXISTING makes each run replace the previous report
            // entirely instead of appending to it.
            Files.write(path, lines, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        } catch (IOException e) {
            // Only the exception message is logged, without a stack trace, and the method returns
            // normally.
            MMLog.warn("[Millenaire-JEI] 写入诊断文件失败: {}",
                    "[Millenaire-JEI] Failed to write diagnostic file: {}",
                    "[Millenaire-JEI] Échec de l'écriture du fichier de diagnostic: {}", e.getMessage());
        }
    }
}
