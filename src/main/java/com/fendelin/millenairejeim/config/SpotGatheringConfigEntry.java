/*
 * Holds one configurable entry as public mutable fields, each with a non-null default except
 * townhallLimitOverride, so a partly filled entry still gives empty lists and strings rather than
 * nulls. The two boolean accessors read the nullable Boolean flags and fall back to true.
 */
package com.fendelin.millenairejeim.config;

import java.util.ArrayList;
import java.util.List;

public class SpotGatheringConfigEntry {
    public Boolean enabled = true;
    public String goalId = "";

    public List<GoalItemConfigSpec> inputs = new ArrayList<>();
    public List<GoalItemConfigSpec> catalysts = new ArrayList<>();
    public List<GoalItemConfigSpec> outputs = new ArrayList<>();

    public Boolean useReflectedStockItemFallback = true;

    public String buildingTagOverride = "";
    /**
     * Left null by default, the only field here without a non-null starting value.
     */
    public Integer townhallLimitOverride = null;

    public String extraInfoKey = "";
    public List<String> extraInfoArgs = new ArrayList<>();
    public String extraInfoText = "";
    public List<String> extraTooltipKeys = new ArrayList<>();
    public List<String> extraTooltips = new ArrayList<>();
    public List<String> outputTooltipKeys = new ArrayList<>();
    public List<String> outputTooltips = new ArrayList<>();

    // Source file of this entry; not serialized.
    public transient String sourceFile = "";

    public boolean isEnabled() {
        // A null flag counts as enabled, so only an explicit false turns the entry off.
        return enabled == null || enabled;
    }

    public boolean shouldUseReflectedStockItemFallback() {
        // Same null-means-true rule as isEnabled.
        return useReflectedStockItemFallback == null || useReflectedStockItemFallback;
    }
}
