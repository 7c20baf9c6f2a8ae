// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

public class SkullBlock extends AbstractSkullBlock {
    public SkullBlock(net.minecraft.resources.Identifier id, Type type) { super(id, type); }

    public interface Type {}

    /**
     * There are fewer types here than in Minecraft.
     */
    public enum Types implements Type { SKELETON, ZOMBIE, PLAYER }
}
