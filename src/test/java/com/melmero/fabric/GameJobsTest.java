/*
 * Runs each feature of the mod end to end through Game. Game writes the config file, starts the
 * client on a temporary game directory and records every line the client outputs. Each test feeds
 * text actions such as world, pos, item, die, respawn, key, click, scroll, size and op. It then
 * asserts on the returned lines or the frame dump, or reads death_history.json and config.json
 * back to check what was saved. Most tests start from Game.DEATH, which leaves the player 10
 * blocks east of a death at 10.5 40 -3.2.
 */
package com.melmero.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the mod, played through the stand-in client from the mod's own entrypoint.
 */
class GameJobsTest {
    /**
     * JUnit injects a fresh directory per test, and every Game in one test shares it, so a
     * restarted Game sees the first one's files.
     */
    @TempDir
    Path gameDir;

    /**
     * No config file is written first, so the mod starts from its own defaults.
     */
    private Game game() throws IOException {
        return new Game(gameDir).start();
    }

    private Game game(String config) throws IOException {
        // config.json is written before start so the mod reads these settings on launch.
        return new Game(gameDir).config(config).start();
    }

    /** A game after the standard death, then these actions. */
    private Game afterDeath(String config, String... actions) throws IOException {
        Game game = game(config);
        // The standard death runs before the extra actions, so the history already holds that
        // record.
        game.play(Game.DEATH);
        game.play(actions);
        return game;
    }

    private static String lines(List<String> output, String prefix) {
        // Keeps only output lines with this tag; with no match the result is the empty string.
        return output.stream().filter(line -> line.startsWith(prefix)).collect(Collectors.joining("\n"));
    }

    @Test
    void startLogsAndWritesDefaultConfig() throws IOException {
        PrintStream standardError = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped only around start and restored in the finally block, so the
        // capture ends even if start throws.
        System.setErr(new PrintStream(log, true));
        Game game;
        try {
            game = game();
        } finally {
            System.setErr(standardError);
        }
        // The initialisation message shows the mod's entrypoint actually ran.
        assertTrue(log.toString().contains("Death Recovery Assistant Fabric 1.20.1 initialized."));
        // With no config present, starting writes one holding the defaults.
        JsonObject config = game.config();
        assertEquals(10, config.get("maxDeathHistory").getAsInt());
        assertEquals("cyan", config.get("worldMarkerColor").getAsString());
        assertFalse(config.get("cheatMode").getAsBoolean());
    }

    @Test
    void startRecoversCorruptFiles() throws IOException {
        // Both files are corrupt before start: the config is cut off and the history array is
        // never closed.
        Game game = new Game(gameDir).config("{\"cheatMode\": tru");
        Files.writeString(game.configDir.resolve("death_history.json"), "{\"records\": [");
        game.start();
        // Start copies each corrupt file byte for byte to .bak and rewrites the config with
        // defaults.
        assertEquals("{\"cheatMode\": tru", Files.readString(game.configDir.resolve("config.json.bak")));
        assertFalse(game.config().get("cheatMode").getAsBoolean());
        assertEquals("{\"records\": [", Files.readString(game.configDir.resolve("death_history.json.bak")));
        // After recovery the history screen opens normally and shows the empty-state text.
        game.play("world Alpha", "key K");
        assertTrue(game.frame().contains("No deaths saved here yet."));
    }

