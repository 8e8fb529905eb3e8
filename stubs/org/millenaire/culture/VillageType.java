// Stand-in for the Millénaire mod (org.millenaire): a kind of village of one culture.
package org.millenaire.culture;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * @param centre    the building set id of the village centre (its town hall)
 * @param buildings the other building set ids the village lists
 */
public record VillageType(ResourceLocation id, ResourceLocation culture, String name, ResourceLocation centre,
                          List<ResourceLocation> buildings) {
}
