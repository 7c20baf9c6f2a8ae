// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

/** Skins of player heads. Offline, every profile gets the default skin. */
public class PlayerSkinRenderCache {
    public static final Identifier DEFAULT_SKIN = Identifier.parse("textures/entity/player/wide/steve.png");

    public RenderInfo getOrDefault(ResolvableProfile profile) {
        String name = profile.name().orElse("");
        ClientAsset.Texture skin = new ClientAsset.ResourceTexture(DEFAULT_SKIN, DEFAULT_SKIN);
        // Unlike the game, the id here is a name-based UUID of the name rather than the profile's
        // own, and any skin patch gives way to an empty one.
        return new RenderInfo(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name),
                PlayerSkin.insecure(skin, null, null, PlayerSkin.Model.WIDE), PlayerSkin.Patch.EMPTY);
    }

    public final class RenderInfo {
        private final GameProfile gameProfile;
        private final PlayerSkin playerSkin;
        private final PlayerSkin.Patch patch;

        public RenderInfo(GameProfile gameProfile, PlayerSkin playerSkin, PlayerSkin.Patch patch) {
            this.gameProfile = gameProfile;
            this.playerSkin = playerSkin;
            this.patch = patch;
        }

        public GameProfile gameProfile() { return gameProfile; }

        public PlayerSkin playerSkin() { return playerSkin; }

        public RenderType renderType() { return RenderTypes.entityTranslucent(playerSkin.body().texturePath()); }
    }
}
