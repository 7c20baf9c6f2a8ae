// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra, Model model, boolean secure) {
    public static PlayerSkin insecure(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra, Model model) {
        return new PlayerSkin(body, cape, elytra, model, false);
    }

    public enum Model { SLIM, WIDE }

    /** Parts of the skin a profile overrides; EMPTY overrides none. */
    public record Patch(ClientAsset.Texture body) {
        public static final Patch EMPTY = new Patch(null);
    }
}
