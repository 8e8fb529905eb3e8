// The start: plays the hosts' part for millenairejeim (Millénaire, NeoForge on a client, JEI and the
// chat) through the stand-ins in stubs/, and no more.

import com.fendelin.millenairejeim.MillenaireJeim;
import com.fendelin.millenairejeim.command.MillenaireJeiCommands;
import com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import mezz.jei.library.TextJei;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.millenaire.Millenaire;

/**
 * Drives the mod through one client session in order: content load, mod construction and setup,
 * command registration, a JEI render, a chat loop over standard input, then logout.
 */
public class MillenaireJeimExample {
    public static void main(String[] args) throws Exception {
        // Millénaire loads its content.
        Millenaire.loadContent(Path.of(args.length > 0 ? args[0] : "example/millenaire_content.json"));

        // NeoForge, on a client: constructs the mod, runs client setup, registers the commands.
        IEventBus modBus = BusBuilder.builder().build();
        // Constructed before the setup event is posted, so any listener it adds to modBus receives
        // that event.
        new MillenaireJeim(modBus, new ModContainer(MillenaireJeim.MODID));
        // runEnqueuedWork runs the work queued during client setup, so setup has finished before
        // the JEI plugin is loaded below.
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
        // Registering the class, not an instance, hooks its static listeners. This must come
        // before the event post two lines down, or no command is added.
        NeoForge.EVENT_BUS.register(MillenaireJeiCommands.class);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // The event carries this dispatcher, so commands added by listeners end up in the
        // dispatcher that the chat loop executes against.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));

        // JEI: runs the plugin and shows what each category holds.
        System.out.println(TextJei.load(new MillCraftingRecipeManagerPlugin()).renderAll());

        // The chat: each typed "/command" goes through the client dispatcher.
        CommandSourceStack source = new CommandSourceStack();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until standard input ends. Lines without a leading "/" are plain chat and are
        // ignored.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("/")) {
                System.out.println("> " + line);
                try {
                    // The slash is dropped because the dispatcher parses command text without it.
                    // For example, "/foo bar" executes "foo bar".
                    dispatcher.execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    // A parse error, such as an unknown command, is printed and the loop goes on.
                    // Other exceptions leave main.
                    System.out.println("[chat] " + e.getMessage());
                }
            }
        }

        // Leaving the world.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }
}
