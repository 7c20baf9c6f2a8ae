// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.blaze3d.vertex;

public final class QuadInstance {
    private int lightCoords;
    private int color = -1;

    public void setLightCoords(int lightCoords) { this.lightCoords = lightCoords; }

    public void setColor(int color) { this.color = color; }

    public int lightCoords() { return lightCoords; }

    public int color() { return color; }
}
