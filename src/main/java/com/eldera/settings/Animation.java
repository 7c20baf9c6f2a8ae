/*
 * Holds an animation as an immutable list of frames, each a delay, a height offset and a pose,
 * plus a looping flag and a start time, and works out which frame applies at a given time. The
 * constructor precomputes running frame end times so frameAt can binary search for the current
 * frame. For looping animations, frameAt also blends the current frame toward the next one.
 * toBytes and fromBytes convert to and from a big-endian ByteBuffer layout, and each decoded frame
 * is checked by the Frame and Pose constructors.
 */
package com.eldera.settings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class Animation {
    public static final int STATUE_FRAME_SIZE = 16, MAX_FRAMES = 64, MAX_DELAY = 20 * 60;
    public static final Animation EMPTY = new Animation(List.of(), false, 0);
    /**
     * Each frame takes 2 + 4 + 14 × 4 = 62 bytes.
     */
    private static final int FRAME_BYTES = Short.BYTES + Float.BYTES + Pose.COUNT * Float.BYTES;
    /**
     * A 9-byte header plus 64 frames of 62 bytes gives 3977 bytes.
     */
    public static final int MAX_BYTES = (Long.BYTES + 1) + MAX_FRAMES * FRAME_BYTES;
    private final List<Frame> frames;
    private final boolean looping;
    private final long startTime;
    private final int[] frameEnds;

    public Animation(List<Frame> frames, boolean looping, long startTime) {
        this.frames = List.copyOf(frames);
        this.looping = looping;
        this.startTime = startTime;
        if (this.frames.size() > MAX_FRAMES)
            throw new IllegalArgumentException("Too many animation frames");
        int total = 0;
        frameEnds = new int[this.frames.size()];
        // Entry i holds the sum of delays up to and including frame i; delays 5, 3, 2 give 5, 8,
        // 10. The largest possible sum, 64 × 1200, fits in an int.
        for (int i = 0; i < frameEnds.length; i++) frameEnds[i] = total += this.frames.get(i).delay();
    }

    public List<Frame> getFrames() { return frames; }

    public boolean isLooping() { return looping; }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Animation animation && looping == animation.looping && startTime == animation.startTime && frames.equals(animation.frames);
    }

    @Override
    public int hashCode() { return Objects.hash(frames, looping, startTime); }

    public Frame frameAt(long time, float tickProgress) {
        if (frames.isEmpty()) return null;
        if (frames.size() == 1) return frames.getFirst();
        // floorMod keeps the position inside one cycle and non-negative, even for times before the
        // start time. The frame search wraps the same way whatever the looping flag is; the flag
        // only decides whether frames are blended below.
        int elapsed = Math.floorMod(time - startTime, frameEnds[frameEnds.length - 1]),
                frame = Arrays.binarySearch(frameEnds, elapsed + 1);
        if (frame < 0) frame = -frame - 1;
        Frame current = frames.get(frame);
        if (!looping) return current;
        int start = frameEnds[frame] - current.delay;
        // With frame 1 starting at 5 with delay 3, elapsed 6 and tickProgress 0.5 give (6 - 5 +
        // 0.5) / 3 = 0.5.
        float progress = (elapsed - start + Math.clamp(tickProgress, 0, 1)) / current.delay;
        // After the last frame the blend target wraps to frame 0.
        Frame next = frames.get((frame + 1) % frames.size());
        if (progress == 0 || current.equals(next)) return current;
        List<Float> values = new ArrayList<>(Pose.COUNT);
        for (int part = 0; part < Pose.COUNT; part++)
            values.add(lerp(current.pose.get(part), next.pose.get(part), progress));
        // The blended frame keeps the current delay. Heights and pose values between two valid
        // endpoints stay in range, so the Frame and Pose checks pass.
        return new Frame(current.delay, lerp(current.height, next.height, progress), new Pose(values));
    }

    private static float lerp(float first, float second, float progress) {
        return first * (1 - progress) + second * progress;
    }

    // Layout: start time, looping flag, then per frame its delay, height and pose values.
    public byte[] toBytes() {
        // fromBytes turns zero bytes back into EMPTY.
        if (frames.isEmpty()) return new byte[0];
        ByteBuffer bytes = ByteBuffer.allocate(Long.BYTES + Byte.BYTES + frames.size() * FRAME_BYTES);
        bytes.putLong(startTime).put((byte) (looping ? 1 : 0));
        for (Frame frame : frames) {
            // The short cast does not lose data, because Frame caps delay at 1200.
            bytes.putShort((short) frame.delay).putFloat(frame.height);
            for (float value : frame.pose.values()) bytes.putFloat(value);
        }
        return bytes.array();
    }

    public static Animation fromBytes(byte[] bytes) {
        if (bytes.length == 0) return EMPTY;
        // Accepts only a 9-byte header followed by 1 to 64 whole frames; for example, 71 bytes is
        // one frame, and 70 is rejected.
        if (bytes.length < FRAME_BYTES + Long.BYTES + Byte.BYTES
                || bytes.length > MAX_BYTES || (bytes.length - Long.BYTES - Byte.BYTES) % FRAME_BYTES != 0)
            throw new IllegalArgumentException("Invalid animation length");
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        long start = buffer.getLong();
        boolean looping = buffer.get() != 0;
        List<Frame> frames = new ArrayList<>();
        while (buffer.hasRemaining()) {
            // getShort sign-extends, so a negative stored delay reaches Frame and is rejected
            // there.
            int delay = buffer.getShort();
            float height = buffer.getFloat();
            List<Float> values = new ArrayList<>(Pose.COUNT);
            for (int part = 0; part < Pose.COUNT; part++) values.add(buffer.getFloat());
            frames.add(new Frame(delay, height, new Pose(values)));
        }
        return new Animation(frames, looping, start);
    }

    /**
     * One step of an animation. The delay must be 1 to MAX_DELAY, and the height must pass
     * Statue.validHeightOffset, so a bad decoded frame throws IllegalArgumentException.
     */
    public record Frame(int delay, float height, Pose pose) {
        public Frame {
            Objects.requireNonNull(pose);
            if (delay < 1 || delay > MAX_DELAY
                    || !Statue.validHeightOffset(height))
                throw new IllegalArgumentException("Invalid animation frame");
        }
    }
}
