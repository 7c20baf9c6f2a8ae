// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, BlockTintSource> sources = new HashMap<>();

    public void register(Block block, BlockTintSource source) { sources.put(block, source); }

    public BlockTintSource getTintSource(BlockState state, int tintIndex) { return sources.get(state.getBlock()); }
}
