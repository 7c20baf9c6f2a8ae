// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int alpha(int color) { return color >>> 24; }

    public static int red(int color) { return color >> 16 & 0xFF; }

    public static int green(int color) { return color >> 8 & 0xFF; }

    public static int blue(int color) { return color & 0xFF; }

    public static int color(int alpha, int red, int green, int blue) { return alpha << 24 | red << 16 | green << 8 | blue; }

    public static int opaque(int color) { return color | 0xFF000000; }

    public static int gray(float brightness) {
        int value = Math.round(Math.clamp(brightness, 0F, 1F) * 255F);
        return color(255, value, value, value);
    }

    public static int multiply(int first, int second) {
        return color(alpha(first) * alpha(second) / 255, red(first) * red(second) / 255,
                green(first) * green(second) / 255, blue(first) * blue(second) / 255);
    }
}
