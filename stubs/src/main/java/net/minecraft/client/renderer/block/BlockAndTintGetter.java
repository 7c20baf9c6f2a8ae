// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks and light of a region. */
public interface BlockAndTintGetter {
    BlockAndTintGetter EMPTY = pos -> Blocks.AIR.defaultBlockState();

    BlockState getBlockState(BlockPos pos);

    /** Block light 0..15. */
    default int getLight(BlockPos pos) { return 0; }

    default CardinalLighting cardinalLighting() { return CardinalLighting.DEFAULT; }

    /** Shade of a face by the direction it faces: the top is brightest. */
    record CardinalLighting(float down, float up, float northSouth, float eastWest) {
        public static final CardinalLighting DEFAULT = new CardinalLighting(0.5F, 1.0F, 0.8F, 0.6F);

        public float byFace(Direction direction) {
            return switch (direction) {
                case DOWN -> down;
                case UP -> up;
                case NORTH, SOUTH -> northSouth;
                case WEST, EAST -> eastWest;
            };
        }
    }
}