    @Test
    void deathIsRecordedOnceWithItsItems() throws IOException {
        Game game = game();
        List<String> shown = game.play(Game.DEATH);
        // A second death adds a second, newer record at index 0, so the standard death is checked
        // at index 1.
        game.play("die", "tick 30", "respawn");
        // Only the first death's chat line is in shown, and it uses floored coordinates and the
        // dimension's display name.
        assertEquals("[chat] Death saved at X: 10, Y: 40, Z: -4 (Overworld).", lines(shown, "[chat]"));

        JsonArray records = game.records();
        assertEquals(2, records.size());
        JsonObject death = records.get(1).getAsJsonObject();
        // The file keeps the raw doubles, not block coordinates.
        assertEquals(10.5, death.getAsJsonObject("position").get("x").getAsDouble());
        assertEquals(-3.2, death.getAsJsonObject("position").get("z").getAsDouble());
        // The dimension is saved by its namespaced id while chat shows a display name.
        assertEquals("minecraft:overworld", death.get("dimension").getAsString());
        assertEquals("singleplayer:alpha", death.get("contextId").getAsString());
        assertEquals(7, death.get("approximateXpLevel").getAsInt());
        // The tick count must be above zero, so it is read from the running game rather than left
        // at zero.
        assertTrue(death.get("deathGameTimeTicks").getAsLong() > 0);
        JsonObject sword = death.getAsJsonArray("inventory").get(0).getAsJsonObject();
        assertEquals("inventory.0", sword.get("slotName").getAsString());
        assertEquals(120, sword.get("damage").getAsInt());
        // The tag text is kept as given, and the serialized stack wraps the same tag with Count
        // and id.
        assertEquals("{Damage:120,Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}", sword.get("tagSummary").getAsString());
        assertEquals("{Count:1b,id:\"minecraft:diamond_sword\",tag:{Damage:120,Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}}",
            sword.get("serializedItemStack").getAsString());
        // Index 2 is the inventory.20 stone, so saved entries follow the order of the item
        // actions, one per slot, with no merging.
        JsonObject stone = death.getAsJsonArray("inventory").get(2).getAsJsonObject();
        assertEquals("inventory.20", stone.get("slotName").getAsString());
        assertEquals(10, stone.get("count").getAsInt());
        assertEquals("armor.head", death.getAsJsonArray("armor").get(0).getAsJsonObject().get("slotName").getAsString());
        // The offhand shield is saved in the hands list, not with the armor.
        assertEquals("minecraft:shield", death.getAsJsonArray("hands").get(0).getAsJsonObject().get("itemId").getAsString());
    }

    @Test
    void deathFollowsChatWaypointAndHistorySize() throws IOException {
        // Chat off, waypoint switched on by each death, and history capped at 2 before three
        // deaths.
        Game game = game("{\"showChatMessages\": false, \"autoEnableWaypointOnDeath\": true, \"maxDeathHistory\": 2}");
        List<String> shown = game.play("world Alpha", "pos 1 64 1", "die", "respawn", "pos 2 64 2", "die", "respawn",
            "pos 3 64 3", "die", "respawn", "pos 3 64 13");
        // No chat line at all, so the death message obeys showChatMessages.
        assertEquals("", lines(shown, "[chat]"));
        // The player stands 10 blocks toward +z from the last death at z 3, so the HUD points
        // North.
        assertTrue(game.frame().contains("Death: X: 3, Y: 64, Z: 3 | 10 blocks | North"));
        JsonArray records = game.records();
        // Only the two newest deaths remain, newest first: x 3, then x 2.
        assertEquals(2, records.size());
        assertEquals(3.0, records.get(0).getAsJsonObject().getAsJsonObject("position").get("x").getAsDouble());
        assertEquals(2.0, records.get(1).getAsJsonObject().getAsJsonObject("position").get("x").getAsDouble());
    }

    @Test
    void historyListsTheCurrentWorldsDeathsNewestFirst() throws IOException {
        Game game = game();
        // Deaths in Alpha at 1 64 1, on server Beta at 5 64 5, then Alpha again at 2 64 2; the
        // second "world Alpha" returns to the first world.
        game.play("world Alpha", "pos 1 64 1", "die", "respawn", "server play.example.net Beta", "pos 5 64 5", "die", "respawn",
            "world Alpha", "pos 2 64 2", "die", "respawn", "key K");
        String frame = game.frame();
        assertTrue(frame.contains("[text] 26,88 Last death\n"));
        // Newest first: the 2 64 2 row is drawn above 1 64 1.
        assertTrue(frame.indexOf("Overworld • 2 64 2") < frame.indexOf("Overworld • 1 64 1"));
        // Beta's death is not listed while playing in Alpha.
        assertFalse(frame.contains("5 64 5"));
        // The newest death is selected by default and the player stands on it, hence 0 blocks.
        assertTrue(frame.contains("Overworld • X: 2, Y: 64, Z: 2 • 0 blocks"));

        // Game.row(1) is y 84 + 42 + 10 = 136, inside the second row; from 2 64 2 the older death
        // is sqrt(3) ≈ 1.7 blocks away and shows as 1.
        game.play("click 30 " + Game.row(1));
        assertTrue(game.frame().contains("Overworld • X: 1, Y: 64, Z: 1 • 1 blocks"));

        // Joining the server changes the context, so only Beta's death is listed.
        game.play("key escape", "server play.example.net Beta", "key K");
        frame = game.frame();
        assertTrue(frame.contains("Overworld • 5 64 5"));
        assertFalse(frame.contains("Overworld • 1 64 1"));
    }

