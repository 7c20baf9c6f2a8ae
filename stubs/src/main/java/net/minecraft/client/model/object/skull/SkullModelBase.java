// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.model.object.skull;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/** A head, turned by the yaw it is given. */
public class SkullModelBase extends Model<Float> {
    public SkullModelBase(ModelPart root) { super(root, RenderTypes::entityTranslucent); }

    @Override
    public void setupAnim(Float yaw) {
        resetPose();
        root.getChild("head").yRot = (float) Math.toRadians(yaw);
    }
}
