// Stand-in for Minecraft 1.20.1's Screen, not part of the mod: holds widgets, draws them and hands
// each mouse event to the widget under the mouse; escape closes it.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class class_437 {
    private static final int ESCAPE = 256;

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    /** Sizes the screen to the window and builds it anew. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    protected void method_37067() {
        widgets.clear();
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Draws the widgets, then the tooltip of the one under the mouse. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : widgets) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
        for (class_339 widget : widgets) {
            if (widget.method_25405(mouseX, mouseY) && widget.getTooltip() != null) {
                context.method_51434(field_22793, Collections.singletonList(widget.getTooltip().getText()), mouseX, mouseY);
            }
        }
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return underMouse(mouseX, mouseY, widget -> widget.method_25402(mouseX, mouseY, button));
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return underMouse(mouseX, mouseY, widget -> widget.method_25403(mouseX, mouseY, button, dragX, dragY));
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return underMouse(mouseX, mouseY, widget -> widget.method_25406(mouseX, mouseY, button));
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return underMouse(mouseX, mouseY, widget -> widget.method_25401(mouseX, mouseY, amount));
    }

    /** Hands the event to the widget under the mouse; a widget may rebuild the screen meanwhile. */
    private boolean underMouse(double mouseX, double mouseY, Predicate<class_339> handler) {
        for (class_339 widget : new ArrayList<>(widgets)) {
            if (widget.method_25405(mouseX, mouseY) && handler.test(widget)) {
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    /** The stack's tooltip, advanced when the player turned advanced tooltips on. */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        return stack.method_7950(client.field_1724, client.field_1690.field_1827
            ? class_1836.class_1837.field_41071
            : class_1836.class_1837.field_41070);
    }
}
