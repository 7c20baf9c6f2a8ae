// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.model.geom;

/** The baked entity model layers; skulls are built from code here. */
public final class EntityModelSet {}
