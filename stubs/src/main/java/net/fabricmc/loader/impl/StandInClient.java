// Stand-in for the host (Minecraft 1.20.1 and Fabric Loader), not part of the mod: loads each mod's
// client entrypoint from the fabric.mod.json files on the class path, then runs the client on the
// player's actions, one a line, with one client tick after each, and prints what the player sees.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_418;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class StandInClient {
    private static final List<String> ARMOR_SLOTS = List.of("armor.feet", "armor.legs", "armor.chest", "armor.head");
    private static final int ESCAPE = 256;

    private final class_310 client;
    private class_437 shownScreen;
    private int mouseX;
    private int mouseY;

    public StandInClient(Path gameDir, Consumer<String> output) {
        FabricLoader.getInstance().setGameDir(gameDir);
        ClientTickEvents.END_CLIENT_TICK.clearListeners();
        HudRenderCallback.EVENT.clearListeners();
        WorldRenderEvents.AFTER_TRANSLUCENT.clearListeners();
        class_304.REGISTERED.clear();
        this.client = new class_310(output);
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Paths.get("run");
        for (int index = 0; index + 1 < args.length; index++) {
            if ("--gameDir".equals(args[index])) {
                gameDir = Paths.get(args[index + 1]);
            }
        }
        StandInClient game = new StandInClient(gameDir, System.out::println);
        game.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Each input line gets exactly one client tick, which differs from the real client: that
        // one ticks twenty times a second on a clock, whatever the input.
        while ((line = input.readLine()) != null && game.perform(line)) {
            System.out.flush();
        }
    }

    /** Creates the client entrypoint of each fabric.mod.json on the class path and initializes it. */
    public void start() throws IOException {
        for (JsonObject mod : modFiles()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) {
                continue;
            }
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                try {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Could not create the entrypoint " + entrypoint, exception);
                }
            }
        }
    }

    /** The fabric.mod.json of each mod on the class path. */
    public static List<JsonObject> modFiles() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL modFile : Collections.list(StandInClient.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(modFile.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }

    /** Runs one action, then one client tick; false once the player quits. */
    public boolean perform(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        }
        if ("quit".equals(words[0])) {
            return false;
        }
        try {
            act(line.trim(), words);
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException exception) {
            client.output.accept("[error] " + line.trim() + ": " + exception.getMessage());
        }
        tick();
        if (client.field_1755 != shownScreen) {
            shownScreen = client.field_1755;
            client.output.accept("[screen] " + (shownScreen == null ? "none" : shownScreen.method_25440().getString()));
        }
        return true;
    }

    private void act(String line, String[] words) {
        switch (words[0]) {
            case "world":
                enter(null, new class_1132(line.split("\\s+", 2)[1]));
                break;
            case "server":
                enter(new class_642(words.length > 2 ? line.split("\\s+", 3)[2] : words[1], words[1]), null);
                break;
            case "leave":
                client.field_1724 = null;
                client.field_1687 = null;
                client.serverEntry = null;
                client.integratedServer = null;
                client.method_1507(null);
                break;
            case "dimension":
                world().dimension = identifier(words[1]);
                break;
            case "pos":
                player().x = Double.parseDouble(words[1]);
                player().y = Double.parseDouble(words[2]);
                player().z = Double.parseDouble(words[3]);
                break;
            case "item":
                putItem(line.split("\\s+", 4));
                break;
            case "xp":
                player().field_7520 = Integer.parseInt(words[1]);
                break;
            case "op":
                player().field_3944.op = "on".equals(words[1]);
                break;
            case "die":
                player().health = 0.0f;
                // The action opens the death screen directly, where the real client opens it when
                // the server reports the player's death.
                client.method_1507(new class_418());
                break;
            case "respawn":
                player().health = 20.0f;
                // Respawning here revives the same player object and empties its inventory,
                // whereas the real client replaces the player entity with a new one on respawn.
                player().method_31548().method_5448();
                client.method_1507(null);
                break;
            case "tick":
                for (int count = words.length > 1 ? Integer.parseInt(words[1]) : 1; count > 0; count--) {
                    tick();
                }
                break;
            case "key":
                pressKey(words[1]);
                break;
            case "click":
                mouse(words);
                screen().method_25402(mouseX, mouseY, words.length > 3 && "right".equals(words[3]) ? 1 : 0);
                break;
            case "drag":
                int fromX = mouseX;
                int fromY = mouseY;
                mouse(words);
                screen().method_25403(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
                break;
            case "release":
                mouse(words);
                screen().method_25406(mouseX, mouseY, 0);
                break;
            case "scroll":
                mouse(words);
                screen().method_25401(mouseX, mouseY, Double.parseDouble(words[3]));
                break;
            case "advanced":
                client.field_1690.field_1827 = "on".equals(words[1]);
                break;
            case "size":
                client.width = Integer.parseInt(words[1]);
                client.height = Integer.parseInt(words[2]);
                if (client.field_1755 != null) {
                    client.field_1755.method_25423(client, client.width, client.height);
                }
                break;
            case "frame":
                frame();
                break;
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    private void enter(class_642 server, class_1132 integratedServer) {
        // Joining installs the world and player at once. The real client instead goes through
        // connecting and loading screens and a network handshake.
        client.method_1507(null);
        client.serverEntry = server;
        client.integratedServer = integratedServer;
        client.field_1687 = new class_638();
        client.field_1724 = new class_746();
    }

    /** item SLOT ID [COUNT] [SNBT-TAG] */
    private void putItem(String[] parts) {
        class_1792 item = class_7923.field_41178.method_10223(identifier(parts[2]));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + parts[2]);
        }
        String rest = parts.length > 3 ? parts[3].trim() : "";
        String count = rest.split("[\\s{]", 2)[0];
        String tag = rest.substring(count.length()).trim();
        class_1799 stack = new class_1799(item, count.isEmpty() ? 1 : Integer.parseInt(count));
        if (!tag.isEmpty()) {
            stack.method_7980(class_2522.method_10718(tag));
        }
        class_1661 inventory = player().method_31548();
        String slot = parts[1];
        if (slot.startsWith("inventory.")) {
            inventory.field_7547.set(Integer.parseInt(slot.substring(10)), stack);
        } else if (ARMOR_SLOTS.contains(slot)) {
            inventory.field_7548.set(ARMOR_SLOTS.indexOf(slot), stack);
        } else if ("offhand".equals(slot)) {
            inventory.field_7544.set(0, stack);
        } else {
            throw new IllegalArgumentException("unknown slot " + slot);
        }
    }

    /** K and other letters are their upper-case character code; escape is 256. */
    private void pressKey(String key) {
        int code = "escape".equalsIgnoreCase(key) ? ESCAPE
            : key.length() == 1 ? key.toUpperCase(Locale.ROOT).charAt(0) : Integer.parseInt(key);
        if (client.field_1755 != null) {
            // Scan code and modifiers are always 0 here, where the real client passes the key's
            // actual values.
            client.field_1755.method_25404(code, 0, 0);
        } else {
            class_304.onKeyPressed(code);
        }
    }

    private void tick() {
        if (client.field_1687 != null) {
            client.field_1687.time++;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** The world pass, the HUD, then the open screen with its widgets. */
    private void frame() {
        // A frame is drawn only when the frame action asks for one, unlike the real client's
        // render loop, which draws frames continuously on its own.
        client.output.accept("[frame]");
        class_332 context = new class_332(client);
        if (client.field_1687 != null && client.field_1724 != null) {
            class_4588 buffer = new class_4588();
            class_4587 matrices = new class_4587();
            class_4597 consumers = layer -> buffer;
            class_4184 camera = new class_4184(new class_243(player().x, player().y, player().z));
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderContext() {
                @Override
                public class_4587 matrixStack() {
                    return matrices;
                }

                @Override
                public class_4597 consumers() {
                    return consumers;
                }

                @Override
                public class_4184 camera() {
                    return camera;
                }
            });
            if (!buffer.vertices.isEmpty()) {
                client.output.accept(markerSummary(buffer.vertices, camera.method_19326()));
            }
            // The tick delta is always 0 here, as it is for the screen below. The real client
            // passes the fraction of a tick elapsed since the last one.
            HudRenderCallback.EVENT.invoker().onHudRender(context, 0.0f);
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 0.0f);
        }
    }

    /** Vertex count, the block the marker stands on, bounds relative to that block, colours and alpha range. */
    private static String markerSummary(List<float[]> vertices, class_243 camera) {
        double[] low = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, 255};
        double[] high = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, 0};
        double[] origin = {camera.field_1352, camera.field_1351, camera.field_1350};
        TreeSet<String> colours = new TreeSet<>();
        for (float[] vertex : vertices) {
            for (int axis = 0; axis < 3; axis++) {
                low[axis] = Math.min(low[axis], vertex[axis] + origin[axis]);
                high[axis] = Math.max(high[axis], vertex[axis] + origin[axis]);
            }
            low[3] = Math.min(low[3], vertex[6]);
            high[3] = Math.max(high[3], vertex[6]);
            colours.add((int) vertex[3] + "," + (int) vertex[4] + "," + (int) vertex[5]);
        }
        long[] block = {(long) Math.floor((low[0] + high[0]) / 2), (long) Math.floor(low[1]), (long) Math.floor((low[2] + high[2]) / 2)};
        List<String> bounds = new ArrayList<>();
        for (int axis = 0; axis < 3; axis++) {
            bounds.add("xyz".charAt(axis) + String.format(Locale.ROOT, " %.2f..%.2f", low[axis] - block[axis], high[axis] - block[axis]));
        }
        return "[marker] " + vertices.size() + " vertices at block " + block[0] + " " + block[1] + " " + block[2] + ": "
            + String.join(", ", bounds) + ", colours " + String.join(" ", colours) + ", alpha " + (int) low[3] + ".." + (int) high[3];
    }

    private void mouse(String[] words) {
        mouseX = Integer.parseInt(words[1]);
        mouseY = Integer.parseInt(words[2]);
    }

    private static class_2960 identifier(String id) {
        class_2960 identifier = class_2960.method_12829(id);
        if (identifier == null) {
            throw new IllegalArgumentException("not an identifier: " + id);
        }
        return identifier;
    }

    private class_746 player() {
        if (client.field_1724 == null) {
            throw new IllegalStateException("not in a world");
        }
        return client.field_1724;
    }

    private class_638 world() {
        if (client.field_1687 == null) {
            throw new IllegalStateException("not in a world");
        }
        return client.field_1687;
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }
}
