/*
 * Builds a single-box cape model and poses it from the statue's body settings each frame. The mesh
 * is baked once in the constructor and drawn with the translucent entity render type. setupAnim
 * resets to the initial pose before applying body yaw and pitch, so rotations do not accumulate
 * across frames.
 */
package com.eldera.client;

import com.eldera.settings.Pose;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;

final class CapeModel extends Model<Pose> {
    CapeModel() {
        super(createCapeModel(), RenderTypes::entityTranslucent);
    }

    /**
     * The 10×16×1 box hangs from its top edge, turned half a turn about Y and tilted slightly
     * back, on a 64×32 texture; the root's initial pose shifts it 12 units along Y.
     */
    private static ModelPart createCapeModel() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild(
                "cape",
                CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, 0.0F, -1.0F, 10.0F, 16.0F, 1.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F, -11.0F, 2.1F, -0.12F, (float) Math.PI, 0.0F)
        );
        ModelPart root = LayerDefinition.create(mesh, 64, 32).bakeRoot();
        root.setInitialPose(PartPose.offset(0.0F, 12.0F, 0.0F));
        return root;
    }

    @Override
    public void setupAnim(Pose pose) {
        this.resetPose();
        // Pose values map linearly onto angles: BODY_X of 0, 0.5 and 1 gives yaw of -45°, 0° and
        // 45°, and BODY_Y likewise gives pitch from -30° to 30°.
        this.root.yRot = (float) Math.toRadians(-45 + 90 * pose.get(Pose.BODY_X));
        this.root.xRot = (float) Math.toRadians(-30 + 60 * pose.get(Pose.BODY_Y));
    }
}
