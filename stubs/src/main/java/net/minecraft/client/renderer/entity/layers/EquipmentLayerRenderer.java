// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class EquipmentLayerRenderer {
    private final EquipmentAssetManager assets;

    public EquipmentLayerRenderer(EquipmentAssetManager assets, TextureManager textures) { this.assets = assets; }

    /** Draws the model with the asset's texture for that layer. */
    public <S> void renderLayers(EquipmentClientInfo.LayerType layer, Identifier asset, Model<S> model, S state, ItemStack stack,
            PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int outlineColor) {
        // Only the single texture for this layer is drawn; the stack is ignored, so the dye
        // colour, armour trims and glint that the game adds are absent.
        collector.submitModel(model, state, poseStack, assets.layerTexture(asset, layer), lightCoords, OverlayTexture.NO_OVERLAY, outlineColor);
    }
}