    @Test
    void historyDetailsShowTheDeath() throws IOException {
        Game game = afterDeath("{}", "key K");
        String frame = game.frame();
        // The player is at x 20.5 against the death's 10.5, hence 10 blocks.
        assertTrue(frame.contains("Overworld • X: 10, Y: 40, Z: -4 • 10 blocks"));
        // Only the pattern of the timestamp is checked, because the time comes from the clock.
        assertTrue(Pattern.compile("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d").matcher(frame).find());
        assertTrue(frame.contains("Equipment  XP: 7"));
        assertTrue(frame.contains("Armor\n[item] 278,121 minecraft:iron_helmet"));
        assertTrue(frame.contains("Hands\n[item] 278,155 minecraft:shield"));
        // The two stone slots share one icon with a count of 32 + 10 = 42.
        assertTrue(frame.contains("Inventory\n[item] 278,193 minecraft:diamond_sword\n[item] 296,193 minecraft:stone\n[count] 296,193 42"));

        // Game.slot gives a point 2 pixels inside the icon, so the click lands on it.
        game.play("click " + game.slot("minecraft:diamond_sword"));
        assertTrue(game.frame().contains("[tooltip] 280,195 Diamond Sword | Sharpness V\n"));
        game.play("advanced on");
        // Advanced tooltips add durability and id: 1561 − 120 damage = 1441.
        assertTrue(game.frame().contains("Diamond Sword | Sharpness V | Durability: 1441 / 1561 | minecraft:diamond_sword"));

        game.play("key escape", "dimension minecraft:the_nether", "key K");
        // From another dimension the distance is replaced by "other dimension".
        assertTrue(game.frame().contains("Overworld • X: 10, Y: 40, Z: -4 • other dimension"));
    }

    @Test
    void wheelAndScrollbarsScrollListAndDetails() throws IOException {
        // A cap of 20 keeps all ten deaths this test makes.
        Game game = afterDeath("{\"maxDeathHistory\": 20, \"cheatMode\": true}");
        // Nine more deaths give ten rows, more than a short window can show.
        for (int death = 1; death <= 9; death++) {
            game.play("pos " + death + " 64 0", "die", "respawn");
        }
        // A window 260 pixels high forces both the list and the details to scroll.
        game.play("size 854 260", "key K");
        assertTrue(game.frame().contains("Overworld • 9 64 0"));
        // A wheel step of -1 over the list moves it past the top row.
        game.play("scroll 50 150 -1");
        String frame = game.frame();
        assertFalse(frame.contains("Overworld • 9 64 0"));
        assertTrue(frame.contains("Overworld • 8 64 0"));
        // Dragging the list's scrollbar from y 86 to 190 reaches the end, where the standard death
        // at 10 40 -4 appears.
        game.play("click 248 86", "drag 248 190", "release 248 190");
        assertTrue(game.frame().contains("Overworld • 10 40 -4"));

        game.play("click 30 " + Game.row(1));
        int armorY = armorY(game.frame());
        // One wheel step over the details panel moves its content up by 24 pixels.
        game.play("scroll 400 150 -1");
        assertEquals(armorY - 24, armorY(game.frame()));
        // Dragging the details scrollbar at x 835 to the bottom scrolls the Armor heading out of
        // view.
        game.play("click 835 70", "drag 835 190", "release 835 190");
        assertFalse(game.frame().contains("Armor"));
    }

