/*
 * Runs the backpack plug-in end to end and checks what it prints and writes. start() builds a
 * Server on a fresh temporary root, sends its output to an in-memory buffer, and loads plugin.yml
 * and the main class from the test class path. run() then types console lines and returns only the
 * text those lines produced. The assertions read that text, the config.yml and the per-player
 * userdata files written under plugins/Backpack, and the players' state. Every other helper uses
 * the server or files that start() creates, so each test calls start() first. config() edits the
 * file on disk only, so a reload line must follow before the plug-in sees the change.
 */
package com.pelnovo.backpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnovo.backpack.Utils.InventoryToBase64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server with the plug-in from the class path, as the README's start
 * command does with the jar, and types console lines.
 */
class BackpackTest {
	/**
	 * Steve joins with op rights, opens his backpack, places item 3 in its first empty slot (slot
	 * 0 of a new backpack) and closes it. Later tests check that this item comes back.
	 */
	private static final String[] STEVE_KEEPS_DIRT = {"join Steve", "op Steve", "Steve: /backpack", "put Steve 3", "close Steve"};

	/**
	 * JUnit gives each test a new directory, so config.yml and userdata never carry over from an
	 * earlier test.
	 */
	@TempDir
	File root;
	/**
	 * Collects everything the server prints. run() resets it, while start() returns the whole
	 * enable output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Stays null until start(), which is why stop() checks it.
	 */
	private Server server;

	/**
	 * With vault true, a plug-in named Vault is present and the Economy service is registered
	 * before onEnable runs. Upgrade tests that pay in money need that service.
	 */
	private String start(boolean vault) throws Exception {
		server = new Server(root, new PrintStream(out, true, "UTF-8"), vault);
		server.load(getClass().getClassLoader());
		return out.toString("UTF-8");
	}

	/**
	 * The stop line disables the plug-in through onDisable. If a test already typed stop, the
	 * second disable finds no plug-in and does nothing.
	 */
	@AfterEach
	void stop() {
		if (server != null) {
			server.line("stop");
		}
	}

	/** Types the lines and returns what was printed meanwhile. */
	private String run(String... lines) throws Exception {
		// Without the reset, text from earlier runs would satisfy later assertSays checks. The
		// output also includes messages from tasks that each line's tick runs.
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * A substring check, so the expected text may sit anywhere in the output, among other lines.
	 */
	private static void assertSays(String output, String expected) {
		assertTrue(output.contains(expected), "expected \"" + expected + "\" in:\n" + output);
	}

	/** Sets a top-level key of the config.yml that the plug-in wrote. */
	private void config(String key, String value) throws Exception {
		// The regex matches only the first line that starts with the key at column 0, so nested,
		// indented keys are never changed. A key that is absent leaves the file unchanged without
		// any error. The value is written as raw YAML; for example, "['35:14']" becomes a flow
		// list.
		Path path = new File(root, "plugins/Backpack/config.yml").toPath();
		String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		Files.write(path, text.replaceFirst("(?m)^" + key + ":.*$", key + ": " + value).getBytes(StandardCharsets.UTF_8));
	}

	private FileConfiguration userdata(UUID player) {
		// Reads the file again on each call, so it shows the last save the plug-in made, not
		// anything held in memory.
		return YamlConfiguration.loadConfiguration(new File(root, "plugins/Backpack/userdata/" + player + ".userdata"));
	}

	private FileConfiguration userdata(String player) {
		// Works only for an online player, because getPlayerExact looks only at online players.
		return userdata(server.getPlayerExact(player).getUniqueId());
	}

	@Test
	void enableWritesTheConfigAndRegistersTheCommand() throws Exception {
		assertSays(start(false), "[Backpack] Loading backpack' players data...");
		String config = new String(Files.readAllBytes(new File(root, "plugins/Backpack/config.yml").toPath()), StandardCharsets.UTF_8);
		assertSays(config, "use-money: false");
		assertSays(run("backpack"), "This command does not support console!");
	}

	@Test
	void joinWritesUserdataWithDefaults() throws Exception {
		start(false);
		run("join Steve");
		FileConfiguration data = userdata("Steve");
		assertEquals(9, data.getInt("Backpack.Slots"));
		assertFalse(data.getBoolean("Backpack.Locked"));
		assertFalse(data.getBoolean("Backpack.Seeing"));
		// getString returns Java null for a YAML null, so this passes only when the file holds the
		// text null.
		assertEquals("null", data.getString("Backpack.Inventory"));
	}

	@Test
	void ownBackpackOpensWithItsSlotsAndGivesItemsBackAfterClose() throws Exception {
		start(false);
		// Items 1 and 35:14 fill slots 0 and 1. The backpack is then closed and opened again, so
		// the show line reports what was stored.
		run("join Steve", "op Steve", "Steve: /backpack", "put Steve 1", "put Steve 35:14", "close Steve", "Steve: /backpack");
		// 9 here is the default slot count that joinWritesUserdataWithDefaults reads from
		// userdata.
		assertEquals(9, server.getPlayerExact("Steve").getOpenInventory().getTopInventory().getSize());
		assertSays(run("show Steve"), "Steve's Backpack [ 0=1 1=35:14 ]");
	}

	@Test
	void quitAndJoinAgainKeepTheItems() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		// Quit closes the open inventory before the quit event, and the new join reads the
		// userdata back.
		run("quit Steve", "join Steve", "Steve: /backpack");
		assertSays(run("show Steve"), "Steve's Backpack [ 0=3 ]");
	}

