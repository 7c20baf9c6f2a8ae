// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.chunk;

import java.util.List;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.resources.model.geometry.BakedQuad;

/** Collects the quads of one chunk layer of a section. */
public record SectionBuffer(String layer, boolean added, List<PlacedQuad> quads) {
    /** x, y and z place the quad's block relative to the section origin. */
    public void putBlockBakedQuad(float x, float y, float z, BakedQuad quad, QuadInstance instance) {
        quads.add(new PlacedQuad(layer, x, y, z, quad, instance.color(), instance.lightCoords(), added));
    }

    /** added: put there by an AddSectionGeometryEvent renderer rather than by the block pass. */
    public record PlacedQuad(String layer, float x, float y, float z, BakedQuad quad, int color, int lightCoords, boolean added) {}
}
