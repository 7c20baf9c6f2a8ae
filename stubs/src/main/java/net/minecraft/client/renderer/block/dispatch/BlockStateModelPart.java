// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    /** The quads on the given face of the block. */
    List<BakedQuad> getQuads(Direction face);
}
