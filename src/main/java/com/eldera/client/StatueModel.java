/*
 * Builds a player-shaped model whose limbs are driven by a Pose of numeric values. createBaseModel
 * bakes the standard 64×64 player mesh, and applyBasePose moves the root down 12 units while
 * moving each part up 12, so the geometry stays put but root rotations pivot around y = 12.
 * applyPose maps each Pose value linearly to an angle in degrees and then converts it to radians.
 * pose resets first, so angles never stack. transformArm and transformHead pose the model and then
 * push the root and one part's transform onto a PoseStack, leaving the stack in that part's local
 * frame. AnimatedStatueModel keeps its own pose and height offset and applies both on every
 * setupAnim.
 */
package com.eldera.client;

import com.mojang.blaze3d.vertex.PoseStack;

import com.eldera.settings.Pose;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Unit;

final class StatueModel
extends Model<Pose> {
    StatueModel() {
        super(StatueModel.createBaseModel(), RenderTypes::entityTranslucent);
    }

    private static ModelPart createBaseModel() {
        // The false argument selects the wide-arm player mesh; the texture size is 64×64.
        ModelPart root = LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64).bakeRoot();
        StatueModel.applyBasePose(root);
        return root;
    }

    static void applyBasePose(ModelPart root) {
        root.setInitialPose(PartPose.offset(0.0f, 12.0f, 0.0f));
        // The root's offset of 12 cancels each part's shift, so a part baked at y = 12 ends at 0 +
        // 12 = 12, exactly where it was.
        for (String part : new String[]{"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            ModelPart child = root.getChild(part);
            PartPose pose = child.getInitialPose();
            child.setInitialPose(PartPose.offsetAndRotation(pose.x(), pose.y() - 12.0f, pose.z(), pose.xRot(), pose.yRot(), pose.zRot()));
        }
    }

    void transformArm(Pose pose, boolean leftArm, PoseStack poseStack) {
        // pose resets every part first, so the transforms pushed here reflect only the given Pose.
        this.pose(pose);
        this.root.translateAndRotate(poseStack);
        this.root.getChild(leftArm ? "left_arm" : "right_arm").translateAndRotate(poseStack);
    }

    void transformHead(Pose pose, PoseStack poseStack) {
        this.pose(pose);
        this.root.translateAndRotate(poseStack);
        this.root.getChild("head").translateAndRotate(poseStack);
    }

    public void pose(Pose pose) {
        this.resetPose();
        StatueModel.applyPose(this.root, pose);
    }

    static void applyPose(ModelPart root, Pose pose) {
        ModelPart rightArm = root.getChild("right_arm");
        // For example, RIGHT_ARM_Y at 0 gives xRot 0 and at 0.5 gives -90°, while RIGHT_ARM_X at 0
        // gives yRot 90° and at 1 gives -45°.
        rightArm.xRot = StatueModel.toRadians(-180.0f * pose.get(Pose.RIGHT_ARM_Y));
        rightArm.yRot = StatueModel.toRadians(90.0f - 135.0f * pose.get(Pose.RIGHT_ARM_X));
        ModelPart leftArm = root.getChild("left_arm");
        // The left arm is flipped by a zRot of π, so its formulas mirror the right arm's. At a Y
        // value of 0.5 the left arm gets +90° where the right arm gets -90°.
        leftArm.xRot = StatueModel.toRadians(180.0f * (1.0f - pose.get(Pose.LEFT_ARM_Y)));
        leftArm.yRot = StatueModel.toRadians(270.0f - 135.0f * pose.get(Pose.LEFT_ARM_X));
        leftArm.zRot = (float)Math.PI;
        ModelPart rightLeg = root.getChild("right_leg");
        // The legs share the X formula and mirror each other's Y formula: a value of 0.5 gives 0°
        // on both axes, and 0 or 1 gives ±120° of swing.
        rightLeg.xRot = StatueModel.toRadians(120.0f - 240.0f * pose.get(Pose.RIGHT_LEG_Y));
        rightLeg.yRot = StatueModel.toRadians(90.0f - 90.0f * pose.get(Pose.RIGHT_LEG_X));
        ModelPart leftLeg = root.getChild("left_leg");
        leftLeg.xRot = StatueModel.toRadians(120.0f - 240.0f * pose.get(Pose.LEFT_LEG_Y));
        leftLeg.yRot = StatueModel.toRadians(-90.0f + 90.0f * pose.get(Pose.LEFT_LEG_X));
        ModelPart head = root.getChild("head");
        head.xRot = StatueModel.toRadians(-45.0f + 90.0f * pose.get(Pose.HEAD_Y));
        head.yRot = StatueModel.toRadians(45.0f - 90.0f * pose.get(Pose.HEAD_X));
        // Body values rotate the root, so every part turns together about the pivot set in
        // applyBasePose; 0.5 gives 0° on both axes.
        root.yRot = StatueModel.toRadians(-45.0f + 90.0f * pose.get(Pose.BODY_X));
        root.xRot = StatueModel.toRadians(-30.0f + 60.0f * pose.get(Pose.BODY_Y));
    }

    private static float toRadians(float degrees) {
        return (float)Math.toRadians(degrees);
    }

    /**
     * The Model hook just forwards to pose.
     */
    public void setupAnim(Pose pose) {
        this.pose(pose);
    }

    /**
     * Holds a Pose and a height offset between frames. Set them before setupAnim runs, because it
     * reads both fields.
     */
    static final class AnimatedStatueModel
    extends Model.Simple {
        /**
         * Starts at the default pose, so setupAnim works before any setPose call.
         */
        private Pose pose = Pose.defaultPose();
        private float heightOffset;

        AnimatedStatueModel() {
            super(StatueModel.createBaseModel(), RenderTypes::entityTranslucent);
        }

        void setPose(Pose pose) {
            this.pose = pose;
        }

        void setHeightOffset(float heightOffset) {
            this.heightOffset = heightOffset;
        }

        public void setupAnim(Unit unit) {
            // Resets before posing so that the height offset from the previous frame does not
            // accumulate.
            this.resetPose();
            StatueModel.applyPose(this.root, this.pose);
            // Model y points down, so subtracting raises the figure 4 units per unit of offset.
            this.root.y -= this.heightOffset * 4.0f;
        }
    }
}
