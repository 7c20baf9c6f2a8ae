// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.model.EquipmentAssetManager;

public class EntityRenderDispatcher {
    public final EquipmentAssetManager equipmentAssets = new EquipmentAssetManager();
}
