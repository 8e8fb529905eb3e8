// Stand-in for NeoForge 21.1 (net.neoforged.fml): the running environment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Final in NeoForge; settable here.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
