// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(Direction direction, MaterialInfo materialInfo) {
    /** layer is the chunk layer the quad is drawn in; tintIndex is -1 for an untinted quad. */
    public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex, String layer) {}
}
