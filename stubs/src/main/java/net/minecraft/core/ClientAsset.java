// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public final class ClientAsset {
    private ClientAsset() {}

    public interface Texture {
        Identifier texturePath();
    }

    public record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {}
}
