// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
    /**
     * Unlike Minecraft's, this key has no registry part.
     */
    public static <T> ResourceKey<T> create(Identifier identifier) { return new ResourceKey<>(identifier); }
}
