// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public abstract class AbstractSkullBlock extends Block {
    private final SkullBlock.Type type;

    protected AbstractSkullBlock(Identifier id, SkullBlock.Type type) {
        super(id, false, 0);
        this.type = type;
    }

    public SkullBlock.Type getType() { return type; }
}
