// Stand-in for the Millénaire mod (org.millenaire): how a gathering goal works — its handler and that handler's data.
package org.millenaire.goal.gathering;

import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/**
 * @param handlerId     the handler family that runs the goal, e.g. "crafting" or "slaughter"
 * @param handlerParams the handler's own settings, free JSON
 * @param buildingLimit item id to the most of that item a building keeps before the goal stops
 */
public record GatheringType(ResourceLocation id, String handlerId, JsonObject handlerParams,
                            Map<String, Integer> buildingLimit) {
}
