// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.block;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The baked model of every block state. */
public final class BlockStateModelSet {
    private final Map<BlockState, BlockStateModel> models;
    private final BlockStateModel missing = cube(Identifier.parse("missingno"), 0xFFFF00FF);

    public BlockStateModelSet(Map<BlockState, BlockStateModel> models) { this.models = Map.copyOf(models); }

    public BlockStateModel get(BlockState state) { return models.getOrDefault(state, missing); }

    public BlockStateModel missingModel() { return missing; }

    /** A full cube: one quad a face, all with a plain 16x16 sprite of the block's colour. */
    public static BlockStateModel cube(Identifier block, int color) {
        int[] pixels = new int[256];
        Arrays.fill(pixels, color);
        BakedQuad.MaterialInfo material = new BakedQuad.MaterialInfo(new TextureAtlasSprite(
                new SpriteContents(Identifier.fromNamespaceAndPath(block.getNamespace(), "block/" + block.getPath()), 16, 16, pixels)), -1, "solid");
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction face : Direction.values()) faces.put(face, List.of(new BakedQuad(face, material)));
        // Every state gets a plain coloured cube here, while the host bakes each state's model
        // from its resource-pack definition.
        return new BlockStateModel() {
            @Override
            public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
                    List<BlockStateModelPart> output) {
                output.add(face -> faces.get(face));
            }

            @Override
            public BakedQuad.MaterialInfo particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) { return material; }
        };
    }

    /** Models for every state of the given blocks that have a sprite. */
    public static Map<BlockState, BlockStateModel> bakeAll(List<Block> blocks) {
        Map<BlockState, BlockStateModel> models = new HashMap<>();
        for (Block block : blocks)
            if (block.spriteColor() != 0)
                for (BlockState state : block.getStateDefinition().getPossibleStates()) models.put(state, cube(block.id(), block.spriteColor()));
        return models;
    }
}
