// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.resources.model;

public final class EquipmentClientInfo {
    private EquipmentClientInfo() {}

    /**
     * Only two layer types exist here; the game has more, such as those for animal body armour.
     */
    public enum LayerType { HUMANOID, HUMANOID_LEGGINGS }
}
