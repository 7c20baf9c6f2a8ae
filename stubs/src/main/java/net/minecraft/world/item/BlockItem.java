// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.id(), Map.of());
        this.block = block;
    }

    public Block getBlock() { return block; }
}
