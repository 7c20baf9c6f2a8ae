// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/**
 * Holds only position matrices, whereas the game's pose stack also keeps a normal matrix per entry
 * that scale and rotate update.
 */
public final class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    /** The current transform. */
    public Matrix4f pose() { return stack.peek(); }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public void translate(float x, float y, float z) { pose().translate(x, y, z); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) { pose().scale(x, y, z); }

    public void rotate(Quaternionfc rotation) { pose().rotate(rotation); }

    public void rotateDegrees(Axis axis, float degrees) { rotate(axis.rotationDegrees(degrees)); }

    public int depth() { return stack.size(); }
}
