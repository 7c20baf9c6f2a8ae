/*
 * Renders barrels that carry a statue label by handing every step to a LecternDisplayRenderer it
 * owns, so barrels and lecterns draw the same display. extractRenderState fills the base
 * block-entity state first and then lets the delegate add its own fields, and submit forwards only
 * when the delegate left a statue in that state. Whether a barrel is drawn at all depends on
 * ClientController holding a label at its position, and its view distance and bounds come from the
 * controller and the delegate.
 */
package com.eldera.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

final class BarrelRenderer implements BlockEntityRenderer<BarrelBlockEntity, LecternDisplayRenderer.RenderState> {
    private final LecternDisplayRenderer delegate;

    BarrelRenderer(BlockEntityRendererProvider.Context context) {
        this.delegate = new LecternDisplayRenderer(context);
    }

    @Override
    public LecternDisplayRenderer.RenderState createRenderState() {
        return this.delegate.createRenderState();
    }

    @Override
    public void extractRenderState(BarrelBlockEntity blockEntity, LecternDisplayRenderer.RenderState renderState, float partialTickTime, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, renderState, breakProgress);
        this.delegate.fillRenderState(blockEntity, renderState, partialTickTime);
    }

    @Override
    public void submit(LecternDisplayRenderer.RenderState renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        // A state whose statue stayed null is skipped rather than drawn empty.
        if (renderState.statue != null) {
            this.delegate.submit(renderState, poseStack, collector, cameraRenderState);
        }
    }

    @Override
    public AABB getRenderBoundingBox(BarrelBlockEntity blockEntity) {
        return this.delegate.computeBounds(blockEntity);
    }

    @Override
    public int getViewDistance() {
        return ClientController.getViewDistance();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // Drawn even outside the view frustum; the label check in shouldRender still limits which
        // barrels qualify.
        return true;
    }

    @Override
    public boolean shouldRender(BarrelBlockEntity blockEntity, Vec3 cameraPosition) {
        // labelAt is null while labels are hidden, but visibleLabelAt ignores that switch, so a
        // barrel whose top text is visible still renders with labels hidden; either way the
        // default distance check must also pass.
        return (ClientController.labelAt(blockEntity.getBlockPos()) != null
                || ClientController.visibleLabelAt(blockEntity.getBlockPos()) != null)
                && BlockEntityRenderer.super.shouldRender(blockEntity, cameraPosition);
    }
}
