/*
 * Works out from the loaded content which building sets house each villager type. It walks every
 * building set from MillenaireAPIHelper, then every variant and level, and looks up each level's
 * plan through ModCultures. Each resident id on that plan is recorded against the set's id. Nulls
 * at any depth are skipped, and a new map is built on each call.
 */
package com.fendelin.millenairejeim.util;

import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.building.BuildingPlan;
import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.ModCultures;

/**
 * Works out where each villager type lives from Millénaire's building content: a building set
 * houses a villager type when any plan of any of its variants lists that type among its residents.
 */
public final class VillagerBuildingMapper {

    private VillagerBuildingMapper() {
    }

    /**
     * Villager type id to the ids of the building sets housing it. Both the keys and each list
     * follow content order, and a set whose several levels house the same villager is listed once.
     */
    public static Map<ResourceLocation, List<ResourceLocation>> buildVillagerToBuildingMap() {
        // Sets per villager drop a building that houses the same villager on several levels or
        // variants, and keep first-seen order.
        Map<ResourceLocation, Set<ResourceLocation>> villagerToBuildings = new LinkedHashMap<>();
        for (BuildingPlanSet planSet : MillenaireAPIHelper.getAllBuildings()) {
            // A set without an id or without variants contributes nothing.
            if (planSet == null || planSet.id() == null || planSet.variants() == null) continue;
            for (List<BuildingPlanSet.LevelDef> levels : planSet.variants().values()) {
                if (levels == null) continue;
                for (BuildingPlanSet.LevelDef levelDef : levels) {
                    if (levelDef == null || levelDef.planId() == null) continue;
                    // Residents belong to the plans, not to the set, so each level's plan is
                    // looked up. A level naming an unknown plan houses nobody.
                    BuildingPlan plan = ModCultures.getBuildingPlan(levelDef.planId());
                    if (plan == null || plan.residents() == null) continue;
                    for (ResourceLocation resident : plan.residents()) {
                        if (resident == null) continue;
                        villagerToBuildings.computeIfAbsent(resident, ignored -> new LinkedHashSet<>()).add(planSet.id());
                    }
                }
            }
        }
        Map<ResourceLocation, List<ResourceLocation>> result = new LinkedHashMap<>();
        // Each set is turned into an unmodifiable list in the same order.
        villagerToBuildings.forEach((villager, buildings) -> result.put(villager, List.copyOf(buildings)));
        // The map is unmodifiable too, so callers cannot change the shared result.
        return Collections.unmodifiableMap(result);
    }
}