	@Test
	void upgradeInLevelsAddsNineSlotsForThePrice() throws Exception {
		start(false);
		// The expected numbers fix the price at 10 levels: level 30 drops to 20 while the slots go
		// from 9 to 18.
		assertSays(run("join Steve", "op Steve", "level Steve 30", "Steve: /backpack upgrade"), "[Steve] Your backpack is upgraded successfully!");
		assertEquals(18, userdata("Steve").getInt("Backpack.Slots"));
		assertEquals(20, server.getPlayerExact("Steve").getLevel());
	}

	@Test
	void upgradeInMoneyTakesThePriceFromTheBalance() throws Exception {
		start(true);
		// The plug-in read use-money when it was enabled, so the reload command that follows is
		// what makes the edit take effect.
		config("use-money", "true");
		assertSays(run("backpack reload"), "Hooked economy with Vault successfully!");
		assertSays(run("join Steve", "op Steve", "money Steve 100", "Steve: /backpack upgrade"), "[Steve] Your backpack is upgraded successfully!");
		assertEquals(18, userdata("Steve").getInt("Backpack.Slots"));
		// A balance of 100 minus a price of 10 leaves 90.0. show prints the balance as a double.
		assertSays(run("show Steve"), "balance 90.0");
	}

	@Test
	void clearFromTheConsoleAndFromAPlayer() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		assertSays(run("backpack clear Steve"), "Steve's backpack is cleared!");
		// A console clear rewrites the stored inventory to the same text null that a new player
		// starts with.
		assertEquals("null", userdata("Steve").getString("Backpack.Inventory"));
		run("Steve: /backpack", "put Steve 1", "close Steve");
		assertSays(run("Steve: /backpack clear Steve"), "[Steve] Steve's backpack is cleared!");
		run("Steve: /backpack");
		// "[ ]" means no slot holds an item: show appends nothing between the brackets.
		assertSays(run("show Steve"), "Steve's Backpack [ ]");
	}

	@Test
	void lockAndUnlock() throws Exception {
		start(false);
		run("join Steve", "op Steve");
		assertSays(run("backpack lock Steve"), "Steve's backpack is locked!");
		assertSays(run("Steve: /backpack"), "[Steve] Your backpack is locked!");
		// A player also gets "already locked", so the lock state is checked before the sender type
		// matters.
		assertSays(run("Steve: /backpack lock Steve"), "[Steve] Steve's backpack is already locked!");
		assertSays(run("backpack unlock Steve"), "Steve's backpack is unlocked!");
		assertSays(run("backpack unlock Steve"), "Steve's backpack is already unlocked!");
		run("Steve: /backpack");
		// Once unlocked, the backpack opens again, and empty.
		assertSays(run("show Steve"), "Steve's Backpack [ ]");
	}

	@Test
	void seeAnotherPlayersBackpackAndEditIt() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		// Alex is another op, viewing Steve's backpack through see.
		run("join Alex", "op Alex", "Alex: /backpack see Steve");
		assertSays(run("show Alex"), "Steve's Backpack [ 0=3 ]");
		// A chest opened and closed meanwhile is no part of the session.
		run("join Bob");
		// No console line opens a plain chest, so the test opens one directly on Bob.
		server.getPlayerExact("Bob").openInventory(Bukkit.createInventory(null, 27, "Chest"));
		assertSays(run("put Bob 5", "close Bob"), "5 went into slot 0 of Chest");
		// Alex's item lands in slot 1, the first empty one, and the assertion below shows that the
		// edit reached Steve's own backpack.
		run("put Alex 4", "close Alex", "Steve: /backpack");
		assertSays(run("show Steve"), "Steve's Backpack [ 0=3 1=4 ]");
	}

	@Test
	void reloadCommandAppliesTheWorldList() throws Exception {
		start(false);
		run("join Steve", "op Steve");
		// Steve joined without a world name, so he is in "world", which the new list leaves out.
		config("world-enable", "[world_nether]");
		assertSays(run("Steve: /backpack reload"), "[Steve] Reload Backpack plugin successfully!");
		assertSays(run("Steve: /backpack"), "[Steve] This world is not allowed to open backpack!");
	}

	@Test
	void blacklistedItemCannotBeClickedIn() throws Exception {
		start(false);
		config("blacklist", "['35:14']");
		run("backpack reload", "join Steve", "op Steve", "Steve: /backpack");
		// Item 35 with data 14 is refused, and the cancelled click leaves the slot empty.
		assertSays(run("put Steve 35:14"), "The click was cancelled");
		// Plain 35 (data 0) is not blocked, and it takes slot 0 because the refused click put
		// nothing there.
		assertSays(run("put Steve 35"), "35 went into slot 0");
	}

	@Test
	void deathEmptiesTheBackpackOnlyWithClearWhenDie() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		// With clear-when-die at its default, dying leaves the item in place.
		run("die Steve", "Steve: /backpack");
		assertSays(run("show Steve"), "Steve's Backpack [ 0=3 ]");
		config("clear-when-die", "true");
		// The backpack opened after the first death is closed before the reload and the second
		// death.
		run("close Steve", "backpack reload", "die Steve", "Steve: /backpack");
		assertSays(run("show Steve"), "Steve's Backpack [ ]");
	}

	@Test
	void serverReloadKeepsOnlinePlayersBackpacks() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		// The reload line disables the plug-in and enables a new instance while Steve stays
		// online.
		run("reload", "Steve: /backpack");
		assertSays(run("show Steve"), "Steve's Backpack [ 0=3 ]");
	}

	@Test
	void stopSavesOnlinePlayersBackpacks() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		// The UUID is read before stop, for the userdata file name.
		UUID steve = server.getPlayerExact("Steve").getUniqueId();
		run("stop");
		String stored = userdata(steve).getString("Backpack.Inventory");
		// Decodes the stored Base64 with the same class the plug-in writes it with, and checks
		// that slot 0 holds item 3.
		assertEquals(3, InventoryToBase64.fromBase64(stored).getContents()[0].getTypeId());
	}

	@Test
	void upgradeRefusesTooFewLevelsAShortBalanceAndMoreThan54Slots() throws Exception {
		start(true);
		// Level 9 is one short of the price of 10, and the level is not reduced.
		assertSays(run("join Steve", "op Steve", "level Steve 9", "Steve: /backpack upgrade"), "[Steve] The required levels is 10!");
		assertEquals(9, server.getPlayerExact("Steve").getLevel());
		config("use-money", "true");
		assertSays(run("backpack reload", "money Steve 9", "Steve: /backpack upgrade"), "[Steve] The required money is 10!");
		// A balance of 9 is one short of the price of 10, and the balance stays 9.0.
		assertSays(run("show Steve"), "balance 9.0");
		assertEquals(9, userdata("Steve").getInt("Backpack.Slots"));
		config("default", "54");
		// Alex joins after the reload with default 54, so he starts at the maximum; 1000 in money
		// still cannot buy more slots.
		assertSays(run("backpack reload", "join Alex", "op Alex", "money Alex 1000", "Alex: /backpack upgrade"), "[Alex] Your backpack is maximum of slots!");
		assertEquals(54, userdata("Alex").getInt("Backpack.Slots"));
	}

	@Test
	void defaultOffTheLadderGivesZeroSlots() throws Exception {
		start(false);
		// 10 is not a multiple of 9, and the test expects that default to give a new player 0
		// slots.
		config("default", "10");
		run("backpack reload", "join Steve", "op Steve");
		assertEquals(0, userdata("Steve").getInt("Backpack.Slots"));
		assertSays(run("Steve: /backpack"), "[Steve] Your backpack has zero slot, use /backpack upgrade to upgrade it!");
	}

	@Test
	void blacklistKeyWithoutDataAndNoneSwitchingItOff() throws Exception {
		start(false);
		config("blacklist", "['35']");
		run("backpack reload", "join Steve", "op Steve", "Steve: /backpack");
		// A key without data blocks plain 35 even on a shift-click.
		assertSays(run("put Steve 35 shift"), "The click was cancelled");
		// The same key lets 35:14 through, so a key without data does not cover every data value.
		assertSays(run("put Steve 35:14"), "35:14 went into slot 0");
		// Adding 'none' switches the blacklist off, so plain 35 goes into slot 1, next to the
		// 35:14 in slot 0.
		config("blacklist", "['35', 'none']");
		assertSays(run("backpack reload", "put Steve 35"), "35 went into slot 1");
	}

	@Test
	void refusalsOfPlayersWithoutPermissionAndOfTheConsole() throws Exception {
		start(false);
		assertSays(run("join Steve", "Steve: /backpack"), "[Steve] You do not have permission to do that!");
		// The backpack.open permission alone does not allow see.
		assertSays(run("perm Steve backpack.open", "Steve: /backpack see Steve"), "[Steve] You do not have permission to do that!");
		// The console's refusal of see is worded "do not", unlike the open refusal's "does not".
		assertSays(run("backpack see Steve"), "This command do not support console!");
		assertSays(run("backpack foo"), "This command does not exist. Please use /help backpack or /? backpack");
		assertSays(run("backpack clear Nobody"), "No players with name 'Nobody' is online!");
		assertSays(run("backpack clear"), "Syntax error: /backpack clear <playername>");
	}

	@Test
	void secondViewerIsRefusedWhileOneIsSeeing() throws Exception {
		start(false);
		run(STEVE_KEEPS_DIRT);
		run("join Alex", "op Alex", "Alex: /backpack see Steve", "join Bob", "op Bob");
		assertSays(run("Bob: /backpack see Steve"), "[Bob] Steve's backpack is being seen by another player!");
		// The refusal leaves Bob with no view, so the close Bob that follows has nothing to close.
		assertNull(server.getPlayerExact("Bob").getOpenInventory());
		run("close Bob", "close Alex", "Steve: /backpack");
		// Steve's item survives a refused viewer and Alex's viewing session.
		assertSays(run("show Steve"), "Steve's Backpack [ 0=3 ]");
	}
}
