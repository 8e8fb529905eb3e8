/*
 * Runs each job of the mod end to end. It starts the client through the mod's constructor and
 * client setup, loads the JEI plugin into TextJei, renders recipes as text lines, and runs the
 * reload and export commands through a Brigadier dispatcher. Commands are registered once for the
 * whole class into DISPATCHER; every test starts from TestGame.fresh and goes back to English
 * afterwards. The helpers startClient, jei and show act as the host, and the assertions read the
 * rendered lines, chat messages or the files under logs. The last test installs its own parser,
 * view and platform bridge to check that registered extensions are used.
 */
package com.fendelin.millenairejeim;

import static com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin.CONFIGURED_GOALS;
import static com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin.CRAFTING;
import static com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin.PAINT;
import static com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin.SPOT_GATHERING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendelin.millenairejeim.api.NeoForge1211PlatformBridge;
import com.fendelin.millenairejeim.api.PlatformBridge;
import com.fendelin.millenairejeim.command.MillenaireJeiCommands;
import com.fendelin.millenairejeim.event.MillRecipeButtonClickEvent;
import com.fendelin.millenairejeim.event.MillRecipeButtonRenderEvent;
import com.fendelin.millenairejeim.event.MillRecipeSetSlotEvent;
import com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.MillCraftingRecipeManagerPlugin;
import com.fendelin.millenairejeim.jei.crafting.type.AbstractMillCraftingType;
import com.fendelin.millenairejeim.jei.crafting.type.GoalConfigRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.GoalCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;
import com.fendelin.millenairejeim.jei.crafting.view.CraftingViewRegistry;
import com.fendelin.millenairejeim.jei.crafting.view.ICraftingLayoutView;
import com.fendelin.millenairejeim.util.MMLog;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.TextJei;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.millenaire.Millenaire;
import org.millenaire.culture.VillagerType;
import org.millenaire.goal.gathering.GatheringType;

/** One test per job J1..J13 of ../shared/design.md, joined as example/MillenaireJeimExample.java joins the program. */
class JobsTest {

