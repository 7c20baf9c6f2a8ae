/*
 * Produces block-tinted versions of skin textures: each skin texel's brightness is blended with
 * the colour of a tiled block sprite, taken from the block's first upward-facing quad.
 * getStatueTexture returns the cached tinted Identifier when there is one. Otherwise it snapshots
 * the skin, starts the tint on a background pool and returns the plain skin until finishTexture,
 * run through minecraft.execute, registers the result as a DynamicTexture. The maps and counters
 * are changed in getStatueTexture, finishTexture, cleanup and reset; the worker touches only its
 * snapshot and palette. Both caches are access-ordered LRUs bounded by entry and pixel counts, and
 * a new block model set resets everything.
 */
package com.eldera.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.BlockState;

final class StatueTextureCache {
    private static final int MAX_ENTRIES = 128;
    /**
     * Limits both a single tinted texture and the cache total: 0x800000 is 8,388,608 pixels, or
     * 2048 textures of 64×64, although MAX_ENTRIES stops the cache at 128 first.
     */
    private static final long MAX_PIXELS = 0x800000L;
    private static final int MAX_SPRITES = 256;
    private static final long MAX_SPRITE_PIXELS = 0x100000L;
    private static final int MAX_PENDING = 4;
    /**
     * Caps the snapshot pixels held by tasks still in flight.
     */
    private static final long MAX_TOTAL_PIXELS = 0x800000L;
    /**
     * 120 s in nanoseconds; cleanup releases any texture idle at least this long.
     */
    private static final long EXPIRE_NANOS = 120000000000L;
    /**
     * cleanup runs at most once every 30 s, triggered from getStatueTexture.
     */
    private static final long CLEANUP_INTERVAL_NANOS = 30000000000L;
    /**
     * Sentinel for blocks with no usable sprite, compared by identity and cached so such blocks
     * are not looked up again.
     */
    private static final Palette EMPTY_PALETTE = new Palette(0, 0, new int[0]);
    /**
     * Access-ordered, so iteration starts at the least recently used entry, which evictOldest and
     * the palette eviction loop rely on.
     */
    private static final LinkedHashMap<TextureKey, CachedTexture> textureCache = new LinkedHashMap<>(16, 0.75f, true);
    private static final LinkedHashMap<String, Palette> spriteCache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Each entry keeps the task's pixel count and its starting generation, so finishTexture can
     * undo the accounting and drop stale results.
     */
    private static final Map<TextureKey, PendingTexture> pending = new HashMap<>();
    private static BlockStateModelSet modelSet;
    private static long texturePixels;
    private static long spritePixels;
    private static long pendingPixels;
    private static long textureCounter;
    /**
     * Incremented by reset; a task started under an older value has its result closed on
     * completion.
     */
    private static long generation;
    private static long lastCleanupNanos;

    private StatueTextureCache() {
    }

