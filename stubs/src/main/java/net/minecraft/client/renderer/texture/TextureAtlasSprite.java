// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(SpriteContents contents) {
    /**
     * The frame argument is ignored, as only one frame is stored, unlike the game's animated
     * sprites.
     */
    public int getPixelARGB(int frame, int x, int y) { return contents.pixels()[y * contents.width() + x]; }
}
