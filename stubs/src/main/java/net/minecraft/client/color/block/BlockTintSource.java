// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    /** RGB colour of the tint at a position. */
    int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos);
}
