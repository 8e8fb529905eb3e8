// Stand-in for NeoForge 21.1 (net.neoforged.neoforge): the client player's connection events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    /** Posted when the player leaves a world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /**
         * Unlike NeoForge, carries no player, game mode or connection.
         */
        public LoggingOut() {
        }
    }
}
