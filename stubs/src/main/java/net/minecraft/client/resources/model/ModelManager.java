// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;

public class ModelManager {
    private BlockStateModelSet blockStateModelSet = new BlockStateModelSet(java.util.Map.of());

    public BlockStateModelSet getBlockStateModelSet() { return blockStateModelSet; }

    public void setBlockStateModelSet(BlockStateModelSet models) { blockStateModelSet = models; }
}
