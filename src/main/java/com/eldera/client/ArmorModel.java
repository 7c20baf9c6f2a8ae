/*
 * Builds a humanoid armour mesh for one equipment slot, grown by 0.5 for LEGS and 1.0 for the
 * other slots, with only the parts that slot covers left visible and the StatueModel base pose
 * applied once at construction; each setupAnim call then reapplies the given Pose through
 * applyPose.
 */
package com.eldera.client;

import com.eldera.settings.Pose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.EquipmentSlot;

final class ArmorModel extends Model<Pose> {
	ArmorModel(EquipmentSlot slot) {
		super(createArmorPart(slot), RenderTypes::entityTranslucent);
	}

	private static ModelPart createArmorPart(EquipmentSlot slot) {
		float grow = slot == EquipmentSlot.LEGS ? 0.5F : 1.0F;
		ModelPart root = LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(grow), 0.0F), 64, 32).bakeRoot();
		StatueModel.applyBasePose(root);
		// The hat overlay stays hidden for every slot, HEAD included.
		root.getChild("head").getChild("hat").visible = false;
		root.getChild("head").visible = slot == EquipmentSlot.HEAD;
		root.getChild("body").visible = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
		root.getChild("left_arm").visible = slot == EquipmentSlot.CHEST;
		root.getChild("right_arm").visible = slot == EquipmentSlot.CHEST;
		root.getChild("left_leg").visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
		root.getChild("right_leg").visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
		return root;
	}

	public void applyPose(Pose pose) {
		// resetPose restores each part's stored pose first, so rotations from the previous call do
		// not carry over into this one.
		resetPose();
		StatueModel.applyPose(root, pose);
	}

	@Override
	public void setupAnim(Pose state) {
		applyPose(state);
	}
}
