// Stand-in for Minecraft 1.20.1's DrawContext, not part of the mod: fills and borders leave no
// trace; texts, items, count labels and tooltips are shown with their positions.
package net.minecraft;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Draws nothing: each text, item, count or tooltip call with non-empty text becomes one output
 * line with its position, colours are ignored, and method_51440 prints its text on one line where
 * Minecraft wraps it to the width.
 */
public class class_332 {
    private final class_310 client;

    public class_332(class_310 client) {
        this.client = client;
    }

    private void show(String kind, int x, int y, String text) {
        if (!text.isEmpty()) {
            client.output.accept("[" + kind + "] " + x + "," + y + " " + text);
        }
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        show("text", x, y, text.getString());
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        show("text", x, y, text);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        show("text", centerX - renderer.method_1727(text) / 2, y, text);
    }

    public void method_51440(class_327 renderer, class_2561 text, int x, int y, int width, int color) {
        show("text", x, y, text.getString());
    }

    public void method_51427(class_1799 stack, int x, int y) {
        show("item", x, y, String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
    }

    public void method_51432(class_327 renderer, class_1799 stack, int x, int y, String countLabel) {
        show("count", x, y, countLabel == null ? "" : countLabel);
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        show("tooltip", x, y, lines.stream().map(class_2561::getString).collect(Collectors.joining(" | ")));
    }

    public int method_51421() {
        return client.width;
    }
}
