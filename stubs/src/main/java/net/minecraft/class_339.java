// Stand-in for Minecraft 1.20.1's ClickableWidget, not part of the mod: a labelled rectangle that an
// inactive state keeps from taking clicks; drawing it shows its label and state.
package net.minecraft;

/**
 * Clicks and drags are taken without checking the mouse position, which class_437 tests first, and
 * drawing prints one line instead of rendering.
 */
public abstract class class_339 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    public boolean field_22763 = true;
    private class_2561 message;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_7919 getTooltip() {
        return tooltip;
    }

    /**
     * Minecraft's version also requires the widget to be active and visible; here an inactive
     * widget still counts as under the mouse.
     */
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Only an active widget takes a left click. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!field_22763 || button != 0) {
            return false;
        }
        method_25349(mouseX, mouseY, dragX, dragY);
        return true;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return false;
    }

    protected void method_25348(double mouseX, double mouseY) {
    }

    protected void method_25349(double mouseX, double mouseY, double dragX, double dragY) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        class_310.method_1551().output.accept("[" + kind() + "] " + x + "," + y + " " + width + "x" + height
            + " \"" + message.getString() + "\"" + (field_22763 ? "" : " inactive"));
    }

    protected abstract String kind();
}
