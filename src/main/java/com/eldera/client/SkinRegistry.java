/*
 * Resolves player skin textures through one shared TextureCache whose URL template has a nickname
 * placeholder. When that cache has no texture for a name, getSkin falls back to the default wide
 * player skin. The clear and limit helpers and the load-status text all work on the same cache.
 */
package com.eldera.client;

import com.eldera.settings.PacketCodec.TextureCacheLimits;
import net.minecraft.resources.Identifier;

final class SkinRegistry {
    static final Identifier DEFAULT_SKIN = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");
    private static final TextureCache SKIN_SOURCE = new TextureCache("skin",
            "http://skins.example/skins/{nick}.png", true);

    private SkinRegistry() {
    }

    static Identifier getSkin(String username) {
        Identifier texture = SKIN_SOURCE.getTexture(username);
        return texture == null ? DEFAULT_SKIN : texture;
    }

    static Identifier getRawSkin(String username) {
        // Unlike getSkin, this returns null when the cache has no texture, so callers can tell a
        // real skin from the fallback.
        return SKIN_SOURCE.getTexture(username);
    }

    static void setTemplate(String template) {
        // StatueTextureCache is reset first, before the skin source switches to the new template.
        StatueTextureCache.reset();
        SKIN_SOURCE.setTemplate(template);
    }

    static void applyLimits(TextureCacheLimits limits) {
        SKIN_SOURCE.applyLimits(limits);
    }

    static void clearSkins() {
        SKIN_SOURCE.clear();
    }

    static ScreenText skinStatus(String username) {
        // Nothing is shown while status is hidden, whatever the cache holds.
        if (!ClientController.isStatusShown()) return ScreenText.empty();
        // Loading is checked before failure, so a name reported as both shows the loading text.
        if (SKIN_SOURCE.isLoading(username)) return ScreenText.pending("Скин: загрузка…");
        if (SKIN_SOURCE.isFailed(username)) return ScreenText.error("Скин: ошибка загрузки");
        return ScreenText.empty();
    }
}
