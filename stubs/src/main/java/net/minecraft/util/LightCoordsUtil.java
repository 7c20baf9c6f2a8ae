// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.util;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

/** Light coordinates pack block light in bits 4..7 and sky light in bits 20..23. */
public final class LightCoordsUtil {
    private LightCoordsUtil() {}

    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        // Sky light is always 15 here, while Minecraft reads it from the level.
        return level.getLight(pos) << 4 | 15 << 20;
    }

    public static int max(int first, int second) {
        return Math.max(first & 0xFFFF, second & 0xFFFF) | Math.max(first >>> 16, second >>> 16) << 16;
    }
}
