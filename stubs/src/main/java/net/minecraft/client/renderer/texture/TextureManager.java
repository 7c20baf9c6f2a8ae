// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /** Replaces (and closes) any texture registered under the same id. */
    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture previous = textures.put(id, texture);
        if (previous != null && previous != texture) previous.close();
    }

    public void release(Identifier id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null) texture.close();
    }

    /**
     * An id that was never registered gives null here, unlike the game, which loads the texture
     * from the resources and registers it.
     */
    public AbstractTexture getTexture(Identifier id) { return textures.get(id); }

    /** A texture can be drawn when it is registered or is a file of the resources. */
    public boolean exists(Identifier id) {
        return textures.containsKey(id) || Minecraft.getInstance().getResourceManager().getResource(id).isPresent();
    }
}
