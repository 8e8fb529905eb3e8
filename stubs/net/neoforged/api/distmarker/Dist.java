// Stand-in for NeoForge 21.1 (net.neoforged): which side the game runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
