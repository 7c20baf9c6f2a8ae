/*
 * Stores a statue pose as an immutable record. Each change through with builds a fresh,
 * revalidated copy. toBytes writes the values as 56 big-endian floats. fromBytes reads them back,
 * and on a wrong length or out-of-range values it returns defaultPose instead of throwing.
 */
package com.eldera.settings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Fourteen pose components, each normalized to the range 0..1 and indexed by the constants below.
 */
public record Pose(List<Float> values) {
    public static final int
            COUNT = 14,
            RIGHT_ARM_X = 0,
            RIGHT_ARM_Y = 1,
            LEFT_ARM_X  = 2,
            LEFT_ARM_Y  = 3,
            RIGHT_LEG_X = 4,
            RIGHT_LEG_Y = 5,
            LEFT_LEG_X  = 6,
            LEFT_LEG_Y  = 7,
            HEAD_X      = 8,
            HEAD_Y      = 9,
            BODY_X      = 10,
            BODY_Y      = 11,
            LEFT_ITEM   = 12,
            RIGHT_ITEM  = 13;

    public Pose(List<Float> values) {
        // The list is copied before it is checked, so later changes to the caller's list cannot
        // affect a validated pose. NaN and infinite values fail the isFinite check.
        List<Float> immutable = List.copyOf(values);
        if (immutable.size() != COUNT || immutable.stream().anyMatch(value -> value == null
                || !Float.isFinite(value) || value < 0 || value > 1))
            throw new IllegalArgumentException("Invalid statue pose");
        this.values = immutable;
    }

    public static Pose defaultPose() {
        return new Pose(List.of(
                2 / 3f, 0f,
                2 / 3f, 0f,
                1f, 0.5f,
                1f, 0.5f,
                0.5f, 0.5f,
                0.5f, 0.5f,
                1f, 0f));
    }

    public float get(int index) { return values.get(index); }

    /**
     * The new value goes through the full constructor check, so a value outside 0..1 throws
     * IllegalArgumentException. An index outside 0..13 throws from ArrayList.set.
     */
    public Pose with(int index, float value) {
        List<Float> next = new ArrayList<>(values);
        next.set(index, value);
        return new Pose(next);
    }

    public byte[] toBytes() {
        ByteBuffer bytes = ByteBuffer.allocate(COUNT * Float.BYTES);
        values.forEach(bytes::putFloat);
        return bytes.array();
    }

    public static Pose fromBytes(byte[] data) {
        // A null array or any length other than 56 falls back to the default pose.
        if (data == null || data.length != COUNT * Float.BYTES) return defaultPose();
        ByteBuffer bytes = ByteBuffer.wrap(data);
        List<Float> values = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) values.add(bytes.getFloat());
        try {
            return new Pose(values);
        } catch (IllegalArgumentException ignored) {
            return defaultPose();
        }
    }
}
