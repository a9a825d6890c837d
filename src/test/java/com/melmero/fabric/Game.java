package com.melmero.fabric;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.impl.StandInClient;

/**
 * A game played through the stand-in client, as from the README's start command.
 */
final class Game {
    /** A death in world Alpha with a damaged enchanted sword, stone in two slots, a helmet, a shield and XP 7. */
    static final String[] DEATH = {"world Alpha", "pos 10.5 40 -3.2",
        "item inventory.0 minecraft:diamond_sword 1 {Damage:120,Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}",
        "item inventory.5 minecraft:stone 32", "item inventory.20 minecraft:stone 10", "item armor.head minecraft:iron_helmet",
        "item offhand minecraft:shield", "xp 7", "die", "respawn", "pos 20.5 40 -3.5"};

    private static final Pattern WIDGET = Pattern.compile("\\[(?:button|slider)] (\\d+),(\\d+) (\\d+)x\\d+ \"(.*)\"( inactive)?");

    final Path configDir;
    private final List<String> output = new ArrayList<>();
    private final StandInClient client;

    Game(Path gameDir) {
        this.configDir = gameDir.resolve("config/death-recovery-assistant");
        this.client = new StandInClient(gameDir, output::add);
    }

    Game config(String json) throws IOException {
        Files.createDirectories(configDir);
        Files.writeString(configDir.resolve("config.json"), json);
        return this;
    }

    Game start() throws IOException {
        client.start();
        return this;
    }

    /** Plays the actions and returns what they showed. */
    List<String> play(String... actions) {
        int from = output.size();
        for (String action : actions) {
            client.perform(action);
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    String frame() {
        return String.join("\n", play("frame"));
    }

    /** Clicks the widget with this label at a fraction of its width (a slider's value). */
    List<String> click(String label, double fraction) {
        Matcher widget = widget(label);
        int x = Integer.parseInt(widget.group(1)) + 4 + (int) Math.round(fraction * (Integer.parseInt(widget.group(3)) - 8));
        return play("click " + x + " " + (Integer.parseInt(widget.group(2)) + 2));
    }

    List<String> click(String label) {
        return click(label, 0.0);
    }

    Matcher widget(String label) {
        for (String line : play("frame")) {
            Matcher widget = WIDGET.matcher(line);
            if (widget.matches() && widget.group(4).equals(label)) {
                return widget;
            }
        }
        throw new AssertionError("No widget \"" + label + "\" in the frame");
    }

    /** The position of the first item icon of this id in the frame, as "x y". */
    String slot(String itemId) {
        for (String line : play("frame")) {
            if (line.startsWith("[item] ") && line.endsWith(" " + itemId)) {
                String[] position = line.split(" ")[1].split(",");
                return (Integer.parseInt(position[0]) + 2) + " " + (Integer.parseInt(position[1]) + 2);
            }
        }
        throw new AssertionError("No " + itemId + " in the frame");
    }

    /** The y of list row N (0 is the top row). */
    static int row(int index) {
        return 84 + 42 * index + 10;
    }

    JsonArray records() throws IOException {
        JsonObject file = JsonParser.parseString(Files.readString(configDir.resolve("death_history.json"))).getAsJsonObject();
        return file.getAsJsonArray("records");
    }

    JsonObject config() throws IOException {
        return JsonParser.parseString(Files.readString(configDir.resolve("config.json"))).getAsJsonObject();
    }
}
