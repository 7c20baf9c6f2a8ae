// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = new Block(Identifier.parse("air"), false, 0);
    public static final Block STONE = new Block(Identifier.parse("stone"), true, 0xFF7F7F7F);
    public static final Block BARREL = new Block(Identifier.parse("barrel"), true, 0xFF8B5A2B);
    public static final Block LECTERN = new Block(Identifier.parse("lectern"), false, 0xFFA0784A);
    public static final Block PLAYER_HEAD = new SkullBlock(Identifier.parse("player_head"), SkullBlock.Types.PLAYER);
    /**
     * ALL holds only these five blocks, while the game registers hundreds more.
     */
    public static final java.util.List<Block> ALL = java.util.List.of(AIR, STONE, BARREL, LECTERN, PLAYER_HEAD);

    private Blocks() {}
}
