// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Draws block entities with the renderers registered for their types, seen from the camera. */
public class BlockEntityRenderDispatcher {
    public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<T, S> getRenderer(T blockEntity) {
        return (BlockEntityRenderer<T, S>) renderers.computeIfAbsent(blockEntity.getType(), type -> {
            BlockEntityRendererProvider<?, ?> provider = providers.get(type);
            Minecraft minecraft = Minecraft.getInstance();
            // Each renderer gets a fresh EntityModelSet and EntityRenderDispatcher here, where the
            // host hands over its shared ones.
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context(minecraft.font,
                    minecraft.getItemModelResolver(), minecraft.getPlayerSkinRenderCache(), new EntityModelSet(), new EntityRenderDispatcher()));
        });
    }

    /** Returns false where no renderer draws the block entity from the camera's position. */
    public <T extends BlockEntity, S extends BlockEntityRenderState> boolean render(T blockEntity, float partialTick, SubmitNodeCollector collector) {
        BlockEntityRenderer<T, S> renderer = getRenderer(blockEntity);
        CameraRenderState camera = Minecraft.getInstance().gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        if (renderer == null || !renderer.shouldRender(blockEntity, camera.pos)) return false;
        S state = renderer.createRenderState();
        // No break progress is ever passed here, so no crumbling overlay is drawn; the host passes
        // it while the block is being broken.
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(blockEntity.getBlockPos().getX() - camera.pos.x, blockEntity.getBlockPos().getY() - camera.pos.y, blockEntity.getBlockPos().getZ() - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        if (poseStack.depth() != 1) throw new IllegalStateException("Pose stack not popped by " + renderer);
        return true;
    }
}