    static Identifier getStatueTexture(Identifier skinTexture, String blockId) {
        // An empty block id means no tint.
        if (blockId.isEmpty()) {
            return skinTexture;
        }
        Minecraft minecraft = Minecraft.getInstance();
        BlockStateModelSet models = minecraft.getModelManager().getBlockStateModelSet();
        // A different model set object means models were reloaded, so sprites and tints built from
        // the old set are dropped.
        if (models != modelSet) {
            StatueTextureCache.reset();
            modelSet = models;
        }
        TextureKey key = new TextureKey(skinTexture, blockId);
        long now = System.nanoTime();
        // A value of zero means cleanup has not run since startup or the last reset, so the next
        // call runs it.
        if (lastCleanupNanos == 0L || now - lastCleanupNanos >= CLEANUP_INTERVAL_NANOS) {
            StatueTextureCache.cleanup(now);
        }
        CachedTexture cached = textureCache.get(key);
        if (cached != null) {
            // Refreshing lastUsed keeps a texture that is still being drawn from expiring in
            // cleanup.
            cached.lastUsed = now;
            return cached.identifier;
        }
        // While this key is in flight, or four tasks are running, the untinted skin is drawn; the
        // tinted id is returned on a later call once finishTexture has cached it.
        if (pending.containsKey(key) || pending.size() >= MAX_PENDING) {
            return skinTexture;
        }
        Palette palette = StatueTextureCache.loadPalette(blockId, models);
        if (palette == EMPTY_PALETTE) {
            return skinTexture;
        }
        NativeImage source = StatueTextureCache.loadImage(minecraft, skinTexture);
        if (source == null) {
            return skinTexture;
        }
        // A DynamicTexture hands out its own pixels rather than a new image, so the finally block
        // closes source only when it was read from a resource.
        boolean loadedTexture = minecraft.getTextureManager().getTexture(skinTexture) instanceof DynamicTexture;
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            long pixels = (long) width * height;
            // Only square skins with a width that is a multiple of 64 are tinted, e.g. 64×64 or
            // 128×128. A 64×32 skin fails the height != width test and stays untinted.
            if (width < 64 || width % 64 != 0 || height != width || pixels > MAX_PIXELS || pendingPixels + pixels > MAX_TOTAL_PIXELS) {
                return skinTexture;
            }
            // The worker gets a private copy, so the skin's own image can be closed or changed on
            // this thread while the tint runs.
            NativeImage snapshot = new NativeImage(width, height, false);
            try {
                snapshot.copyFrom(source);
            }
            catch (RuntimeException ignored) {
                snapshot.close();
                return skinTexture;
            }
            // The slot is recorded and counted before the task starts, so the next call already
            // sees the concurrency and pixel limits.
            PendingTexture pendingTexture = new PendingTexture((int)pixels, generation);
            pending.put(key, pendingTexture);
            pendingPixels += pixels;
            CompletableFuture<NativeImage> texture;
            try {
                texture = CompletableFuture.supplyAsync(() -> StatueTextureCache.tint(snapshot, palette), Util.nonCriticalIoPool().forName("statuePalette"));
            }
            catch (RuntimeException ignored) {
                snapshot.close();
                pending.remove(key);
                pendingPixels -= pixels;
                return skinTexture;
            }
            // whenComplete runs off this thread and hands the result to finishTexture through
            // minecraft.execute. If tint threw, image is null and finishTexture only frees the
            // pending slot.
            texture.whenComplete((image, error) -> {
                try {
                    minecraft.execute(() -> StatueTextureCache.finishTexture(minecraft, key, pendingTexture, image));
                }
                catch (RuntimeException ignored) {
                    if (image != null) {
                        image.close();
                    }
                }
            });
            return skinTexture;
        }
        finally {
            // pixels of a dynamic texture still belong to that texture
            if (!loadedTexture) {
                source.close();
            }
        }
    }

    /**
     * The worker owns source and closes it on every path; the new texture is closed too unless it
     * is returned.
     */
    private static NativeImage tint(NativeImage source, Palette palette) {
        boolean transferred = false;
        NativeImage texture = null;
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            texture = new NativeImage(width, height, false);
            // Each palette tile spans 16 skin texels per 64 of width: 16×16 on a 64-wide skin and
            // 32×32 on a 128-wide one.
            int period = 16 * (width / 64);
            for (int y = 0; y < height; y++) {
                // The palette repeats once every period skin texels. For a 64-wide skin period is 16, so
                // with a 16-wide sprite x = 20 samples column 20 × 16 / 16 % 16 = 4.
                int v = (int) ((long) y * palette.height() / period % palette.height());
                int paletteRow = v * palette.width();
                for (int x = 0; x < width; x++) {
                    int u = (int) ((long) x * palette.width() / period % palette.width());
                    int color = palette.colors()[paletteRow + u];
                    int texel = source.getPixel(x, y);
                    // The weights sum to 1 and are scaled by 4/3, so any texel whose weighted
                    // value reaches 0.75 counts as full brightness. A grey texel of 128 in every
                    // channel gives about 0.67.
                    double brightness = Math.min(1.0, 4.0 / 3.0 * (0.2125 * ARGB.red(texel) + 0.7154 * ARGB.green(texel) + 0.0721 * ARGB.blue(texel)) / 255.0);
                    // Alpha is the product of texel and sprite alpha, rounded; for example 255 and
                    // 128 give (32640 + 127) / 255 = 128.
                    texture.setPixel(x, y, ARGB.color((ARGB.alpha(texel) * ARGB.alpha(color) + 127) / 255, StatueTextureCache.blend(ARGB.red(color), brightness), StatueTextureCache.blend(ARGB.green(color), brightness), StatueTextureCache.blend(ARGB.blue(color), brightness)));
                }
            }
            transferred = true;
            return texture;
        }
        finally {
            source.close();
            if (!transferred && texture != null) {
                texture.close();
            }
        }
    }

    private static void finishTexture(Minecraft minecraft, TextureKey key, PendingTexture pendingTexture, NativeImage source) {
        // The two-argument remove frees the slot only if it still holds this task's record, so a
        // newer request for the same key after a reset is left alone. pendingPixels is lowered
        // only in that case, because reset already zeroed it.
        if (pending.remove(key, pendingTexture)) {
            pendingPixels -= pendingTexture.pixels();
        }
        if (source == null) {
            return;
        }
        // A result from before the last reset, or one arriving while modelSet is still null, is
        // closed instead of cached.
        if (pendingTexture.generation() != generation || modelSet == null) {
            source.close();
            return;
        }
        DynamicTexture dynamicTexture = null;
        try {
            // Evicts least recently used textures until both the entry count and the pixel total
            // have room, stopping when the map is empty.
            while (!textureCache.isEmpty() && (textureCache.size() >= MAX_ENTRIES || texturePixels + pendingTexture.pixels() > MAX_PIXELS)) {
                StatueTextureCache.evictOldest();
            }
            // Each result gets a fresh path from the counter, so a released identifier is never
            // reused for a new texture.
            Identifier identifier = Identifier.fromNamespaceAndPath("eldera", "material/" + ++textureCounter);
            dynamicTexture = new DynamicTexture(identifier::toString, source);
            minecraft.getTextureManager().register(identifier, dynamicTexture);
            textureCache.put(key, new CachedTexture(identifier, pendingTexture.pixels(), System.nanoTime()));
            texturePixels += pendingTexture.pixels();
        }
        catch (RuntimeException ignored) {
            // Once DynamicTexture wraps the image, closing the texture frees it; before that, the
            // bare image has to be closed.
            if (dynamicTexture == null) {
                source.close();
            } else {
                dynamicTexture.close();
            }
        }
    }

    /**
     * Copies frame 0 of the block's sprite into a row-major ARGB array and caches it per block id.
     * EMPTY_PALETTE is cached for a missing sprite, one over 0x100000 pixels (1024×1024) or one
     * that throws while being read.
     */
    private static Palette loadPalette(String blockId, BlockStateModelSet models) {
        Palette cached = spriteCache.get(blockId);
        if (cached != null) {
            return cached;
        }
        Palette palette = EMPTY_PALETTE;
        try {
            int height;
            int width;
            TextureAtlasSprite sprite = StatueTextureCache.findSprite(blockId, models);
            if (sprite != null && (width = sprite.contents().width()) > 0 && (height = sprite.contents().height()) > 0 && (long) width * height <= MAX_SPRITE_PIXELS) {
                int[] colors = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        colors[y * width + x] = sprite.getPixelARGB(0, x, y);
                    }
                }
                palette = new Palette(width, height, colors);
            }
        }
        catch (RuntimeException runtimeException) {
            // an unreadable sprite is cached as the empty palette
        }
        // Eviction runs before insertion: at most 256 palettes, with their total pixels kept
        // within the same 0x100000 limit. An empty palette counts zero pixels.
        while (!spriteCache.isEmpty() && (spriteCache.size() >= MAX_SPRITES || spritePixels + palette.count() > MAX_SPRITE_PIXELS)) {
            String eldest = spriteCache.keySet().iterator().next();
            spritePixels -= spriteCache.remove(eldest).count();
        }
        spriteCache.put(blockId, palette);
        spritePixels += palette.count();
        return palette;
    }

    private static TextureAtlasSprite findSprite(String blockId, BlockStateModelSet models) {
        Identifier id = Identifier.tryParse(blockId);
        if (id == null) {
            return null;
        }
        // Only ids of block items resolve, and the block's default state picks the model.
        if (!(BuiltInRegistries.ITEM.getValue(id) instanceof BlockItem blockItem)) {
            return null;
        }
        BlockState state = blockItem.getBlock().defaultBlockState();
        BlockStateModel model = models.get(state);
        if (model == models.missingModel()) {
            return null;
        }
        List<BlockStateModelPart> parts = new ArrayList<>();
        // The fixed seed 0 makes models with random variants give the same parts on every call.
        model.collectParts(BlockAndTintGetter.EMPTY, BlockPos.ZERO, state, RandomSource.create(0L), parts);
        // The first part with an upward-facing quad supplies the sprite; if no part has one, the
        // particle material is used.
        for (BlockStateModelPart part : parts) {
            List<BakedQuad> quads = part.getQuads(Direction.UP);
            if (quads.isEmpty()) continue;
            return quads.getFirst().materialInfo().sprite();
        }
        return model.particleMaterial(BlockAndTintGetter.EMPTY, BlockPos.ZERO, state).sprite();
    }

    /**
     * Returns either the live pixels of a DynamicTexture, which the caller leaves open, or a
     * freshly read image that the caller owns. Returns null when the resource is absent or cannot
     * be read.
     */
    private static NativeImage loadImage(Minecraft minecraft, Identifier identifier) {
        if (minecraft.getTextureManager().getTexture(identifier) instanceof DynamicTexture texture) {
            return texture.getPixels();
        }
        Optional<Resource> resource = minecraft.getResourceManager().getResource(identifier);
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream input = resource.get().open()) {
            return NativeImage.read(input);
        }
        catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Dark channels below 0.5 are scaled by 2·brightness, and bright channels are pushed toward
     * white. At brightness 0.5 a channel barely changes: 64 stays 64, and 191 gives 1 −
     * 2·0.251·0.5 = 0.749, or 191.
     */
    private static int blend(int channel, double brightness) {
        double value = channel / 255.0;
        return Math.clamp((int)((value < 0.5 ? 2.0 * value * brightness : 1.0 - 2.0 * (1.0 - value) * (1.0 - brightness)) * 255.0), 0, 255);
    }

    /**
     * Releases every texture idle for at least EXPIRE_NANOS and lowers texturePixels to match.
     * Pending tasks and palettes are left untouched.
     */
    private static void cleanup(long now) {
        lastCleanupNanos = now;
        Iterator<Map.Entry<TextureKey, CachedTexture>> iterator = textureCache.entrySet().iterator();
        while (iterator.hasNext()) {
            CachedTexture cached = iterator.next().getValue();
            if (now - cached.lastUsed < EXPIRE_NANOS) continue;
            Minecraft.getInstance().getTextureManager().release(cached.identifier);
            texturePixels -= cached.pixels;
            iterator.remove();
        }
    }

    /**
     * Running tasks are not cancelled, but the bumped generation makes finishTexture close their
     * results. The null modelSet lets the next getStatueTexture store the current set.
     */
    static void reset() {
        textureCache.values().forEach(cached -> Minecraft.getInstance().getTextureManager().release(cached.identifier));
        textureCache.clear();
        spriteCache.clear();
        pending.clear();
        texturePixels = 0L;
        spritePixels = 0L;
        pendingPixels = 0L;
        ++generation;
        lastCleanupNanos = 0L;
        modelSet = null;
    }

    /**
     * The map must be non-empty; its first key in access order is the least recently used.
     */
    private static void evictOldest() {
        TextureKey key = textureCache.keySet().iterator().next();
        CachedTexture cached = textureCache.remove(key);
        Minecraft.getInstance().getTextureManager().release(cached.identifier);
        texturePixels -= cached.pixels;
    }

    private record TextureKey(Identifier skin, String block) {
    }

    /**
     * colors is row-major, indexed y·width + x, and count is its length, so the empty palette
     * counts 0.
     */
    private record Palette(int width, int height, int[] colors) {
        int count() {
            return this.colors.length;
        }
    }

    /**
     * lastUsed is mutable, so a cache hit can refresh it without inserting again.
     */
    private static final class CachedTexture {
        final Identifier identifier;
        final int pixels;
        long lastUsed;

        CachedTexture(Identifier identifier, int pixels, long lastUsed) {
            this.identifier = identifier;
            this.pixels = pixels;
            this.lastUsed = lastUsed;
        }
    }

    private record PendingTexture(int pixels, long generation) {
    }
}
