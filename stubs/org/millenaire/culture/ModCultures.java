// Stand-in for the Millénaire mod (org.millenaire): the loaded cultures, village and villager types and buildings.
package org.millenaire.culture;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.millenaire.building.BuildingPlan;
import org.millenaire.building.BuildingPlanSet;

public final class ModCultures {
    // One immutable snapshot, swapped whole so readers never see half-loaded content.
    private static volatile Content content = new Content(List.of(), List.of(), Map.of(), List.of(), List.of());

    private ModCultures() {
    }

    @Nullable
    public static BuildingPlan getBuildingPlan(ResourceLocation planId) {
        return planId == null ? null : content.plans().get(planId);
    }

    public static List<Culture> getCultures() {
        return content.cultures();
    }

    public static List<VillageType> getVillageTypes() {
        return content.villageTypes();
    }

    public static List<BuildingPlanSet> getBuildingPlanSets() {
        return content.planSets();
    }

    public static List<VillagerType> getVillagerTypes() {
        return content.villagerTypes();
    }

    /**
     * Replaces all culture content; called by {@code Millenaire.loadContent}. Lists keep their
     * order; a plan id given twice is an error.
     */
    public static void replaceContent(List<Culture> cultures, List<VillageType> villageTypes, List<BuildingPlan> plans,
                                      List<BuildingPlanSet> planSets, List<VillagerType> villagerTypes) {
        Map<ResourceLocation, BuildingPlan> plansById = new LinkedHashMap<>();
        for (BuildingPlan plan : plans) {
            if (plansById.put(plan.id(), plan) != null) {
                throw new IllegalArgumentException("Duplicate building plan id: " + plan.id());
            }
        }
        content = new Content(List.copyOf(cultures), List.copyOf(villageTypes), Map.copyOf(plansById),
                List.copyOf(planSets), List.copyOf(villagerTypes));
    }

    private record Content(List<Culture> cultures, List<VillageType> villageTypes,
                           Map<ResourceLocation, BuildingPlan> plans, List<BuildingPlanSet> planSets,
                           List<VillagerType> villagerTypes) {
    }
}
