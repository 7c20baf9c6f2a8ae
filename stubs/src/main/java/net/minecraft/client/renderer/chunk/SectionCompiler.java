// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.AddSectionGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Builds the geometry of one section: each block's unculled faces, then what event renderers add. */
public final class SectionCompiler {
    private SectionCompiler() {}

    public static List<SectionBuffer.PlacedQuad> compile(ClientLevel level, BlockPos origin) {
        List<SectionBuffer.PlacedQuad> quads = new ArrayList<>();
        BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        RandomSource random = RandomSource.create();
        List<BlockStateModelPart> parts = new ArrayList<>();
        // One default QuadInstance serves every quad, so no tint, ambient occlusion or computed
        // light reaches it, unlike the game's section compiler.
        QuadInstance instance = new QuadInstance();
        for (int dx = 0; dx < 16; dx++) for (int dy = 0; dy < 16; dy++) for (int dz = 0; dz < 16; dz++) {
            BlockPos pos = new BlockPos(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
            BlockState state = level.getBlockState(pos);
            // Only block models are gathered here; fluid states are never tessellated, whereas the
            // game's compiler also draws fluids.
            if (state.isAir()) continue;
            parts.clear();
            random.setSeed(state.getSeed(pos));
            models.get(state).collectParts(level, pos, state, random, parts);
            for (BlockStateModelPart part : parts)
                for (Direction face : Direction.values())
                    if (Block.shouldRenderFace(level, pos, state, level.getBlockState(pos.relative(face)), face))
                        for (BakedQuad quad : part.getQuads(face))
                            new SectionBuffer(quad.materialInfo().layer(), false, quads).putBlockBakedQuad(dx, dy, dz, quad, instance);
        }
        AddSectionGeometryEvent event = NeoForge.EVENT_BUS.post(new AddSectionGeometryEvent(origin, level));
        AddSectionGeometryEvent.SectionRenderingContext context = new AddSectionGeometryEvent.SectionRenderingContext(level, layer -> new SectionBuffer(layer, true, quads));
        event.getAdditionalRenderers().forEach(renderer -> renderer.render(context));
        return quads;
    }
}
