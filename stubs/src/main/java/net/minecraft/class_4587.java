// Stand-in for Minecraft 1.20.1's MatrixStack, not part of the mod: a stack of JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/**
 * Stacks entries holding only a position matrix; Minecraft's entries also carry a normal matrix.
 */
public class class_4587 {
    private final Deque<class_4665> entries = new ArrayDeque<>();

    public class_4587() {
        entries.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() {
        entries.push(new class_4665(new Matrix4f(entries.peek().method_23761())));
    }

    public void method_22904(double x, double y, double z) {
        entries.peek().method_23761().translate((float) x, (float) y, (float) z);
    }

    public void method_22909() {
        entries.pop();
    }

    public class_4665 method_23760() {
        return entries.peek();
    }

    public static final class class_4665 {
        private final Matrix4f positionMatrix;

        private class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
