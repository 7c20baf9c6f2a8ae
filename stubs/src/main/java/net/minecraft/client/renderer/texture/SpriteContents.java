// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** One frame of ARGB pixels. */
public record SpriteContents(Identifier name, int width, int height, int[] pixels) {}
