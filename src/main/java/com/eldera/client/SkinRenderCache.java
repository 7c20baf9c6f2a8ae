/*
 * Swaps player head skins for textures that SkinRegistry downloaded by nickname, but only when the
 * server has enabled head skins. resolveSkin looks up the raw texture, then reuses or builds a
 * RenderInfo that keeps the original profile, cape, elytra and model but points the skin at that
 * texture. Results sit in a bounded access-ordered map keyed by the original RenderInfo, which
 * ClientController clears when the skin template changes or head skins are turned off.
 */
package com.eldera.client;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.eldera.settings.SkinUrls;

import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public final class SkinRenderCache {
    private static final int MAX_ENTRIES = 256;
    /**
     * Access order (third argument true) makes get move an entry to the end, so the first key is
     * always the least recently used.
     */
    private static final Map<PlayerSkinRenderCache.RenderInfo, CachedSkin> cache = new LinkedHashMap<>(64, 0.75F, true);

    private SkinRenderCache() {}

    /**
     * Returns original whenever head skins are off, the nickname is invalid, or no texture is
     * ready yet.
     */
    public static PlayerSkinRenderCache.RenderInfo resolveSkin(PlayerSkinRenderCache renderCache, ResolvableProfile profile, PlayerSkinRenderCache.RenderInfo original) {
        if (!ClientController.isHeadSkinsEnabled()) {
            return original;
        }

        String nickname = profile.name().orElseGet(() -> original.gameProfile().name());
        if (!SkinUrls.isValidNickname(nickname)) {
            return original;
        }

        Identifier texture = SkinRegistry.getRawSkin(nickname);
        if (texture == null) {
            return original;
        }

        CachedSkin entry = cache.get(original);
        // A cached entry is reused only while SkinRegistry still returns the same texture id; a
        // different id rebuilds it.
        if (entry != null && entry.texture().equals(texture)) {
            return entry.renderInfo();
        }

        PlayerSkin playerSkin = original.playerSkin();
        PlayerSkin customSkin = PlayerSkin.insecure(new ClientAsset.ResourceTexture(texture, texture), playerSkin.cape(), playerSkin.elytra(), playerSkin.model());
        PlayerSkinRenderCache.RenderInfo renderInfo = renderCache.new RenderInfo(original.gameProfile(), customSkin, PlayerSkin.Patch.EMPTY);
        cache.put(original, new CachedSkin(texture, renderInfo));
        // Drop the least recently used entry once the cache is full.
        if (cache.size() > MAX_ENTRIES) {
            Iterator<PlayerSkinRenderCache.RenderInfo> entries = cache.keySet().iterator();
            entries.next();
            entries.remove();
        }
        return renderInfo;
    }

    static void clear() {
        cache.clear();
    }

    private record CachedSkin(Identifier texture, PlayerSkinRenderCache.RenderInfo renderInfo) {}
}
