// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** How far a block is broken, drawn as cracks. */
    public record CrumblingOverlay(int progress) {}
}
