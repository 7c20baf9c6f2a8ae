// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Closing frees nothing here; the game's texture releases its GPU texture.
     */
    @Override
    public void close() {}
}
