// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.model.geom.builders;

/**
 * One grow value covers all three axes here, while the host keeps a separate growth per axis.
 */
public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0);

    public CubeDeformation extend(float more) { return new CubeDeformation(grow + more); }
}
