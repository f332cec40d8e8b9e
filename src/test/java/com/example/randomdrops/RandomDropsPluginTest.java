/*
 * Drives the whole plugin through StandInServer. Each test gets a new server on an empty folder
 * with Alice and Bob online, sends /rd lines as the console, and advances the tick clock. It then
 * checks inventories, messages, items on the ground and the saved config.yml. The helpers turn a
 * player's inventory into its non-null stacks and sum their amounts, collect their types or test
 * for full stacks. rd clears the console log before each line, so its answer holds only that
 * command's replies.
 */
package com.example.randomdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through the plugin as the stand-in server enables it, with /rd run as the console.
 */
class RandomDropsPluginTest {

    /**
     * Tests compare whole file text with this, so key order and spacing must match what the plugin
     * writes on first enable.
     */
    private static final String DEFAULT_CONFIG = "drop-interval: 200\ndrop-eggs: false\ndrop-mode: NORMAL\n"
            + "drops-per-interval: 1\nsend-item-feedback: true\neveryone-same: false\n";

    /**
     * JUnit gives each test a new empty folder, so every test starts with no config.yml and the
     * plugin writes the defaults.
     */
    @TempDir
    File root;
    private StandInServer server;
    private Player alice;
    private Player bob;

    @BeforeEach
    void enable() throws ReflectiveOperationException {
        // Building the server enables the plugin at once, so the config and the rd command exist
        // before anyone joins.
        server = new StandInServer(root);
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    // The console's replies to one /rd line, without colour codes.
    private String rd(String args) {
        server.getConsoleMessages().clear();
        server.dispatch(server.getConsole(), "rd " + args);
        // A section sign and the character after it form a colour code, so "§aStarted" reads as
        // "Started"; several replies are joined with newlines.
        return String.join("\n", server.getConsoleMessages()).replaceAll("§.", "");
    }

    private List<String> tab(String line) {
        return server.tabComplete(server.getConsole(), line);
    }

    private List<ItemStack> items(Player player) {
        // Empty slots come back as null and are left out, so sizes count only occupied slots.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    private int amount(Player player) {
        return items(player).stream().mapToInt(ItemStack::getAmount).sum();
    }

    private Set<Material> types(Player player) {
        return items(player).stream().map(ItemStack::getType).collect(Collectors.toSet());
    }

    private boolean fullStacks(Player player) {
        // Also true for an empty inventory, since allMatch holds on no items, so callers check the
        // size first.
        return items(player).stream().allMatch(item -> item.getAmount() == item.getMaxStackSize());
    }

    private Path configFile() {
        return root.toPath().resolve("plugins/RandomDrops/config.yml");
    }

    @Test
    void enableWritesTheDefaultConfigAndDisableStopsDrops() throws Exception {
        assertEquals(DEFAULT_CONFIG, Files.readString(configFile()));
        rd("add Alice");
        rd("start");
        server.stop();
        // 400 ticks is two default intervals of 200, so a task left running would have dropped
        // twice.
        server.tick(400);
        assertTrue(items(alice).isEmpty());
    }

    @Test
    void helpForNoSubCommandHelpAndAnUnknownOne() {
        String help = rd("");
        assertTrue(help.startsWith("=== Random Drops Help ===\n/rd help - Show this help message\n"));
        // The header plus twelve more lines.
        assertEquals(13, help.lines().count());
        assertEquals(help, rd("help"));
        assertEquals(help, rd("bogus"));
    }

    @Test
    void senderWithoutPermissionIsOnlyDenied() {
        server.dispatch(alice, "rd help");
        server.dispatch(alice, "rd start");
        // Players never have a permission on this server, so both lines get only the denial and
        // neither runs; the console's start below still answers as a first start.
        assertEquals(Collections.nCopies(2, "§cYou don't have permission to use this command!"), alice.getMessages());
        assertEquals("Random drops started!", rd("start"));
    }

    @Test
    void startAndStopAnswerRepeatsAndNothingDropsWhileStopped() {
        rd("add Alice");
        assertEquals("Random drops started!", rd("start"));
        assertEquals("Random drops are already running!", rd("start"));
        assertEquals("Random drops stopped!", rd("stop"));
        assertEquals("Random drops are not running!", rd("stop"));
        // Alice is still listed, so any drop here would show that the task outlived stop.
        server.tick(400);
        assertTrue(items(alice).isEmpty());
    }

    @Test
    void timedDropsReachListedOnlinePlayersOnly() {
        Player carol = server.join("Carol");
        rd("add Alice");
        rd("add Carol");
        // Carol stays listed but is offline, so she must get nothing.
        server.quit("Carol");
        rd("start");
        // The first drop waits one full interval: nothing after 199 ticks, one item on the 200th.
        server.tick(199);
        assertTrue(items(alice).isEmpty());
        server.tick(1);
        assertEquals(1, amount(alice));
        // A single item is named, its words in title case such as "Oak Log"; with more items only
        // the count is sent, as checked below.
        assertTrue(alice.getMessages().get(0).matches("§aYou received: §f1x [A-Z][a-z]+( [A-Z][a-z]+)*"));
        assertTrue(items(bob).isEmpty() && items(carol).isEmpty());

        rd("setting Drops 3");
        server.tick(200);
        // The new count applies from the next drop without a restart: 1 from before plus 3 makes
        // 4.
        assertEquals(4, amount(alice));
        assertEquals("§aYou received §f3§a random items!", alice.getMessages().get(1));
    }

    @Test
    void stacksGiveFullStacksAndLineNineOfTheFirstMaterial() {
        rd("add Alice");
        rd("setting DropInterval 1");
        rd("setting Drops 2");
        rd("setting DropMode stacks");
        rd("start");
        // An interval of 1 drops every tick, so one tick gives one drop of two full stacks.
        server.tick(1);
        assertEquals(2, items(alice).size());
        assertTrue(fullStacks(alice));

        rd("remove Alice");
        rd("add Bob");
        // Mode and player change between ticks; Bob must get nine full stacks of one material,
        // even though Drops is 2.
        rd("setting DropMode line");
        server.tick(1);
        assertEquals(9, items(bob).size());
        assertEquals(1, types(bob).size());
        assertTrue(fullStacks(bob));
    }

    @Test
    void everyoneSameGivesEveryoneTheSameItems() {
        rd("add Alice");
        rd("add Bob");
        rd("setting Drops 5");
        rd("setting EveryoneSame on");
        rd("start");
        server.tick(200);
        assertEquals(5, amount(alice));
        // The text gives amount and type per slot, so equal strings mean the same stacks in the
        // same slots.
        assertEquals(items(alice).toString(), items(bob).toString());
    }

    @Test
    void fullInventorySendsTheItemToTheGround() {
        // Swords stack only to 1, so 36 of them fill the inventory and the drop must land on the
        // ground.
        for (int i = 0; i < 36; i++) {
            alice.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD, 1));
        }
        rd("add Alice");
        rd("start");
        server.tick(200);
        assertEquals(1, server.getWorld().getDroppedItems().size());
    }

    @Test
    void dropListAddsRemovesAndNamesPlayersOnlineOrNot() {
        assertEquals("No players in the drop list!", rd("playerlist"));
        assertEquals("Added Alice to the drop list!", rd("add Alice"));
        assertEquals("Alice is already in the drop list!", rd("add Alice"));
        rd("add Bob");
        server.quit("Bob");
        // Bob is offline yet still named, as the list holds UUIDs and names come from every player
        // who ever joined.
        assertEquals("Players in drop list: Alice, Bob", rd("playerlist"));
        assertEquals("Removed Alice from the drop list!", rd("remove Alice"));
        assertEquals("Alice is not in the drop list!", rd("remove Alice"));
    }

    @Test
    void settingsAreSavedAndStillInForceAfterARestart() throws Exception {
        // Each change must be on disk at once, not only with a later one.
        for (String[] setting : new String[][] {
                {"dropinterval 5", "Drop interval set to 5 ticks.", "drop-interval: 5"},
                {"DROPS 2", "Drops per interval set to 2", "drops-per-interval: 2"},
                {"DropEggs true", "DropEggs set to true", "drop-eggs: true"},
                {"DropMode STACKS", "DropMode set to stacks", "drop-mode: STACKS"},
                {"SendItemFeedback off", "SendItemFeedback set to off", "send-item-feedback: false"},
                {"EveryoneSame on", "EveryoneSame set to on", "everyone-same: true"}}) {
            assertEquals(setting[1], rd("setting " + setting[0]));
            // The trailing newline keeps "drop-interval: 5" from matching a longer value such as
            // 50.
            assertTrue(Files.readString(configFile()).contains(setting[2] + "\n"), setting[2]);
        }
        server.stop();
        // A new server on the same folder, so the plugin must read back the saved file.
        enable();
        assertEquals("drop-interval: 5\ndrop-eggs: true\ndrop-mode: STACKS\ndrops-per-interval: 2\n"
                + "send-item-feedback: false\neveryone-same: true\n", Files.readString(configFile()));

        // The drop list is not saved and the new server makes new players with new UUIDs, so both
        // are added again.
        rd("add Alice");
        rd("add Bob");
        rd("start");
        // Interval 5, two drops, STACKS, EveryoneSame and no feedback are all restored, so five
        // ticks give each player the same two full stacks and no message.
        server.tick(5);
        assertEquals(2, items(alice).size());
        assertTrue(fullStacks(alice));
        assertEquals(items(alice).toString(), items(bob).toString());
        assertTrue(alice.getMessages().isEmpty());
    }

    @Test
    void dropIntervalReschedulesWhileRunning() {
        rd("add Alice");
        rd("start");
        server.tick(100);
        rd("setting DropInterval 20");
        server.tick(20);
        // The change comes at tick 100; the old 200-tick schedule would give nothing by tick 120,
        // so one item proves the task was rescheduled from the change.
        assertEquals(1, amount(alice));
    }

    @Test
    void unknownDropModeReadsAsNormalAndMissingKeysAsDefaults() throws Exception {
        server.stop();
        Files.writeString(configFile(), "drop-mode: sideways\ndrops-per-interval: 3\n");
        enable();
        // The unreadable mode is kept as written and the missing keys follow in default order.
        assertEquals("drop-mode: sideways\ndrops-per-interval: 3\ndrop-interval: 200\ndrop-eggs: false\n"
                + "send-item-feedback: true\neveryone-same: false\n", Files.readString(configFile()));
        rd("add Alice");
        rd("start");
        server.tick(200);
        // Three items in total means the unknown mode acted as NORMAL, one item per drop.
        assertEquals(3, amount(alice));
    }

    @Test
    void tabCompletesWhatIsTypedInAnyCase() {
        // Matching ignores case, but suggestions keep their own case and order.
        assertEquals(List.of("setting", "start", "stop"), tab("rd S"));
        assertEquals(List.of("Alice"), tab("rd remove a"));
        assertEquals(List.of("dropinterval", "drops", "dropeggs", "dropmode"), tab("rd setting D"));
        // The trailing space makes an empty last word, which matches every value.
        assertEquals(List.of("on", "off"), tab("rd setting EveryoneSame "));
        assertEquals(List.of("line"), tab("rd setting dropmode L"));
    }

    @Test
    void wrongSettingsAreRefusedAndNotSaved() throws Exception {
        assertEquals("Invalid number.", rd("setting DropInterval ten"));
        assertEquals("Drop interval must be at least 1 tick.", rd("setting DropInterval 0"));
        assertEquals("Invalid number.", rd("setting Drops x"));
        assertEquals("Drops must be at least 1.", rd("setting Drops 0"));
        assertEquals("Invalid DropMode. Use: normal, stacks, line.", rd("setting DropMode sideways"));
        assertEquals("Unknown setting: Speed", rd("setting Speed 3"));
        // A key with no value gives the usage line.
        assertEquals("Usage: /rd setting <key> <value>", rd("setting Drops"));
        // None of the refused lines may touch the file, which still holds the defaults written on
        // enable.
        assertEquals(DEFAULT_CONFIG, Files.readString(configFile()));
    }

    @Test
    void dropListNeedsTheNameOfAnOnlinePlayer() {
        assertEquals("Usage: /rd add <player>", rd("add"));
        assertEquals("Usage: /rd remove <player>", rd("remove"));
        // Carol never joined, so both add and remove answer not found.
        assertEquals("Player not found!", rd("add Carol"));
        assertEquals("Player not found!", rd("remove Carol"));
    }

    @Test
    void poolHoldsOnlyItemsAndSpawnEggsOnlyWithDropEggsOn() {
        rd("add Alice");
        rd("setting DropInterval 1");
        rd("setting Drops 120");
        rd("start");
        // Seven of the server's materials pass the filter, so EGG misses all 120 picks with chance
        // (6/7)^120, far below one in a million; EGG must survive the spawn-egg suffix test.
        server.tick(1);
        assertTrue(types(alice).contains(Material.EGG));
        assertTrue(types(alice).stream().allMatch(
                type -> type.isItem() && !type.isAir() && !type.name().endsWith("_SPAWN_EGG")));

        rd("remove Alice");
        rd("add Bob");
        rd("setting DropEggs on");
        server.tick(1);
        // The pool must be rebuilt as soon as DropEggs changes; three of its ten materials are
        // spawn eggs, so 120 picks almost surely hold one.
        assertTrue(types(bob).stream().anyMatch(type -> type.name().endsWith("_SPAWN_EGG")));
    }
}
