// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public final class PlayerModel {
    private PlayerModel() {}

    /** The humanoid mesh; slim arms are three units wide. */
    public static MeshDefinition createMesh(CubeDeformation deformation, boolean slim) {
        return HumanoidModel.createMesh(deformation, 0, slim ? 3 : 4);
    }
}
