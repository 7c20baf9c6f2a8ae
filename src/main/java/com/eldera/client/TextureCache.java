/*
 * Downloads textures by nickname through TextureDownloader and returns their ids once ready, or
 * null until then. getTexture serves ready entries and otherwise starts a load when the
 * concurrency cap, any in-flight load and a 60-second failure cooldown allow it; load finishes on
 * the client thread by moving the id into entries or failures. Ready textures are released once
 * unused for two minutes, checked at most every 30 seconds, or when they exceed maxReady. Changing
 * the URL template or calling clear releases everything and invalidates loads still in flight.
 */
package com.eldera.client;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.eldera.settings.PacketCodec;
import com.eldera.settings.SkinUrls;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Caches downloaded textures per lowercase nickname. Ready textures live in entries, loads in
 * progress in loadingTextures, and recent failures in failures.
 */
final class TextureCache {
    private static final long LIFETIME_NANOS = Duration.ofMinutes(2L).toNanos();
    private static final long SWEEP_INTERVAL_NANOS = Duration.ofSeconds(30L).toNanos();

    private final String keyPrefix;
    private final String defaultTemplate;
    private final boolean playerSkin;
    private final Map<String, TextureEntry> entries = new LinkedHashMap<>(256, 0.75F, true);
    private final Map<String, Identifier> loadingTextures = new HashMap<>();
    private final Map<String, Instant> failures = new HashMap<>();

    private String currentTemplate;
    private int maxReady = 256;
    private int maxLoading = 16;
    private int loadingCount;
    /**
     * Suffix for texture ids; bumped by each load and by clear.
     */
    private long generation;
    /**
     * 0 means no sweep has run yet, so the next getTexture sweeps immediately.
     */
    private long lastEvict;

    TextureCache(String keyPrefix, String defaultTemplate, boolean playerSkin) {
        this.keyPrefix = keyPrefix;
        this.defaultTemplate = defaultTemplate;
        this.playerSkin = playerSkin;
        this.currentTemplate = defaultTemplate;
    }

    @Nullable Identifier getTexture(String nickname) {
        if (!SkinUrls.isValidNickname(nickname)) {
            return null;
        }

        long now = System.nanoTime();
        if (this.lastEvict == 0L || now - this.lastEvict >= SWEEP_INTERVAL_NANOS) {
            evictExpired(now);
        }

        // Lookups use the lowercased nickname, while load still fills the URL with the original
        // spelling.
        String key = nickname.toLowerCase(Locale.ROOT);
        TextureEntry entry = this.entries.get(key);
        if (entry != null) {
            entry.lastUsed = now;
            return entry.texture;
        }

        Instant failedAt = this.failures.get(key);
        if (this.loadingCount < this.maxLoading
                && !this.loadingTextures.containsKey(key)
                && (failedAt == null || failedAt.plusSeconds(60L).isBefore(Instant.now()))) {
            load(key, nickname);
        }
        // Starting a load still returns null here; the id appears in entries only once the
        // download completes.
        return null;
    }

    void setTemplate(String template) {
        if (!SkinUrls.isValidTemplate(template) || template.equals(this.currentTemplate)) {
            return;
        }

        // clear resets currentTemplate to the default, so the new template must be assigned after
        // it.
        clear();
        this.currentTemplate = template;
    }

    void applyLimits(PacketCodec.TextureCacheLimits limits) {
        this.maxReady = limits.maxReady();
        this.maxLoading = limits.maxLoading();
        // Lowering maxReady takes effect at once, dropping the least recently accessed entries.
        evictOverflow();
    }

    boolean isLoading(String nickname) {
        return SkinUrls.isValidNickname(nickname)
                && this.loadingTextures.containsKey(nickname.toLowerCase(Locale.ROOT));
    }

    boolean isFailed(String nickname) {
        return SkinUrls.isValidNickname(nickname)
                && this.failures.containsKey(nickname.toLowerCase(Locale.ROOT));
    }

    void clear() {
        Minecraft minecraft = Minecraft.getInstance();
        this.entries.values().forEach(entry -> minecraft.getTextureManager().release(entry.texture));
        this.entries.clear();
        this.loadingTextures.clear();
        this.failures.clear();
        // In-flight loads find their id gone from loadingTextures when they complete and release
        // it, still decrementing loadingCount then.
        this.generation++;
        this.lastEvict = 0L;
        this.currentTemplate = this.defaultTemplate;
    }

    private void evictExpired(long now) {
        this.lastEvict = now;
        Minecraft minecraft = Minecraft.getInstance();

        for (Iterator<TextureEntry> iterator = this.entries.values().iterator(); iterator.hasNext();) {
            TextureEntry entry = iterator.next();
            // lastUsed is refreshed on every getTexture hit, so only ids unused for two minutes
            // are released.
            if (now - entry.lastUsed >= LIFETIME_NANOS) {
                minecraft.getTextureManager().release(entry.texture);
                iterator.remove();
            }
        }

        this.failures.entrySet().removeIf(entry -> entry.getValue().plusSeconds(60L).isBefore(Instant.now()));
        evictOverflow();
    }

    private void evictOverflow() {
        // Entries iterate from least to most recently accessed, so the oldest are released first
        // until the size is within maxReady.
        for (Iterator<TextureEntry> iterator = this.entries.values().iterator(); this.entries.size() > this.maxReady && iterator.hasNext();) {
            TextureEntry entry = iterator.next();
            Minecraft.getInstance().getTextureManager().release(entry.texture);
            iterator.remove();
        }
    }

    private void load(String nickname, String originalNickname) {
        Minecraft minecraft = Minecraft.getInstance();
        String url = SkinUrls.fillTemplate(this.currentTemplate, originalNickname);
        // The generation suffix keeps every load under a fresh texture id.
        Identifier texture = Identifier.fromNamespaceAndPath(EldeRa.MOD_ID, this.keyPrefix + "/" + nickname + "/" + ++this.generation);
        // With keyPrefix p, key steve and generation 5 the id path is p/steve/6; the key maps to
        // this id while the load runs.
        this.loadingTextures.put(nickname, texture);
        this.loadingCount++;

        CompletableFuture<Void> loading;
        try {
            loading = TextureDownloader.loadTexture(minecraft, texture, url, this.playerSkin);
        } catch (RuntimeException exception) {
            this.loadingCount--;
            this.loadingTextures.remove(nickname);
            this.failures.put(nickname, Instant.now());
            minecraft.getTextureManager().release(texture);
            return;
        }

        // Completion moves back onto the client thread before touching the maps, and loadingCount
        // drops for every finished load, stale or not.
        loading.whenComplete((unused, throwable) -> minecraft.execute(() -> {
            this.loadingCount--;
            // A newer load or a clear has replaced this one.
            if (!texture.equals(this.loadingTextures.get(nickname))) {
                minecraft.getTextureManager().release(texture);
                return;
            }

            this.loadingTextures.remove(nickname);
            if (throwable == null) {
                this.entries.put(nickname, new TextureEntry(texture, System.nanoTime()));
                this.failures.remove(nickname);
                // The new entry may push the map over maxReady.
                evictOverflow();
            } else {
                minecraft.getTextureManager().release(texture);
                this.failures.put(nickname, Instant.now());
            }
        }));
    }

    private static final class TextureEntry {
        final Identifier texture;
        long lastUsed;

        TextureEntry(Identifier texture, long lastUsed) {
            this.texture = texture;
            this.lastUsed = lastUsed;
        }
    }
}
