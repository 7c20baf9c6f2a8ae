// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

public final class CustomHeadLayer {
    private CustomHeadLayer() {}

    /** Moves from the head's pivot to where a worn item sits, and scales it to the head. */
    public static void translateToHead(PoseStack poseStack, Transforms transforms) {
        poseStack.translate(0F, -0.25F + transforms.yOffset(), 0F);
        poseStack.scale(0.625F * transforms.horizontalScale(), -0.625F, -0.625F * transforms.horizontalScale());
    }

    public record Transforms(float yOffset, float skullYOffset, float horizontalScale) {
        public static final Transforms DEFAULT = new Transforms(0F, 0F, 1F);
    }
}
