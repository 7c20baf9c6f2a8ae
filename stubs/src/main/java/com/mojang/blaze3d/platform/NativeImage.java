// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** ARGB pixels in memory; closing frees them. */
public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    /**
     * The clear flag is ignored because a Java array always starts zeroed, whereas the game's
     * image leaves its native memory uncleared when clear is false.
     */
    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(byte[] bytes) throws IOException { return read(new ByteArrayInputStream(bytes)); }

    public static NativeImage read(InputStream input) throws IOException {
        BufferedImage decoded = ImageIO.read(input);
        if (decoded == null) throw new IOException("Not an image");
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        decoded.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixel(int x, int y) { return pixels()[index(x, y)]; }

    public void setPixel(int x, int y, int color) { pixels()[index(x, y)] = color; }

    public void fillRect(int x, int y, int width, int height, int color) {
        for (int dy = 0; dy < height; dy++) for (int dx = 0; dx < width; dx++) setPixel(x + dx, y + dy, color);
    }

    /** Copies the top-left part of source that fits. */
    public void copyFrom(NativeImage source) {
        for (int y = 0; y < Math.min(height, source.height); y++)
            for (int x = 0; x < Math.min(width, source.width); x++) setPixel(x, y, source.getPixel(x, y));
    }

    /** Copies a rectangle by an offset inside this image, optionally mirrored. */
    public void copyRect(int x, int y, int offsetX, int offsetY, int width, int height, boolean flipX, boolean flipY) {
        int[] copy = new int[width * height];
        for (int dy = 0; dy < height; dy++) for (int dx = 0; dx < width; dx++) copy[dy * width + dx] = getPixel(x + dx, y + dy);
        for (int dy = 0; dy < height; dy++)
            for (int dx = 0; dx < width; dx++)
                setPixel(x + offsetX + (flipX ? width - 1 - dx : dx), y + offsetY + (flipY ? height - 1 - dy : dy), copy[dy * width + dx]);
    }

    /**
     * Only the array is dropped here; the game's image frees native memory.
     */
    @Override
    public void close() { pixels = null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("Pixel out of bounds: " + x + "," + y);
        return y * width + x;
    }
}