    /**
     * Shared by every test; registerCommands fills it once with the client commands.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    @TempDir
    Path tmp;

    @BeforeAll
    static void registerCommands() {
        // As NeoForge does on a client; taken off the shared bus again so later posts do not double up.
        NeoForge.EVENT_BUS.register(MillenaireJeiCommands.class);
        // Posting the client command event is what makes the mod's handlers add their literals to
        // DISPATCHER.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(DISPATCHER));
        NeoForge.EVENT_BUS.unregister(MillenaireJeiCommands.class);
    }

    @BeforeEach
    void freshGame() {
        // Each test begins from a fresh game, so content, config folders and logs from earlier
        // tests do not carry over.
        TestGame.fresh();
    }

    @AfterEach
    void english() {
        // j10 and j12 change the client language; both the option and the log language are reset
        // so later tests compare English text.
        Minecraft.getInstance().options.languageCode = "en_us";
        MMLog.setLanguageFromCode("en_us");
    }

    @Test
    void j1_clientSetupSeedsConfigFoldersOnClientOnly() throws IOException {
        // The first start runs as a dedicated server; finally puts CLIENT back even if startClient
        // throws, so no later test runs on the server side.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            startClient();
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
        }
        // The server start must leave no config folder at all; the client start below is what
        // creates it.
        assertFalse(Files.exists(Path.of("config")), "no listener on a dedicated server");

        startClient();
        // Client setup seeds 6 spot gathering files and 25 custom goal files, each folder with a
        // readme beside them.
        assertEquals(6, jsonFiles("config/millenairejeim/spot_gathering"));
        assertEquals(25, jsonFiles("config/millenairejeim/custom_goals"));
        assertTrue(Files.isRegularFile(Path.of("config/millenairejeim/spot_gathering/_README.txt")));
        assertTrue(Files.isRegularFile(Path.of("config/millenairejeim/custom_goals/_README.txt")));
    }

    @Test
    void j2_logoutMakesTheNextWorldRereadContent() {
        startClient();
        // In the sample content no villager harvests carrots, so the villager line reads No
        // Villagers.
        Predicate<IMillCraftingRecipe> carrots = id("millenaire:harvest_carrots");
        assertTrue(show(CRAFTING, carrots).contains("text (12,74): No Villagers"));

        // The next world's content: the Norman farmer now harvests carrots too.
        Millenaire.loadContent(content("\"goals\": [\"millenaire:harvest_wheat\", ",
                "\"goals\": [\"millenaire:harvest_wheat\", \"millenaire:harvest_carrots\", "));
        // Loading new content alone leaves the view unchanged, even with a freshly loaded JEI.
        assertTrue(show(CRAFTING, carrots).contains("text (12,74): No Villagers"), "still the first world's view");

        // Logging out is what makes the next JEI load read the new content, so the recipe now
        // names the Farmer and his Farm.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        String after = show(CRAFTING, carrots);
        assertTrue(after.contains("text (12,74): Farmer"), after);
        assertTrue(after.contains("text (12,94): Farm"), after);
    }

    @Test
    void j3_craftingCategoryLaysOutEachParsedGoal() {
        TextJei jei = jei();
        List<IMillCraftingRecipe> recipes = jei.getRecipes(CRAFTING);
        // 14 gathering goals; deliver_goods has no parser. Every built-in parser contributes.
        assertEquals(13, recipes.size());
        // distinct keeps the first appearance of each handler id, so this also fixes the order in
        // which recipes come out.
        assertEquals(List.of("crafting", "smelting", "fishing_inuit", "paddy_harvesting", "cocoa_harvesting",
                        "harvesting", "slaughter", "shearing", "chopping"),
                recipes.stream().map(IMillCraftingRecipe::getHandlerId).distinct().toList());

        // Cider shows the layout a crafting recipe uses: inputs from x 6, output at 108, an arrow
        // at 72, then the title, villager and building lines at y 54, 74 and 94.
        String cider = show(CRAFTING, id("millenaire:make_cider"));
        assertLines(cider,
                "INPUT slot (6,15): 4 millenaire:cider_apple",
                "OUTPUT slot (108,15): 1 millenaire:cider",
                "arrow (72,15)",
                "text (12,54): Crafting - Make Cider",
                "text (12,74): Lumberman",
                "text (12,94): Lumberman's Grove");
    }

    @Test
    void j4_spotGatheringFromConfigOrFromReflectedStockItem() {
        jei();
        jei(); // a second load still warns only once

        // Silk is shown with an input slot, a ripe stage line and a townhall stock limit tooltip,
        // and the log below has no auto-detect line for it.
        String silk = show(SPOT_GATHERING, id("millenaire:gather_silk"));
        assertLines(silk,
                "INPUT slot (6,15): 1 millenaire:silk_worm",
                "OUTPUT slot (108,15): 1 millenaire:silk  tooltip: Townhall Stock Limit: 128",
                "text (6,36): Ripe Stage: 3",
                "text (12,54): Spot Gathering - Gather Silk");

        // Clay has no input slot; its output and stock limit come from the goal's reflected stock
        // item, as the log line below records.
        String clay = show(SPOT_GATHERING, id("millenaire:gather_clay"));
        assertLines(clay, "OUTPUT slot (108,15): 1 minecraft:clay_ball  tooltip: Townhall Stock Limit: 64",
                "text (12,74): Brickmaker");
        assertFalse(clay.contains("INPUT slot"), clay);

        String log = TestGame.read("logs/millenairejeim.log");
        // Exactly one warning over both loads of jei().
        assertEquals(1, count(log, "Auto-detected SpotGatheringGoal 'millenaire:gather_clay'"), log);
        assertEquals(0, count(log, "SpotGatheringGoal 'millenaire:gather_silk'"), log);
    }

    @Test
    void j5_configuredGoalsInSortOrderWithBindingsAndTooltips() {
        TextJei jei = jei();
        List<GoalConfigRecipe> recipes = jei.getRecipes(CONFIGURED_GOALS);
        // One recipe per seeded custom goal file, in file name order from 01_plant_wheat.json to
        // 25_build_path.json.
        assertEquals(25, recipes.size());
        assertEquals("01_plant_wheat.json", recipes.get(0).getSourceConfigFile());
        assertEquals("25_build_path.json", recipes.get(24).getSourceConfigFile());

        // This recipe shows catalysts instead of inputs; its villager and building lines shorten
        // to the first name plus an etc. count, while the tooltips list every villager and
        // building and the building tags.
        String garden = show(CONFIGURED_GOALS, r -> r.getSourceConfigFile().equals("17_gardening_flowers.json"));
        assertLines(garden,
                "CATALYST slot (6,15): 1 minecraft:wheat_seeds",
                "CATALYST slot (24,15): 1 minecraft:water_bucket",
                "OUTPUT slot (96,4): 1 minecraft:red_tulip",
                "text (6,36): Flowers tended in the garden",
                "text (12,54): Flower Planting - Garden Flower Cultivation",
                "text (12,74): Merchant etc. 2 villagers",
                "text (12,94): Byzantine Town Hall etc. 3 places",
                "tooltip @(20,40): Seeds and water keep the garden in bloom",
                "tooltip @(20,50): Config File: 17_gardening_flowers.json | Bound Goals: millenaire:gardening_byz, "
                        + "millenaire:gardening_norman, millenaire:gardening_seljuk, millenaire:plant_indian_flowers",
                "tooltip @(20,70): 【Crafting Villagers】 | - Merchant | - Farmer",
                "tooltip @(20,90): 【Associated Buildings】 | - Byzantine Town Hall | - Farm | - Flower Garden "
                        + "| Building Tag: garden, flowerfield");
    }

    @Test
    void j6_paintCategoryBlockPlusBucketGivesPaintedBlock() {
        TextJei jei = jei();
        // 20 paint recipes, the first being white.
        assertEquals(20, jei.getRecipes(PAINT).size());
        String white = jei.render(jei.getCategory(PAINT), jei.getRecipes(PAINT).get(0));
        assertLines(white,
                "INPUT slot (50,22): 1 millenaire:paint_bucket_white",
                "OUTPUT slot (114,22): 1 millenaire:painted_brick_white",
                "arrow (78,22)",
                "text (5,5): Painted Brick",
                "text (5,48): Target Color: White");
        // The block input slot cycles through every painted brick color, from white to black,
        // shown joined by |.
        assertTrue(white.contains("INPUT slot (18,22): 1 millenaire:painted_brick_white | "), white);
        assertTrue(white.contains("| 1 millenaire:painted_brick_black"), white);
    }

    @Test
    void j7_plusButtonsShowForAListenerAndAClickIsPosted() {
        TextJei jei = jei();
        IRecipeCategory<IMillCraftingRecipe> category = jei.getCategory(CRAFTING);
        IMillCraftingRecipe cider = jei.getRecipes(CRAFTING).stream().filter(id("millenaire:make_cider")).findFirst().orElseThrow();
        // With no listener the plus buttons are not added, and a left click where the villager
        // line's button would be is not handled.
        assertTrue(jei.extras(category, cider).inputHandlers().isEmpty(), "hidden by default");
        assertFalse(jei.click(category, cider, 145, 78, 0));

        ButtonListener listener = new ButtonListener();
        // The listener turns the buttons on; System.out is captured below because the click sound
        // is printed there.
        NeoForge.EVENT_BUS.register(listener);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            String shown = jei.render(category, cider);
            // One button beside the villager line and one beside the building line, each 12 by 12.
            assertLines(shown, "input handler (142,74 12x12)", "input handler (142,94 12x12)");
            // Rendering also posts MillRecipeSetSlotEvent for the recipe once the slots are laid
            // out.
            assertTrue(listener.laidOut.contains(cider), "MillRecipeSetSlotEvent after the layout");

            System.setOut(new PrintStream(printed, true));
            // Mouse button 1 is not handled; only button 0 posts a click event and plays the
            // sound.
            assertFalse(jei.click(category, cider, 145, 78, 1), "a right click is left to JEI");
            assertTrue(jei.click(category, cider, 145, 78, 0));
        } finally {
            // Restored in finally so a failed assertion leaves neither System.out captured nor the
            // listener on the shared bus.
            System.setOut(out);
            NeoForge.EVENT_BUS.unregister(listener);
        }
        assertEquals(1, listener.clicks.size());
        assertEquals("villager_detail_plus", listener.clicks.get(0).getButtonId());
        assertSame(cider, listener.clicks.get(0).getRecipe());
        assertTrue(printed.toString().contains("[sound] minecraft:ui.button.click"), printed.toString());
    }

    @Test
    void j8_reloadRereadsBothConfigFolders() throws Exception {
        CommandSourceStack source = new CommandSourceStack();
        // reload returns the number of custom goals; its chat message also names the 12 spot
        // gathering keys.
        assertEquals(25, DISPATCHER.execute("milljei reload", source));
        assertTrue(source.chat.get(0).matches(".*\\b12\\b.*\\b25\\b.*"), source.chat.get(0));

        TestGame.write("config/millenairejeim/custom_goals/26_extra.json",
                "{\"id\": \"millenaire:custom_extra\", \"goalKey\": \"extra\", \"outputs\": [{\"item\": \"minecraft:apple\"}]}");
        TestGame.write("config/millenairejeim/spot_gathering/gather_clay.json",
                "{\"goalId\": \"millenaire:gather_clay\", \"outputs\": [{\"item\": \"minecraft:clay_ball\"}]}");
        // milljeim runs the same reload as milljei; the new custom goal raises the count to 26.
        assertEquals(26, DISPATCHER.execute("milljeim reload", source));
        // Each spot entry is found by its full id and by its path: 7 entries, 14 keys.
        assertTrue(source.chat.get(1).matches(".*\\b14\\b.*\\b26\\b.*"), source.chat.get(1));

        // On a server both words need an operator: for a plain player they are unknown commands.
        CommandDispatcher<CommandSourceStack> server = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.register(MillenaireJeiCommands.class);
        // A server dispatcher of its own, filled through RegisterCommandsEvent and unregistered
        // again as in registerCommands.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server));
        NeoForge.EVENT_BUS.unregister(MillenaireJeiCommands.class);
        CommandSourceStack player = new CommandSourceStack();
        // A source without permission gets a syntax error and no chat line; a gamemaster-level
        // source runs reload and gets the same count of 26.
        assertThrows(CommandSyntaxException.class, () -> server.execute("milljei reload", player));
        assertThrows(CommandSyntaxException.class, () -> server.execute("milljeim export", player));
        assertTrue(player.chat.isEmpty(), String.join("\n", player.chat));
        assertEquals(26, server.execute("milljei reload", new CommandSourceStack(Commands.LEVEL_GAMEMASTERS)));
    }

    @Test
    void j9_exportAnomaliesListsUnreachableInputAndMissingVillager() throws Exception {
        CommandSourceStack source = new CommandSourceStack();
        // export anomalies returns the number of recipes it lists, each on a line containing "•
        // ID: ".
        int anomalies = DISPATCHER.execute("milljei export anomalies", source);

        String report = TestGame.read("logs/millenaire_jei_anomalies.log");
        assertEquals(anomalies, count(report, "• ID: "));
        // press_olive_oil is flagged for its olives input and harvest_carrots for its missing
        // villager, while make_cider does not appear at all.
        assertTrue(line(report, "ID: millenaire:press_olive_oil |").contains("[UNREACHABLE_INPUT / 无源输入: millenaire:olives"), report);
        assertTrue(line(report, "ID: millenaire:harvest_carrots |").contains("[MISSING_VILLAGER"), report);
        assertEquals("", line(report, "ID: millenaire:make_cider |"), "a sound recipe is not listed");
        // The chat message names the report file.
        assertTrue(source.chat.get(0).contains("millenaire_jei_anomalies.log"), source.chat.get(0));
    }

    @Test
    void j10_exportEnglishCraftsListsUntranslatedGoals() throws Exception {
        // src/test/resources/.../zh_cn.json translates press_olive_oil and the "crafting" type only.
        Minecraft.getInstance().options.languageCode = "zh_cn";
        CommandSourceStack source = new CommandSourceStack();
        // export english_crafts returns the number of goals it lists, each on a line starting with
        // "• [".
        int listed = DISPATCHER.execute("milljei export english_crafts", source);

        String report = TestGame.read("logs/millenaire_jei_english_crafts.log");
        assertEquals(listed, count(report, "• ["));
        // weave_silk keeps its English goal name, but its crafting type label appears in the zh_cn
        // text.
        assertTrue(report.contains("• [合成] Weave Silk | ID: millenaire:weave_silk |"), "its type is translated, not its goal\n" + report);
        assertEquals("", line(report, "RawGoal: press_olive_oil |"), "a translated goal is not listed");
    }

    @Test
    void j11_exportAllWritesBothFilesAndSumsTheCounts() throws Exception {
        CommandSourceStack source = new CommandSourceStack();
        // A bare export runs both exports and returns the sum of their counts, with one chat
        // message per file.
        int total = DISPATCHER.execute("milljei export", source);

        int anomalies = count(TestGame.read("logs/millenaire_jei_anomalies.log"), "• ID: ");
        int english = count(TestGame.read("logs/millenaire_jei_english_crafts.log"), "• [");
        assertTrue(anomalies > 0 && english > 0);
        assertEquals(anomalies + english, total);
        assertEquals(2, source.chat.size(), String.join("\n", source.chat));
    }

    @Test
    void j12_logsInTheClientsLanguage() {
        // The log language is taken from the client's language during start-up, so the French
        // message is written and the English one is not.
        Minecraft.getInstance().options.languageCode = "fr_fr";
        startClient();
        String log = TestGame.read("logs/millenairejeim.log");
        assertTrue(log.contains("[INFO] [Millenaire-JEI] Langue des journaux mise à jour selon le client: FR_FR"), log);
        assertFalse(log.contains("Log language updated"), log);
    }

    @Test
    void j13_registeredParserViewAndBridgeAreUsed() {
        // Registered before the content is loaded, so the weave goal finds its parser and its
        // recipe finds its view.
        MillCraftingRecipe.registerParser(WEAVE_PARSER);
        CraftingViewRegistry.registerView(WEAVE_VIEW);
        // The sample content with one more gathering goal using the handler id WEAVE and a single
        // output.
        TestGame.fresh(content("\"gatheringGoals\": [", "\"gatheringGoals\": [{\"id\": \"millenaire:jobs_weave\", "
                + "\"handlerId\": \"" + WEAVE + "\", \"handlerParams\": {\"outputs\": [\"millenaire:silk_cloth\"]}},"));
        List<Object> bridged = new ArrayList<>();
        // A bridge whose postRecipeSetSlot only records the recipe, to show the layout calls the
        // installed bridge.
        PlatformBridge.setInstance(new NeoForge1211PlatformBridge() {
            @Override
            public <T> void postRecipeSetSlot(Object builder, T recipe, Object focuses) {
                bridged.add(recipe);
            }
        });
        try {
            TextJei jei = jei();
            IMillCraftingRecipe weave = jei.getRecipes(CRAFTING).stream().filter(id("millenaire:jobs_weave")).findFirst().orElseThrow();
            String shown = jei.render(jei.getCategory(CRAFTING), weave);
            assertLines(shown, "OUTPUT slot (70,5): 1 millenaire:silk_cloth", "text (6,5): jobs view",
                    "text (12,54): Jobs Test Weave - Jobs Weave");
            // Exactly one bridge call, for the weave recipe, made while it was laid out.
            assertEquals(List.of(weave), bridged);
        } finally {
            // A plain bridge goes back in finally so the recording bridge cannot affect later
            // tests.
            PlatformBridge.setInstance(new NeoForge1211PlatformBridge());
        }
    }

    // ---- the host's part, as the example program does it

    private static void startClient() {
        // A new mod bus for each start; the MillenaireJeim constructor registers its listeners on
        // it, and runEnqueuedWork runs the work that client setup queued.
        IEventBus modBus = BusBuilder.builder().build();
        new MillenaireJeim(modBus, new ModContainer(MillenaireJeim.MODID));
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
    }

    private static TextJei jei() {
        // A fresh JEI load each call, so it picks up the current config files and content.
        return TextJei.load(new MillCraftingRecipeManagerPlugin());
    }

    /** The first recipe of the type that matches, laid out by a freshly loaded JEI. */
    private static <T> String show(RecipeType<T> type, Predicate<? super T> which) {
        TextJei jei = jei();
        // orElseThrow fails the test when no recipe of the type matches.
        T recipe = jei.getRecipes(type).stream().filter(which).findFirst().orElseThrow();
        return jei.render(jei.getCategory(type), recipe);
    }

