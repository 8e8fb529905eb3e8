// Stand-in for the Millénaire mod (org.millenaire): a kind of villager of one culture and the goals it pursues.
package org.millenaire.culture;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * @param goals                the goal ids this villager pursues
 * @param foreignMerchantStock item id to the amount a foreign merchant of this type brings to sell
 */
public record VillagerType(ResourceLocation id, ResourceLocation culture, String name, List<ResourceLocation> goals,
                           Map<ResourceLocation, Integer> foreignMerchantStock) {
}
