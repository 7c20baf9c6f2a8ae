// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

/** Where the textures of an equipment asset's layers are. */
public class EquipmentAssetManager {
    /**
     * The layer texture is named after the asset id itself; the game takes it from the asset's
     * equipment definition.
     */
    public Identifier layerTexture(Identifier asset, EquipmentClientInfo.LayerType layer) {
        return Identifier.fromNamespaceAndPath(asset.getNamespace(), "textures/entity/equipment/" + layer.name().toLowerCase() + "/" + asset.getPath() + ".png");
    }
}
