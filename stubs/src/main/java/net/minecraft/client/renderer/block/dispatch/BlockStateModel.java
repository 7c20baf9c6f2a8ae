// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockStateModel {
    void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> output);

    /** Blocks with equal keys share geometry; null shares with none. */
    default Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) { return state; }

    BakedQuad.MaterialInfo particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state);
}
