package com.fendelin.millenairejeim.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义外部配置目标条目。
 *
 * <p>用于定义纯配置驱动的目标展示（非反射自动扫描），
 * 可通过外部 JSON 注入新目标。</p>
 */
public class CustomGoalConfigEntry {

    /**
     * 配置显式启用开关。
     */
    public Boolean enabled = Boolean.TRUE;

    /**
     * 配置唯一 ID（用于日志与去重）。
     */
    public String id = "";

    /**
     * 目标 Key（注入到 ViewRecipe.goalKey，便于对齐事件 Goal）。
     */
    public String goalKey = "";

    /**
     * 绑定的 Goal ID 列表（可为空；用于事件类目标联动）。
     */
    public List<String> goalIds = new ArrayList<>();

    /**
     * 处理器 ID（例如：custom_goal / jeim_goal 或后续扩展模板类型）。
     */
    public String handlerId = "custom_goal";

    /**
     * 主标题翻译 key。
     */
    public String titleKey = "";

    /**
     * 主标题回退文本（直文本）。
     *
     * <p>当 titleKey 缺失或当前语言未命中翻译时使用。</p>
     */
    public String title = "";

    /**
     * 输入材料列表。
     */
    public List<GoalItemConfigSpec> inputs = new ArrayList<>();

    /**
     * 催化剂列表（可空）。
     */
    public List<GoalItemConfigSpec> catalysts = new ArrayList<>();

    /**
     * 输出物列表（可为空；若目标无直接产物可留空）。
     */
    public List<GoalItemConfigSpec> outputs = new ArrayList<>();

    /**
     * 额外信息翻译 key。
     */
    public String extraInfoKey = "";

    /**
     * 额外信息翻译参数。
     */
    public List<String> extraInfoArgs = new ArrayList<>();

    /**
     * 额外信息回退文本。
     */
    public String extraInfo = "";

    /**
     * 额外信息 Tooltip 翻译 key 列表。
     */
    public List<String> extraTooltipKeys = new ArrayList<>();

    /**
     * 额外信息 Tooltip 回退文本。
     */
    public List<String> extraTooltips = new ArrayList<>();

    /**
     * 执行村民 ID 列表（来自外部配置，可直接用于 JEI 村民展示）。
     */
    public List<String> villagerIds = new ArrayList<>();

    /**
     * 村民展示行备注（可空）。
     */
    public String villagerSummary = "";

    /**
     * 执行建筑 ID 列表（来自外部配置）。
     */
    public List<String> buildingIds = new ArrayList<>();

    /**
     * 执行建筑标签列表（来自外部配置，例如 millenaire:banner）。
     */
    public List<String> buildingTags = new ArrayList<>();

    /**
     * 建筑展示行备注（可空）。
     */
    public String buildingSummary = "";

    /**
     * 是否自动从目标链路绑定执行村民（默认启用）。
     *
     * <p>启用后，JEI 会尝试根据 goalKey/goalIds 自动补充执行村民候选。</p>
     */
    public Boolean autoBindGoalVillagers = Boolean.TRUE;

    /**
     * 是否自动从投产村民职业反向归一建筑行（默认启用）。
     */
    public Boolean autoBindBuildingsFromVillagers = Boolean.TRUE;

    /**
     * 排序权重（较小值优先）。
     */
    public Integer sortOrder = 100;

    /**
     * 配置来源文件名（运行时填充，Gson 不序列化）。
     */
    public transient String sourceFile = "";

    /**
     * 是否启用该条目。
     *
     * @return 启用返回 true，禁用返回 false
     */
    public boolean isEnabled() {
        // A JSON null counts as enabled, as does a missing key, which keeps the TRUE initializer.
        // Only an explicit false disables the entry, and disabled entries are dropped at load
        // before sorting.
        return enabled == null || Boolean.TRUE.equals(enabled);
    }

    /**
     * 是否自动按 goalKey/goalIds 绑定执行村民。
     *
     * @return 开启返回 true，关闭返回 false
     */
    public boolean shouldAutoBindGoalVillagers() {
        // Same rule as isEnabled: null or absent means on, and only false turns it off.
        return autoBindGoalVillagers == null || Boolean.TRUE.equals(autoBindGoalVillagers);
    }

    /**
     * 是否自动从投产村民职业绑定建筑行。
     *
     * @return 开启返回 true，关闭返回 false
     */
    public boolean shouldAutoBindBuildingsFromVillagers() {
        // Null or absent means on; only an explicit false turns automatic building binding off.
        return autoBindBuildingsFromVillagers == null || Boolean.TRUE.equals(autoBindBuildingsFromVillagers);
    }

    /**
     * 获取排序权重（默认 100）。
     *
     * @return 排序值，较小优先
     */
    public int getSortOrder() {
        // Null falls back to 100, matching the field default, so an entry with "sortOrder": null
        // sorts with entries that omit it.
        return sortOrder != null ? sortOrder : 100;
    }
}