    private static int armorY(String frame) {
        // Reads the y of the Armor heading at x 277 and fails the test if it is not drawn.
        Matcher armor = Pattern.compile("\\[text] 277,(\\d+) Armor").matcher(frame);
        assertTrue(armor.find());
        return Integer.parseInt(armor.group(1));
    }

    @Test
    void developerModeShowsContextsAndEmptyHistorySaysSo() throws IOException {
        Game game = game("{\"developerMode\": true}");
        game.play("world Alpha", "key K");
        // Developer mode still shows the empty-state text when there are no deaths.
        assertTrue(game.frame().contains("No deaths saved here yet."));
        game.play("key escape", "die", "respawn", "key K");
        // After one death in Alpha the frame adds the world, context id and dimension id that
        // developer mode shows.
        String frame = game.frame();
        assertTrue(frame.contains("Current world: Alpha"));
        assertTrue(frame.contains("Showing deaths in world Alpha"));
        assertTrue(frame.contains("World: Alpha"));
        assertTrue(frame.contains("Context: SINGLEPLAYER singleplayer:alpha"));
        assertTrue(frame.contains("Dimension: minecraft:overworld"));
    }

    @Test
    void copyCoordinates() throws IOException {
        Game game = afterDeath("{}", "key K");
        // The clipboard gets the floored coordinates plus the dimension name, then chat confirms.
        assertEquals(Arrays.asList("[clipboard] X: 10, Y: 40, Z: -4 | Dimension: Overworld", "[chat] Coordinates copied to the clipboard."),
            game.click("Copy Coordinates"));
    }

    @Test
    void teleportSendsOrCopiesTheCommand() throws IOException {
        Game game = afterDeath("{\"cheatMode\": true}", "key K");
        // Without op the command is copied instead of sent; after op on, the same command goes to
        // the server.
        assertEquals(Arrays.asList("[clipboard] /tp @s 10.50 40.00 -3.20",
            "[chat] No permission for this command: it was copied to the clipboard instead."), game.click("Teleport"));
        game.play("op on");
        assertEquals(Arrays.asList("[server] /tp @s 10.50 40.00 -3.20", "[chat] Teleport command sent."), game.click("Teleport"));
    }

    @Test
    void restoreInventoryReplacesEachSlot() throws IOException {
        Game game = afterDeath("{\"cheatMode\": true}", "op on", "key K");
        // Each saved slot becomes one replace command: inventory.0 and inventory.5 map to hotbar
        // slots, inventory.20 to inventory.11, the offhand to weapon.offhand, and the sword keeps
        // its tag.
        assertEquals(Arrays.asList(
            "[server] /item replace entity @s hotbar.0 with minecraft:diamond_sword{Damage:120,Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]} 1",
            "[server] /item replace entity @s hotbar.5 with minecraft:stone 32",
            "[server] /item replace entity @s inventory.11 with minecraft:stone 10",
            "[server] /item replace entity @s armor.head with minecraft:iron_helmet 1",
            "[server] /item replace entity @s weapon.offhand with minecraft:shield 1",
            "[chat] Inventory restored exactly."), game.click("Restore Inventory"));
        game.play("op off");
        // Without op the five commands go to the clipboard and chat adds a sixth line.
        List<String> copied = game.click("Restore Inventory");
        assertEquals(6, copied.size());
        assertEquals("[clipboard] /item replace entity @s hotbar.5 with minecraft:stone 32", copied.get(1));
    }

