// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks and block entities by position, a dimension and a game time; no block gives light. */
public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Identifier.parse("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Identifier.parse("the_nether"));
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Places a block, with its block entity where the block has one. */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        // Any old block entity is dropped, even when the same block is set again, while Minecraft
        // keeps a block entity that still fits the new state.
        blockEntities.remove(pos);
        for (BlockEntityType<?> type : BlockEntityTypes.ALL) {
            if (state.is(type.block())) {
                BlockEntity blockEntity = type.factory().apply(pos, state);
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
    }
}
