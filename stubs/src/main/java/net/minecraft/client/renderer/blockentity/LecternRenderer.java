// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.LecternRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.level.block.entity.LecternBlockEntity;

/** The plain lectern: its book lying open on top. */
public class LecternRenderer implements BlockEntityRenderer<LecternBlockEntity, LecternRenderState> {
    public static final Identifier BOOK_TEXTURE = Identifier.parse("textures/entity/enchanting_table_book.png");
    private final Model.Simple book;

    public LecternRenderer(BlockEntityRendererProvider.Context context) {
        MeshDefinition mesh = new MeshDefinition();
        // The book is one flat box here, where the host uses its paged book model.
        mesh.getRoot().addOrReplaceChild("book", CubeListBuilder.create().addBox(-5, 0, -4, 10, 1, 8, CubeDeformation.NONE), PartPose.ZERO);
        book = new Model.Simple(LayerDefinition.create(mesh, 64, 32).bakeRoot(), RenderTypes::entityTranslucent);
    }

    @Override
    public LecternRenderState createRenderState() { return new LecternRenderState(); }

    @Override
    public void submit(LecternRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!state.hasBook) return;
        poseStack.pushPose();
        // Only a fixed offset is applied here; the host also turns the book to the lectern's
        // facing.
        poseStack.translate(0.5F, 1.0625F, 0.5F);
        collector.submitModel(book, Unit.INSTANCE, poseStack, BOOK_TEXTURE, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
