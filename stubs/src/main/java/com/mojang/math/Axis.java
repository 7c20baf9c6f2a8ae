// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record Axis(Vector3f axis) {
    public static final Axis XP = new Axis(new Vector3f(1, 0, 0));
    public static final Axis YP = new Axis(new Vector3f(0, 1, 0));

    public Quaternionf rotationDegrees(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), axis);
    }
}
