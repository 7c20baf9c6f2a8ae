// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture that owns its image. */
public final class DynamicTexture extends AbstractTexture {
    /**
     * No GPU texture is created or uploaded in this stub, unlike the game; the image is only held.
     */
    private final String label;
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label.get();
        this.pixels = pixels;
    }

    public NativeImage getPixels() { return pixels; }

    @Override
    public void close() { pixels.close(); }

    @Override
    public String toString() { return label; }
}
