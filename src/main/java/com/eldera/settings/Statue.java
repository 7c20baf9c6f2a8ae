/*
 * Holds one statue's full stored state as an immutable record: where it is, its id, size, skin,
 * facing, pose, equipment, upgrade points, height offset, top text, material and animation. The
 * compact constructor enforces every invariant. The shorter constructors each pass one default to
 * the next longer one until they reach the canonical one, so every path is checked the same way.
 * Pose, StatueText, StatueItem and Animation check their own contents.
 */
package com.eldera.settings;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public record Statue(String dimension,
                     long pos,
                     String id,
                     int size,
                     String skin,
                     String facing,
                     Pose pose,
                     boolean showCape,
                     List<StatueItem> equipment,
                     int upgradePoints,
                     boolean createdAtZeroSize,
                     float heightOffset,
                     StatueText topText,
                     String materialBlock,
                     Animation animation) {

    public static final int MAX_SIZE = 255,
            MAX_UPGRADE_POINTS = 1_000_000;
    public static final float MAX_HEIGHT_OFFSET = 1;

    /**
     * Null references fail fast with the component name. The remaining rules throw
     * IllegalArgumentException with a shared message.
     */
    public Statue {
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(skin, "skin");
        Objects.requireNonNull(facing, "facing");
        Objects.requireNonNull(pose, "pose");
        Objects.requireNonNull(topText, "topText");
        Objects.requireNonNull(materialBlock, "materialBlock");
        Objects.requireNonNull(animation, "animation");
        // Copying makes equipment immutable. It also rejects a null list or null slots with
        // NullPointerException.
        equipment = List.copyOf(equipment);
        if (equipment.size() != 6) throw new IllegalArgumentException("Invalid equipment count");
        // Size 0 is allowed only with createdAtZeroSize set. For example, size 0 with false
        // throws, while size 0 with true passes. The height offset must be within ±1, and the
        // facing must be one of the four names.
        if (dimension.isBlank() || id.isBlank() || size < 0 || size > MAX_SIZE || size == 0 && !createdAtZeroSize
                || upgradePoints < 0 || upgradePoints > MAX_UPGRADE_POINTS || skin.length() > 64
                || materialBlock.length() > 128 || !validHeightOffset(heightOffset)
                || !Set.of("NORTH", "EAST", "SOUTH", "WEST").contains(facing))
            throw new IllegalArgumentException("Invalid statue state");
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing) {
        this(dimension, pos, id, size, skin, facing, Pose.defaultPose(), false, emptyEquipment(), 0);
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing, Pose pose) {
        this(dimension, pos, id, size, skin, facing, pose, false, emptyEquipment(), 0);
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing,
                  Pose pose, boolean showCape, List<StatueItem> equipment) {
        this(dimension, pos, id, size, skin, facing, pose, showCape, equipment, 0);
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing,
                  Pose pose, boolean showCape, List<StatueItem> equipment, int upgradePoints) {
        // From this constructor down, createdAtZeroSize is inferred: it is true exactly when size
        // is 0.
        this(dimension, pos, id, size, skin, facing, pose, showCape, equipment, upgradePoints, size == 0);
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing,
                  Pose pose, boolean showCape, List<StatueItem> equipment, int upgradePoints, boolean createdAtZeroSize) {
        this(dimension, pos, id, size, skin, facing, pose, showCape, equipment, upgradePoints, createdAtZeroSize, 0);
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing,
                  Pose pose, boolean showCape, List<StatueItem> equipment, int upgradePoints, boolean createdAtZeroSize,
                  float heightOffset) {
        this(dimension, pos, id, size, skin, facing, pose, showCape, equipment, upgradePoints, createdAtZeroSize, heightOffset, StatueText.empty());
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing,
                  Pose pose, boolean showCape, List<StatueItem> equipment, int upgradePoints, boolean createdAtZeroSize,
                  float heightOffset, StatueText topText) {
        this(dimension, pos, id, size, skin, facing, pose, showCape, equipment, upgradePoints, createdAtZeroSize, heightOffset, topText, "");
    }

    public Statue(String dimension, long pos, String id, int size, String skin, String facing,
                  Pose pose, boolean showCape, List<StatueItem> equipment, int upgradePoints, boolean createdAtZeroSize,
                  float heightOffset, StatueText topText, String materialBlock) {
        this(dimension, pos, id, size, skin, facing, pose, showCape, equipment, upgradePoints, createdAtZeroSize, heightOffset, topText, materialBlock, Animation.EMPTY);
    }

    /**
     * A zero-size statue still counts as level 1.
     */
    public int level() {
        return Math.max(1, size);
    }

    /**
     * Animation.Frame also uses this check. NaN and infinity fail, and both ends, -1 and 1, are
     * accepted.
     */
    public static boolean validHeightOffset(float heightOffset) {
        return Float.isFinite(heightOffset) && heightOffset >= -MAX_HEIGHT_OFFSET && heightOffset <= MAX_HEIGHT_OFFSET;
    }

    /**
     * Six empty slots, matching the count the compact constructor requires.
     */
    public static List<StatueItem> emptyEquipment() {
        return List.of(StatueItem.EMPTY, StatueItem.EMPTY, StatueItem.EMPTY,
                StatueItem.EMPTY, StatueItem.EMPTY, StatueItem.EMPTY);
    }
}
