// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/** Records what is submitted for drawing, in order. */
public class SubmitNodeCollector {
    public final List<ModelNode> models = new ArrayList<>();
    public final List<TextNode> texts = new ArrayList<>();
    public final List<ItemNode> items = new ArrayList<>();
    public final List<float[]> textBackgrounds = new ArrayList<>();
    public final List<Identifier> missingTextures = new ArrayList<>();

    /** Poses the model from state, then records its visible parts as posed. */
    public <S> void submitModel(Model<S> model, S state, PoseStack poseStack, Identifier texture, int lightCoords, int overlayCoords, int outlineColor) {
        model.setupAnim(state);
        if (!Minecraft.getInstance().getTextureManager().exists(texture)) missingTextures.add(texture);
        models.add(new ModelNode(model, texture, model.root().visibleParts(), new Matrix4f(poseStack.pose()), lightCoords));
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean shadow, Font.DisplayMode mode,
            int lightCoords, int color, int backgroundColor, int outlineColor) {
        // The shadow flag, light, background colour and outline colour are not recorded here,
        // though the host draws with them.
        texts.add(new TextNode(text, x, y, mode, color, new Matrix4f(poseStack.pose())));
    }

    public void submitTextBackground(PoseStack poseStack, float x0, float y0, float x1, float y1, int color, Font.DisplayMode mode, int lightCoords) {
        textBackgrounds.add(new float[] {x0, y0, x1, y1});
    }

    public void submitItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, int lightCoords) {
        items.add(new ItemNode(stack, context, new Matrix4f(poseStack.pose())));
    }

    /** parts: see ModelPart.visibleParts. */
    public record ModelNode(Model<?> model, Identifier texture, Map<String, PartPose> parts, Matrix4f pose, int lightCoords) {}

    public record TextNode(FormattedCharSequence text, float x, float y, Font.DisplayMode mode, int color, Matrix4f pose) {}

    public record ItemNode(ItemStack stack, ItemDisplayContext context, Matrix4f pose) {}
}
