// Stand-in for Minecraft 1.20.1's SliderWidget, not part of the mod: a click or drag sets the value
// (0..1) from the mouse's x, then applies it and updates the label.
package net.minecraft;

public abstract class class_357 extends class_339 {
    private static final int KNOB_HALF_WIDTH = 4;

    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    @Override
    protected void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        double value = (mouseX - (x + KNOB_HALF_WIDTH)) / (width - 2 * KNOB_HALF_WIDTH);
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        method_25344();
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    protected String kind() {
        return "slider";
    }
}
