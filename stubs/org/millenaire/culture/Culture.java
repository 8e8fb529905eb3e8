// Stand-in for the Millénaire mod (org.millenaire): a culture (Norman, Byzantine, ...).
package org.millenaire.culture;

import net.minecraft.resources.ResourceLocation;

public record Culture(ResourceLocation id, String name) {
}