    private static <T extends IMillCraftingRecipe> Predicate<T> id(String id) {
        return recipe -> recipe.getId().toString().equals(id);
    }

    /** The sample content with one piece of text replaced, as a new content file. */
    private Path content(String from, String to) {
        try {
            String sample = Files.readString(TestGame.SAMPLE);
            // Checking that the text is present stops a changed sample from turning the replace
            // into a silent no-op.
            assertTrue(sample.contains(from), from);
            return Files.writeString(tmp.resolve("content.json"), sample.replace(from, to));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void assertLines(String rendered, String... lines) {
        // Lines are stripped so indentation does not count; each expected line must equal a whole
        // rendered line, in any order.
        List<String> shown = rendered.lines().map(String::strip).toList();
        for (String line : lines) {
            assertTrue(shown.contains(line), "missing '" + line + "' in\n" + rendered);
        }
    }

    private static String line(String text, String part) {
        // All matching lines joined by newlines, or an empty string when none match, which the
        // tests use to assert that something is absent.
        return text.lines().filter(l -> l.contains(part)).collect(Collectors.joining("\n"));
    }

    private static int count(String text, String part) {
        // Counts lines, so a line holding the part twice counts once.
        return (int) text.lines().filter(l -> l.contains(part)).count();
    }

    private static long jsonFiles(String dir) throws IOException {
        // try-with-resources closes the directory stream Files.list opens.
        try (Stream<Path> files = Files.list(Path.of(dir))) {
            return files.filter(p -> p.toString().endsWith(".json")).count();
        }
    }

    /** Turns the "+" buttons on and records the clicks and layouts it hears of. */
    public static class ButtonListener {
        /**
         * Filled by onClick and read after the listener is unregistered.
         */
        final List<MillRecipeButtonClickEvent<?>> clicks = new ArrayList<>();
        final List<Object> laidOut = new ArrayList<>();

        @SubscribeEvent
        public void onRender(MillRecipeButtonRenderEvent<?> event) {
            // Without this no plus button is added, as the start of j7 shows.
            event.setShouldRender(true);
        }

        @SubscribeEvent
        public void onClick(MillRecipeButtonClickEvent<?> event) {
            clicks.add(event);
        }

        @SubscribeEvent
        public void onSetSlot(MillRecipeSetSlotEvent<?> event) {
            laidOut.add(event.getRecipe());
        }
    }

    // ---- J13: another mod's parser and view, claiming only a handler id made up here

    private static final String WEAVE = "jobs_test_weave";

    /**
     * Claims only the WEAVE id, so every built-in handler id still reaches its own parser.
     */
    private static final AbstractMillCraftingType WEAVE_PARSER = new AbstractMillCraftingType() {
        @Override
        public boolean supports(String handlerId, GatheringType type) {
            return WEAVE.equals(handlerId);
        }

        @Override
        public IMillCraftingRecipe parse(GatheringType type, List<VillagerType> villagers) {
            // No inputs; the outputs are read from the outputs list in handlerParams.
            return new GoalCraftingRecipe(type.id(), goalKeyOf(type), type.handlerId(), List.of(),
                    parseOutputs(type.handlerParams(), "outputs"), villagers);
        }
    };

    private static final ICraftingLayoutView WEAVE_VIEW = new ICraftingLayoutView() {
        @Override
        public boolean supports(IMillCraftingRecipe recipe) {
            return WEAVE.equals(recipe.getHandlerId());
        }

        @Override
        public void buildSlots(IRecipeLayoutBuilder builder, IMillCraftingRecipe recipe, IFocusGroup focuses) {
            // A single output slot at 70,5, the first output, which j13 expects.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 70, 5).addItemStack(recipe.getOutputs().get(0));
        }

        @Override
        public void draw(IMillCraftingRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            graphics.drawString(Minecraft.getInstance().font, "jobs view", 6, 5, 0, false);
        }
    };
}
