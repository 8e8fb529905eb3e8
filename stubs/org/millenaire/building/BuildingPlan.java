// Stand-in for the Millénaire mod (org.millenaire): one building plan (one level of one variant).
package org.millenaire.building;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * @param residents the villager type ids living in a building built from this plan
 */
public record BuildingPlan(ResourceLocation id, List<String> tags, List<ResourceLocation> residents) {
}
