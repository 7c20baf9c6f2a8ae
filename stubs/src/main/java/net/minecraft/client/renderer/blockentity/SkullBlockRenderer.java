// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.object.skull.SkullModelBase;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;

public final class SkullBlockRenderer {
    private SkullBlockRenderer() {}

    public static SkullModelBase createModel(EntityModelSet models, SkullBlock.Type type) {
        MeshDefinition mesh = new MeshDefinition();
        // The models argument is unused and every type gets the same 8x8x8 head here, while the
        // host bakes each type's own layer from the model set.
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, CubeDeformation.NONE), PartPose.ZERO);
        return new SkullModelBase(LayerDefinition.create(mesh, 64, type == SkullBlock.Types.PLAYER ? 64 : 32).bakeRoot());
    }

    /** The given texture, or the type's own. */
    public static RenderType getSkullRenderType(SkullBlock.Type type, Identifier texture) {
        return RenderTypes.entityCutout(texture != null ? texture : type == SkullBlock.Types.PLAYER ? PlayerSkinRenderCache.DEFAULT_SKIN
                : Identifier.parse("textures/entity/" + type.toString().toLowerCase() + "/" + type.toString().toLowerCase() + ".png"));
    }

    public static void submitSkull(float yaw, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, SkullModelBase model,
            RenderType renderType, int outlineColor, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // Only the texture of renderType is kept and breakProgress is ignored here, whereas the
        // host draws with the render type and the crumbling overlay.
        collector.submitModel(model, yaw, poseStack, renderType.texture(), lightCoords, OverlayTexture.NO_OVERLAY, outlineColor);
    }
}
