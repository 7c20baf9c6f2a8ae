// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;

/** A part tree posed from a render state S before it is drawn. */
public abstract class Model<S> {
    protected final ModelPart root;
    private final Function<Identifier, RenderType> renderType;

    protected Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public final ModelPart root() { return root; }

    public final RenderType renderType(Identifier texture) { return renderType.apply(texture); }

    public void setupAnim(S state) { resetPose(); }

    public final void resetPose() { root.resetPose(); }

    public static class Simple extends Model<Unit> {
        public Simple(ModelPart root, Function<Identifier, RenderType> renderType) { super(root, renderType); }
    }
}
