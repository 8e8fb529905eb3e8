/*
 * Global bridge holder defaulting to the NeoForge implementation; null replacements are ignored,
 * so get never returns null.
 */
package com.fendelin.millenairejeim.api;

/**
 * 平台桥接访问入口。
 */
public final class PlatformBridge {

    private static volatile IPlatformBridge INSTANCE = new NeoForge1211PlatformBridge();

    private PlatformBridge() {
    }

    public static IPlatformBridge get() {
        return INSTANCE;
    }

    public static void setInstance(IPlatformBridge bridge) {
        if (bridge != null) {
            INSTANCE = bridge;
        }
    }
}
