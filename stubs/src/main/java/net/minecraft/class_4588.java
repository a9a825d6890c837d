// Stand-in for Minecraft 1.20.1's VertexConsumer, not part of the mod: keeps each vertex, moved by
// the matrix it is given, with its colour (x, y, z, red, green, blue, alpha).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4588 {
    public final List<float[]> vertices = new ArrayList<>();
    private float[] current;

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(new Vector3f(x, y, z));
        current = new float[] {position.x, position.y, position.z, 0, 0, 0, 0};
        return this;
    }

    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        current[3] = red;
        current[4] = green;
        current[5] = blue;
        current[6] = alpha;
        return this;
    }

    public void method_1344() {
        vertices.add(current);
    }
}
