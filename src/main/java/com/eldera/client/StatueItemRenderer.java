/*
 * Renders a statue item as a player-shaped model. extractArgument picks a skin Identifier from the
 * stack's custom data, and submit draws the shared StatueModel in its default pose with that skin
 * under a fixed transform. getExtents applies the same transform, so GUI bounds match what submit
 * draws. An identity-keyed cache keeps the parsed skin name for each CustomData instance, so
 * repeated frames of the same stack skip copying and reading the tag. Unbaked is the
 * codec-registered factory that bakes a fresh renderer.
 */
package com.eldera.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.MapCodec;

import java.util.IdentityHashMap;
import java.util.function.Consumer;

import com.eldera.settings.Pose;
import com.eldera.settings.SkinUrls;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

final class StatueItemRenderer
implements SpecialModelRenderer<Identifier> {
    static final Identifier statueItemModel = Identifier.fromNamespaceAndPath("eldera", "statue_item");
    private static final String bukkitValuesKey = "PublicBukkitValues";
    private static final String skinKey = "eldera:statue_skin";
    private final StatueModel model = new StatueModel();
    /**
     * Keyed by identity rather than equality, so a lookup hits only for the very same CustomData
     * instance. Each value is the parsed skin name, or an empty string when none was valid.
     */
    private final IdentityHashMap<CustomData, String> skinCache = new IdentityHashMap<>();

    StatueItemRenderer() {
    }

    public Identifier resolveSkinModel(ItemStack stack) {
        String skin;
        // When names are hidden, every stack gets the default skin without its custom data being
        // read or cached.
        if (!ClientController.isNamesShown()) {
            return SkinRegistry.DEFAULT_SKIN;
        }
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return SkinRegistry.DEFAULT_SKIN;
        }
        skin = this.skinCache.get(customData);
        if (skin == null) {
            // A missing compound, a missing string or a name rejected by isValidNickname all yield
            // an empty string, which is cached too so misses are not parsed again.
            skin = customData.copyTag().getCompound(bukkitValuesKey).flatMap(data -> data.getString(skinKey)).filter(SkinUrls::isValidNickname).orElse("");
            // Bounds the cache by wiping it entirely at 64 entries instead of evicting one; later
            // lookups simply parse again.
            if (this.skinCache.size() >= 64) {
                this.skinCache.clear();
            }
            this.skinCache.put(customData, skin);
        }
        return skin.isEmpty() ? SkinRegistry.DEFAULT_SKIN : SkinRegistry.getSkin(skin);
    }

    public void renderStatue(@Nullable Identifier skinModel, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        // Push and pop keep the statue transform from leaking into the caller's pose stack.
        poseStack.pushPose();
        StatueItemRenderer.applyStatueTransform(poseStack);
        // A null skin argument falls back to the default skin.
        submitNodeCollector.submitModel(this.model, Pose.defaultPose(), poseStack, skinModel == null ? SkinRegistry.DEFAULT_SKIN : skinModel, lightCoords, overlayCoords, outlineColor);
        poseStack.popPose();
    }

    public void getExtents(Consumer<Vector3fc> output) {
        PoseStack poseStack = new PoseStack();
        StatueItemRenderer.applyStatueTransform(poseStack);
        // Extents are read from the part tree as currently posed, so without this call the box
        // would follow whatever pose the shared model last had.
        this.model.pose(Pose.defaultPose());
        this.model.root().getExtentsForGui(poseStack, output);
    }

    private static void applyStatueTransform(PoseStack poseStack) {
        // The last translate happens after the scale, so its -1.501 moves the model by -1.501 ×
        // -0.48 ≈ +0.72 in item space; the negative X and Y scale flips the model's downward y
        // axis so the figure stands upright.
        poseStack.translate(0.5f, 0.07f, 0.5f);
        poseStack.rotateDegrees(Axis.YP, 180.0f);
        poseStack.scale(-0.48f, -0.48f, 0.48f);
        poseStack.translate(0.0f, -1.501f, 0.0f);
    }

    public Identifier extractArgument(ItemStack stack) {
        // The value returned here is the argument that submit later receives.
        return this.resolveSkinModel(stack);
    }

    public void submit(@Nullable Identifier skinModel, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        this.renderStatue(skinModel, poseStack, submitNodeCollector, lightCoords, overlayCoords, hasFoil, outlineColor);
    }

    record Unbaked() implements SpecialModelRenderer.Unbaked<Identifier>
    {
        /**
         * A unit codec: Unbaked has no fields, so encoding and decoding always give this single
         * instance.
         */
        static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        public SpecialModelRenderer<Identifier> bake(SpecialModelRenderer.BakingContext context) {
            return new StatueItemRenderer();
        }
    }
}
