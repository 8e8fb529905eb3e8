// Stand-in for Minecraft 1.21.1 (net.minecraft): who runs a command; chat replies are printed and kept.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CommandSourceStack {
    /** Every chat line sent to this source, formatting codes removed. */
    public final List<String> chat = new ArrayList<>();

    private final int permissionLevel;

    /** A player without operator rights. */
    public CommandSourceStack() {
        this(Commands.LEVEL_ALL);
    }

    public CommandSourceStack(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored in this stub, unlike Minecraft, where true also echoes the
        // message to server operators.
        say(message.get());
    }

    public void sendFailure(Component message) {
        say(message);
    }

    private void say(Component message) {
        String text = message.getString().replaceAll("§.?", "");
        System.out.println("[chat] " + text);
        chat.add(text);
    }
}
