// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    /** A full opaque cube hides the faces that touch it. */
    public boolean canOcclude() { return block.occludes(); }

    public boolean isLightPermeable() { return !block.occludes(); }

    public boolean isAir() { return block.isAir(); }

    /**
     * This is not Minecraft's seed formula, so the values differ from the game's.
     */
    public long getSeed(BlockPos pos) { return pos.asLong() * 0x9E3779B97F4A7C15L; }

    @Override
    public String toString() { return block.toString(); }
}