    @Test
    void restoreInventoryWithoutStackDataIsPartial() throws IOException {
        Game game = new Game(gameDir).config("{\"cheatMode\": true}");
        // A hand-written record whose only item has just id, count and slot, and whose XP is
        // marked unknown; it is written before start so the mod loads it.
        Files.writeString(game.configDir.resolve("death_history.json"), "{\"records\": [{\"id\": \"old\","
            + " \"position\": {\"x\": 1, \"y\": 2, \"z\": 3}, \"dimension\": \"overworld\", \"diedAt\": \"2026-01-01T00:00:00Z\","
            + " \"worldOrServerName\": \"Alpha\", \"contextType\": \"SINGLEPLAYER\", \"contextId\": \"singleplayer:alpha\","
            + " \"approximateXpLevel\": -1, \"xpLevelKnown\": false,"
            + " \"inventory\": [{\"itemId\": \"minecraft:bread\", \"count\": 3, \"slotName\": \"inventory.2\"}]}]}");
        game.start();
        game.play("world Alpha", "op on", "key K");
        // With no serialized stack, the command is built from id and count alone and chat reports
        // a partial restore.
        assertEquals(Arrays.asList("[server] /item replace entity @s hotbar.2 with minecraft:bread 3",
            "[chat] Restored in part: some item data was not saved."), game.click("Restore Inventory"));
        // Group 5 of Game's widget pattern is the " inactive" suffix, so with the XP level
        // unknown, Restore XP is drawn disabled.
        assertTrue(game.widget("Restore XP").group(5) != null);
    }

    @Test
    void restoreXpSetsTheLevel() throws IOException {
        Game game = afterDeath("{\"cheatMode\": true}", "op on", "key K");
        assertEquals(Arrays.asList("[server] /experience set @s 7 levels", "[chat] XP level restored."), game.click("Restore XP"));
    }

    @Test
    void rightClickRestoresOrCopiesTheSlotsGroup() throws IOException {
        Game game = afterDeath("{\"cheatMode\": true}", "op on", "key K");
        String stone = game.slot("minecraft:stone");
        // The first click only selects the stone icon.
        game.play("click " + stone, "frame");
        // A right click on the selected icon restores its whole group: both stone slots, in slot
        // order.
        assertEquals(Arrays.asList("[server] /item replace entity @s hotbar.5 with minecraft:stone 32",
            "[server] /item replace entity @s inventory.11 with minecraft:stone 10", "[chat] Item restored exactly."),
            game.play("click " + stone + " right"));

        // Saves a config with developerMode, closes the screen and leaves, then starts a new Game
        // on the same directory so the saved history and config load again.
        game.config("{\"cheatMode\": true, \"developerMode\": true}").play("key escape", "leave");
        game = new Game(gameDir).start();
        game.play("world Alpha", "key K");
        String sword = game.slot("minecraft:diamond_sword");
        game.play("click " + sword, "frame");
        // The new client is not op, so the right click copies the sword's command, tag included,
        // instead of sending it.
        assertEquals(Arrays.asList(
            "[clipboard] /item replace entity @s hotbar.0 with minecraft:diamond_sword{Damage:120,Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]} 1",
            "[chat] Restore commands copied to the clipboard."), game.play("click " + sword + " right"));
    }

    @Test
    void waypointShowsAndHidesHudAndBeam() throws IOException {
        Game game = afterDeath("{}", "key K");
        assertEquals(Arrays.asList("[chat] Waypoint shown."), game.click("Show Waypoint"));
        // After showing, the button reads Hide Waypoint; widget fails the test if that label is
        // missing.
        game.widget("Hide Waypoint");
        game.play("key escape");
        String frame = game.frame();
        // With the screen closed, the frame holds both the world marker and the HUD line.
        assertTrue(frame.contains("[marker] "));
        assertTrue(frame.contains("Death: X: 10, Y: 40, Z: -4 | 10 blocks | West"));
        game.play("key K");
        assertEquals(Arrays.asList("[chat] Waypoint hidden."), game.click("Hide Waypoint"));
        game.play("key escape");
        // Once hidden, the frame draws nothing after its header.
        assertEquals("[frame]", game.frame());
    }

