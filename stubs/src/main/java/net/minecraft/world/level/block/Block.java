// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final boolean occludes;
    private final int spriteColor;
    private final BlockState defaultState = new BlockState(this);
    /**
     * Only the default state exists here, so getPossibleStates always lists one, while Minecraft
     * blocks can have many.
     */
    private final StateDefinition stateDefinition = new StateDefinition(List.of(defaultState));

    /** spriteColor is the ARGB colour of the block's 16x16 sprite; 0 gives the block no model. */
    public Block(Identifier id, boolean occludes, int spriteColor) {
        this.id = id;
        this.occludes = occludes;
        this.spriteColor = spriteColor;
    }

    public BlockState defaultBlockState() { return defaultState; }

    public StateDefinition getStateDefinition() { return stateDefinition; }

    public Identifier id() { return id; }

    public boolean occludes() { return occludes; }

    public boolean isAir() { return this == Blocks.AIR; }

    public int spriteColor() { return spriteColor; }

    /** A face is drawn unless the block it touches is a full opaque cube. */
    public static boolean shouldRenderFace(BlockAndTintGetter level, BlockPos pos, BlockState state, BlockState neighbour, Direction face) {
        // The face, position and own state are ignored here, while Minecraft also compares the
        // block shapes.
        return !neighbour.canOcclude();
    }

    @Override
    public String toString() { return id.toString(); }

    public record StateDefinition(List<BlockState> states) {
        public List<BlockState> getPossibleStates() { return states; }
    }
}
