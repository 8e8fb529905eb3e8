// Stand-in for the Millénaire mod (org.millenaire): building plan set — a building with its variants and levels.
package org.millenaire.building;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * @param buildingId           the building's key within its culture, e.g. "farm"
 * @param variants             variant name to its levels, lowest first
 * @param startingSubBuildings building keys or ids built along with this one
 * @param parentBuilding       the building this one belongs to, when it is a sub-building
 */
public record BuildingPlanSet(ResourceLocation id, ResourceLocation culture, String buildingId, String name,
                              List<String> tags, Map<String, List<LevelDef>> variants,
                              List<String> startingSubBuildings, @Nullable ParentRef parentBuilding) {

    /**
     * @param subBuildings building keys or ids added when this level is built
     * @param parentTags   tags this level gives to its parent building
     */
    public record LevelDef(ResourceLocation planId, List<String> subBuildings, List<String> parentTags) {
    }

    /**
     * @param id the parent's building key or id
     */
    public record ParentRef(String id) {
    }
}