    @Test
    void deleteRemovesOnlyThatDeath() throws IOException {
        Game game = game("{\"autoEnableWaypointOnDeath\": true}");
        // A server joined without a name saves its death as multiplayer:play.example.net, then two
        // deaths follow in Alpha.
        game.play("server play.example.net", "die", "respawn", "world Alpha", "pos 1 64 1", "die", "respawn",
            "pos 2 64 2", "die", "respawn", "key K");
        // Delete acts on the selected row, by default the newest Alpha death at 2 64 2.
        assertEquals(Arrays.asList("[chat] Death deleted."), game.click("Delete"));
        String frame = game.frame();
        // The row under the Last death label is now the remaining Alpha death.
        assertTrue(frame.contains("[text] 26,88 Last death\n[text] 26,101"));
        assertTrue(frame.contains("Overworld • X: 1, Y: 64, Z: 1"));
        assertFalse(frame.contains("2 64 2"));
        JsonArray records = game.records();
        assertEquals(2, records.size());
        // Two records remain on disk, and the older multiplayer death is untouched at index 1.
        assertEquals("multiplayer:play.example.net", records.get(1).getAsJsonObject().get("contextId").getAsString());
        game.play("key escape");
        // The waypoint pointed at the deleted death, so after deleting it the frame has no HUD or
        // marker.
        assertEquals("[frame]", game.frame());
    }

    @Test
    void settingsChangeAndSaveTheConfig() throws IOException {
        // A value set in the file is labelled "(config)" on its slider until the slider is moved.
        Game game = game("{\"worldMarkerMaxDistance\": 3000}");
        game.play("world Alpha", "key K");
        assertEquals("[screen] Death Recovery Assistant Settings", String.join("", game.click("Settings")));
        // The first widget labelled ON is the chat message toggle, and each click saves the config
        // at once.
        game.click("ON");
        assertFalse(game.config().get("showChatMessages").getAsBoolean());
        game.click("OFF");
        assertTrue(game.config().get("showChatMessages").getAsBoolean());

        // Clicking half way along the history slider, labelled with its current value 10, saves
        // 51.
        game.click("10", 0.5);
        assertEquals(51, game.config().get("maxDeathHistory").getAsInt());
        game.widget("3000 blocks (config)");
        // Half way along the distance slider saves 1088, and the label drops its "(config)" mark.
        game.click("3000 blocks (config)", 0.5);
        assertEquals(1088, game.config().get("worldMarkerMaxDistance").getAsInt());
        game.widget("1088 blocks");

        game.play("size 854 300");
        // Eight wheel steps in a short window, then a taller window; the Pulse speed row and its
        // 0.60x slider must sit at these coordinates.
        for (int step = 0; step < 8; step++) {
            game.play("scroll 400 150 -1");
        }
        game.play("size 854 560");
        String frame = game.frame();
        assertTrue(frame.contains("[text] 437,318 Pulse speed") && frame.contains("[slider] 650,319 168x20 \"0.60x\""));

        // Reset Defaults writes 1024 and 10 back to the file.
        game.click("Reset Defaults");
        assertEquals(1024, game.config().get("worldMarkerMaxDistance").getAsInt());
        assertEquals(10, game.config().get("maxDeathHistory").getAsInt());
        // Done saves, reports it in chat and returns to the history screen.
        assertEquals(Arrays.asList("[chat] Settings saved.", "[screen] Death History"), game.click("Done"));
    }

    @Test
    void hudLineFollowsItsSettings() throws IOException {
        // Pairs of config fragment and expected HUD text; a trailing newline in the expected text
        // means nothing may follow on that line.
        String[] variants = {
            "", "Death: X: 10, Y: 40, Z: -4 | 10 blocks | West",
            "\"hudShowDirection\": false", "Death: X: 10, Y: 40, Z: -4 | 10 blocks\n",
            "\"hudShowDistance\": false", "Death: X: 10, Y: 40, Z: -4 | West",
            "\"hudShowDistance\": false, \"hudShowDirection\": false", "Death: X: 10, Y: 40, Z: -4\n"};
        for (int index = 0; index < variants.length; index += 2) {
            // Each fragment goes after the waypoint setting, with a comma only when the fragment
            // is not empty.
            Game game = afterDeath("{\"autoEnableWaypointOnDeath\": true" + (variants[index].isEmpty() ? "" : ", ") + variants[index] + "}");
            // The added newline lets a HUD line that ends the frame still match an expectation
            // ending in a newline.
            assertTrue((game.frame() + "\n").contains(variants[index + 1]), variants[index]);
        }
        Game game = afterDeath("{\"autoEnableWaypointOnDeath\": true}", "dimension minecraft:the_end");
        // In another dimension the HUD names the death's dimension instead of distance and
        // direction.
        assertTrue(game.frame().contains("Death point in another dimension: Overworld"));
        game = afterDeath("{\"autoEnableWaypointOnDeath\": true, \"hudEnabled\": false}");
        assertFalse(game.frame().contains("Death:"));
    }

