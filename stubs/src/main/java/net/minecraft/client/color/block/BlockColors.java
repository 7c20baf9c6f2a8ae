// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

/** Tints by block; none of the stand-in's blocks is tinted. */
public class BlockColors {
    public BlockTintSource getTintSource(BlockState state, int tintIndex) { return null; }
}
