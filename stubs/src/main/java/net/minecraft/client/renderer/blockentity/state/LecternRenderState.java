// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.blockentity.state;

public class LecternRenderState extends BlockEntityRenderState {
    public boolean hasBook = true;
}