    @Test
    void beamStandsAtTheDeathBlock() throws IOException {
        // Orange colour and no pulse give a beam colour that can be matched exactly.
        Game game = afterDeath("{\"autoEnableWaypointOnDeath\": true, \"worldMarkerColor\": \"#ff8000\", \"worldMarkerPulseEnabled\": false}");
        // The beam stands inside the death block from 0.02 to 0.98 on x and z and rises 132 above
        // a death at y 40.
        Matcher marker = Pattern.compile("\\[marker] (\\d+) vertices at block 10 40 -4: x 0.02..0.98, y 0.04..132.00, z 0.02..0.98,"
            + " colours 255,128,0 255,211,166, alpha (\\d+)..(\\d+)").matcher(game.frame());
        assertTrue(marker.find());
        // Whatever the vertex alphas are, they must stay within 35 to 190.
        assertTrue(Integer.parseInt(marker.group(2)) >= 35 && Integer.parseInt(marker.group(3)) <= 190);

        game.play("pos 10.5 300 -3.5", "die", "respawn", "pos 10 64 0");
        // A death at y 300 gets a beam only 24 high, so the height depends on the death's y.
        assertTrue(game.frame().contains("vertices at block 10 300 -4: x 0.02..0.98, y 0.04..24.00"));
        // About 2000 blocks away is beyond the default 1024-block marker distance, so no beam is
        // drawn.
        game.play("pos 2000 64 0");
        assertFalse(game.frame().contains("[marker]"));
        // Back in range, but in the Nether, the overworld death's beam is not drawn.
        game.play("pos 10 64 0", "dimension minecraft:the_nether");
        assertFalse(game.frame().contains("[marker]"));

        game = afterDeath("{\"autoEnableWaypointOnDeath\": true, \"worldMarkerEnabled\": false}");
        // With worldMarkerEnabled false no beam is drawn, though the waypoint is on.
        assertFalse(game.frame().contains("[marker]"));
    }

    @Test
    void closeButtonAndEscapeCloseTheScreens() throws IOException {
        Game game = game();
        game.play("world Alpha", "key K");
        // Close leaves no screen open.
        assertEquals(Arrays.asList("[screen] none"), game.click("Close"));
        game.play("key K");
        game.click("Settings");
        // Escape from Settings goes back to history, and a second Escape closes it.
        assertEquals(Arrays.asList("[screen] Death History"), game.play("key escape"));
        assertEquals(Arrays.asList("[screen] none"), game.play("key escape"));
    }

    @Test
    void deletedDeathStaysDeletedAfterTheNextDeath() throws IOException {
        Game game = game();
        game.play("world Alpha", "pos 1 64 1", "die", "respawn", "pos 2 64 2", "die", "respawn", "key K");
        game.play("click 30 " + Game.row(1));
        // Deletes the older death, at 1 64 1, selected through the second row.
        game.click("Delete");
        game.play("key escape", "pos 3 64 3", "die", "respawn", "key K");
        String frame = game.frame();
        // The next death is added to a list that no longer holds the deleted one, so it does not
        // come back on screen or on disk.
        assertTrue(frame.contains("Overworld • 3 64 3"));
        assertTrue(frame.contains("Overworld • 2 64 2"));
        assertFalse(frame.contains("1 64 1"));
        assertEquals(2, game.records().size());
    }
}
