/*
 * Holds one shared cloak texture cache and forwards lookups, template changes, limit updates and
 * clearing to it, so every caller sees the same cached cloaks.
 */
package com.eldera.client;

import com.eldera.settings.PacketCodec;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

final class CloakTextures {
    private static final TextureCache cloakFetcher = new TextureCache("cloak", "https://skins.example/cloaks/{nick}.png", false);

    private CloakTextures() {
    }

    /**
     * The result is nullable, so callers must handle a missing cloak.
     */
    static @Nullable Identifier getCloak(String nick) {
        return cloakFetcher.getTexture(nick);
    }

    static void setTemplate(String template) {
        cloakFetcher.setTemplate(template);
    }

    static void applyLimits(PacketCodec.TextureCacheLimits limits) {
        cloakFetcher.applyLimits(limits);
    }

    static void clearCloaks() {
        cloakFetcher.clear();
    }
}
