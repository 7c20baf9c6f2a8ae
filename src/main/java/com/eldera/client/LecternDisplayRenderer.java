/*
 * Draws a player-like statue on lecterns that have a statue entry, with its armor, held items,
 * head item, cape and floating label, and falls back to the vanilla lectern renderer for every
 * other lectern. extractRenderState copies per-frame data such as pose, textures and item render
 * states into RenderState, and submit turns that state into model, item and text submissions.
 * Label text layout is cached per StatueText. For random-mode labels, the line being shown is
 * tracked per statue id in a static LRU map, which markOutOfRange and clearVisibleCache also
 * update. ClientController supplies the statue entries, the display flag and the distance limits.
 */
package com.eldera.client;

import com.eldera.settings.Animation;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.object.skull.SkullModelBase;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.LecternRenderer;
import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.blockentity.state.LecternRenderState;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

final class LecternDisplayRenderer implements BlockEntityRenderer<LecternBlockEntity, LecternDisplayRenderer.RenderState> {
    private final LecternRenderer lecternRenderer;
    private final StatueModel statueModel = new StatueModel();
    private final CapeModel capeModel = new CapeModel();
    /**
     * Indexed by the same slot numbers as RenderState.equipmentStacks 0 to 3: head, chest, legs,
     * feet.
     */
    private final ArmorModel[] equipmentRenderers = new ArmorModel[]{
            new ArmorModel(EquipmentSlot.HEAD),
            new ArmorModel(EquipmentSlot.CHEST),
            new ArmorModel(EquipmentSlot.LEGS),
            new ArmorModel(EquipmentSlot.FEET)
    };
    private final ItemModelResolver itemModelResolver;
    private final EquipmentLayerRenderer equipmentLayerRenderer;
    private final PlayerSkinRenderCache playerSkinRenderCache;
    private final EntityModelSet entityModelSet;
    /**
     * Skull models are built lazily, once per skull type, and reused after that.
     */
    private final Map<SkullBlock.Type, SkullModelBase> skullModels = new HashMap<>();
    private final Font font;
    private final Random random = new Random();
    // LRU cache of laid-out label text
    private final Map<StatueText, TextLines> textLayoutCache = new LinkedHashMap<>(256, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<StatueText, TextLines> eldest) {
            // Access order plus this check keeps at most 256 layouts, dropping the least recently
            // used one when a 257th is added.
            return size() > 256;
        }
    };

    // Per-statue state of the randomly cycled label line, keyed by statue id
    private static final Map<String, CycleState> visibleCycles = new LinkedHashMap<>(256, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CycleState> eldest) {
            // Capped at 256 statues like the layout cache; being static, the map is shared by
            // every renderer instance until clearVisibleCache empties it.
            return size() > 256;
        }
    };

    /**
     * Flags each in-range cycle whose lectern centre lies farther than maxDistance from center as
     * out of range, keeping its line index and timestamp, so the next label render picks a fresh
     * random line. Squaring in double avoids int overflow for large distances.
     */
    static void markOutOfRange(Vec3 center, int maxDistance) {
        double maxDistanceSq = (double) maxDistance * maxDistance;
        for (Map.Entry<String, CycleState> entry : visibleCycles.entrySet()) {
            CycleState state = entry.getValue();
            if (!state.inRange()) {
                continue;
            }
            Vec3 pos = Vec3.atCenterOf(BlockPos.of(state.pos()));
            if (center.distanceToSqr(pos) > maxDistanceSq) {
                // Records are immutable, so the entry's value is swapped through setValue, which
                // is allowed while iterating.
                entry.setValue(new CycleState(state.pos(), state.index(), state.lastSeenNanos(), false));
            }
        }
    }

    static void clearVisibleCache() {
        visibleCycles.clear();
    }

    /**
     * Keeps a vanilla lectern renderer for lecterns without a statue and takes the font, item,
     * skin and model helpers from the context; the equipment layer renderer is built from the
     * game's equipment assets and paletted texture manager.
     */
    LecternDisplayRenderer(BlockEntityRendererProvider.Context context) {
        this.lecternRenderer = new LecternRenderer(context);
        this.font = context.font();
        this.itemModelResolver = context.itemModelResolver();
        this.playerSkinRenderCache = context.playerSkinRenderCache();
        this.entityModelSet = context.entityModelSet();
        this.equipmentLayerRenderer = new EquipmentLayerRenderer(
                context.entityRenderer().equipmentAssets,
                Minecraft.getInstance().getPalettedTextureManager()
        );
    }

    @Override
    public RenderState createRenderState() {
        return new RenderState();
    }

    @Override
    public void extractRenderState(
            LecternBlockEntity lecternBlockEntity,
            RenderState lecternRenderState,
            float partialTicks,
            Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        // Vanilla extraction runs first so that inherited fields such as blockPos, used later for
        // distance checks, are filled even when a statue replaces the lectern.
        lecternRenderer.extractRenderState(lecternBlockEntity, lecternRenderState, partialTicks, cameraPosition, breakProgress);
        fillRenderState(lecternBlockEntity, lecternRenderState, partialTicks);
    }

    /**
     * Tries labelAt first and visibleLabelAt second; with neither, statue stays null and submit
     * draws a plain lectern. Otherwise this resolves the animated pose and height and, when labels
     * are shown, the light, skin, cloak and the six equipment stacks with their item render
     * states.
     */
    void fillRenderState(BlockEntity lecternBlockEntity, RenderState state, float partialTicks) {
        state.statue = ClientController.labelAt(lecternBlockEntity.getBlockPos());
        if (state.statue == null) {
            state.statue = ClientController.visibleLabelAt(lecternBlockEntity.getBlockPos());
        }

        Level level = lecternBlockEntity.getLevel();
        if (state.statue == null) {
            return;
        }

        // Without a level there is no game time, so the static pose and height are used; a null
        // frame from the animation falls back the same way.
        Animation.Frame frame = level == null ? null : state.statue.animation().frameAt(level.getGameTime(), partialTicks);
        state.pose = frame == null ? state.statue.pose() : frame.pose();
        state.heightOffset = frame == null ? state.statue.heightOffset() : frame.height();
        // Returning here leaves textures and item states unfilled; submitLectern checks the same
        // flag and then skips the model, drawing only the label.
        if (!ClientController.isLabelsShown()) {
            return;
        }
        if (level != null) {
            // Light is sampled one block above the lectern, where the statue stands.
            state.lightCoords = LightCoordsUtil.getLightCoords(level, lecternBlockEntity.getBlockPos().above());
        }
        state.skinTexture = SkinRegistry.getSkin(state.statue.skin());
        // The cloak lookup uses the skin name as the nick; a hidden cape gives null, which
        // submitLectern treats as no cape.
        state.cloakTexture = state.statue.showCape() ? CloakTextures.getCloak(state.statue.skin()) : null;
        if (state.statue != null) {
            // Slots 0 to 3 are head, chest, legs and feet armor, 4 is the right hand and 5 the
            // left hand.
            for (int i = 0; i < 6; i++) {
                state.equipmentStacks[i] = StatueStackCache.getStack(state.statue.equipment().get(i));
            }

            // The block position hash serves as the seed, so seed-dependent item models stay
            // stable for a given lectern across frames.
            this.itemModelResolver.updateForTopItem(
                    state.rightHandState,
                    state.equipmentStacks[4],
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    lecternBlockEntity.getLevel(),
                    null,
                    lecternBlockEntity.getBlockPos().hashCode()
            );
            this.itemModelResolver.updateForTopItem(
                    state.leftHandState,
                    state.equipmentStacks[5],
                    ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                    lecternBlockEntity.getLevel(),
                    null,
                    lecternBlockEntity.getBlockPos().hashCode()
            );

            ItemStack headStack = state.equipmentStacks[0];
            // Skull blocks on the head are drawn as skull models rather than items, so their type
            // and render type are kept and the head item state is cleared so that no item is drawn
            // there too.
            if (headStack.getItem() instanceof BlockItem blockItem
                    && blockItem.getBlock() instanceof AbstractSkullBlock abstractSkullBlock) {
                state.skullType = abstractSkullBlock.getType();
                ResolvableProfile resolvableProfile = headStack.get(DataComponents.PROFILE);
                // Player skulls with a profile use the cached skin's render type; other skulls,
                // and player skulls without a profile, use the default render type for their type.
                state.skullRenderType = state.skullType == SkullBlock.Types.PLAYER && resolvableProfile != null
                        ? this.playerSkinRenderCache.getOrDefault(resolvableProfile).renderType()
                        : SkullBlockRenderer.getSkullRenderType(state.skullType, null);
                state.headState.clear();
            } else {
                // Null skull fields tell submitLectern to draw the head slot as a plain item.
                state.skullType = null;
                state.skullRenderType = null;
                this.itemModelResolver.updateForTopItem(
                        state.headState,
                        headStack,
                        ItemDisplayContext.HEAD,
                        lecternBlockEntity.getLevel(),
                        null,
                        lecternBlockEntity.getBlockPos().hashCode()
                );
            }
        }
    }

    @Override
    public void submit(RenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        // With a statue present, the lectern itself is not drawn; the statue replaces it.
        if (state.statue == null) {
            lecternRenderer.submit(state, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }
        submitLectern(state, poseStack, submitNodeCollector, cameraRenderState);
    }

    /**
     * Draws the statue only while labels are shown and the camera is within the block radius; in
     * every case it then submits the label, which applies its own distance limit.
     */
    void submitLectern(RenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!ClientController.isLabelsShown()) {
            submitLabels(state, poseStack, collector, camera);
            return;
        }
        // Squared distances avoid a square root, and the product is computed in double so that
        // large radii cannot overflow int.
        if (camera.pos.distanceToSqr(Vec3.atCenterOf(state.blockPos)) > (double) ClientController.getBlockRadius() * ClientController.getBlockRadius()) {
            submitLabels(state, poseStack, collector, camera);
            return;
        }

        // levelScale grows by 0.5 per level: level 1 gives 1.0 and level 3 gives 2.0.
        float scale = levelScale(state.statue);
        // Facing names that are not matched, such as NORTH, leave the statue unrotated.
        float yRot = switch (state.statue.facing()) {
            case "EAST" -> 270;
            case "SOUTH" -> 180;
            case "WEST" -> 90;
            default -> 0;
        };
        poseStack.pushPose();
        poseStack.translate(0.5F, state.heightOffset, 0.5F);
        poseStack.rotateDegrees(Axis.YP, yRot);
        // Negative X and Y scales flip the stack into entity model space, and the -1.501 shift
        // then puts the model's feet at the translated origin.
        poseStack.scale(-scale, -scale, scale);
        poseStack.translate(0F, -1.501F, 0F);
        // StatueTextureCache derives the statue's texture from the skin texture and the material
        // block.
        collector.submitModel(statueModel, state.pose, poseStack,
                StatueTextureCache.getStatueTexture(state.skinTexture, state.statue.materialBlock()),
                state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        // Armor pieces share the statue's pose and pose stack, so they follow the limbs.
        for (int i = 0; i < 4; ++i) {
            this.submitEquipment(state, i, poseStack, collector);
        }

        if (state.cloakTexture != null) {
            collector.submitModel(
                    this.capeModel,
                    state.pose,
                    poseStack,
                    state.cloakTexture,
                    state.lightCoords,
                    OverlayTexture.NO_OVERLAY,
                    0
            );
        }

        this.submitHand(state, false, poseStack, collector);
        // Each hand pushes and pops its own transform, so the order of these two calls does not
        // matter.
        this.submitHand(state, true, poseStack, collector);

        if (state.skullType != null) {
            // When the factory returns null, computeIfAbsent stores nothing and the skull is
            // skipped this frame.
            SkullModelBase skullModelBase = this.skullModels.computeIfAbsent(state.skullType, t -> SkullBlockRenderer.createModel(this.entityModelSet, t));
            if (skullModelBase != null) {
                poseStack.pushPose();
                this.statueModel.transformHead(state.pose, poseStack);
                // Lifts the skull slightly and enlarges it 1.1875 times so it encloses the
                // statue's head.
                poseStack.translate(0.0F, 0.0625F, 0.0F);
                poseStack.scale(1.1875F, 1.1875F, 1.1875F);
                SkullBlockRenderer.submitSkull(0.0F, poseStack, collector, state.lightCoords, skullModelBase, state.skullRenderType, 0, null);
                poseStack.popPose();
            }
        } else if (!state.equipmentStacks[0].isEmpty() && !hasEquippableAsset(state.equipmentStacks[0], EquipmentSlot.HEAD)) {
            poseStack.pushPose();
            this.statueModel.transformHead(state.pose, poseStack);
            CustomHeadLayer.translateToHead(poseStack, CustomHeadLayer.Transforms.DEFAULT);
            state.headState.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
        // Pops the statue transform before the label, which is placed from the pose stack state
        // the caller passed in.
        poseStack.popPose();
        submitLabels(state, poseStack, collector, camera);
    }

    /**
     * Labels use their own radius from getRenderDistance. Leaving that radius marks the
     * random-line state out of range, and a label with no visible lines drops its state. RANDOM
     * mode shows one line and keeps that choice while the statue keeps rendering; other modes show
     * every visible line.
     */
    private void submitLabels(RenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        StatueText text = state.statue.topText();
        String statueId = state.statue.id();
        int radius = ClientController.getRenderDistance();
        Vec3 statueCenter = Vec3.atCenterOf(state.blockPos);
        long now = System.nanoTime();
        if (camera.pos.distanceToSqr(statueCenter) > (double) radius * radius) {
            CycleState prev = visibleCycles.get(statueId);
            if (prev != null && prev.inRange()) {
                // Only the first frame out of range writes, because later frames find inRange
                // already false.
                visibleCycles.put(statueId, new CycleState(state.statue.pos(), prev.index(), now, false));
            }
            return;
        }
        // Each distinct StatueText key is laid out once and then served from the LRU cache.
        TextLines layout = textLayoutCache.computeIfAbsent(text, this::buildTextLines);
        if (layout.visible().isEmpty()) {
            visibleCycles.remove(statueId);
            return;
        }
        List<Integer> shown = layout.visible();
        if (text.mode() == StatueText.RANDOM) {
            CycleState prev = visibleCycles.get(statueId);
            int index = prev == null ? -1 : prev.index();
            // Pick a new random line, avoiding the previous one, after coming back into range or a 2 s pause
            if (prev == null || !prev.inRange() || now - prev.lastSeenNanos() > 2_000_000_000L || !shown.contains(index)) {
                int candidates = shown.size();
                int pick = random.nextInt(candidates > 1 && shown.contains(index) ? candidates - 1 : candidates);
                if (candidates > 1 && shown.contains(index) && pick >= shown.indexOf(index)) {
                    pick++;
                }
                index = shown.get(pick);
            }
            // The timestamp is refreshed on every rendered frame, so the 2 s rule only fires after
            // the label has gone unrendered that long.
            visibleCycles.put(statueId, new CycleState(state.statue.pos(), index, now, true));
            shown = List.of(index);
        } else {
            // Non-random labels keep no cycle state.
            visibleCycles.remove(statueId);
        }

        float scale = levelScale(state.statue);
        // Text grows with the square root of the level: level 1 keeps the base 0.026666668, and
        // level 4 gives 1.08 times that, about 0.0288.
        float textScale = (float) (0.026666668 * (1.0 + 0.08 * (Math.sqrt(state.statue.level()) - 1.0)));
        // The background fits the chosen line in random mode, or the widest visible line
        // otherwise.
        int width = text.mode() == StatueText.RANDOM ? layout.lines()[shown.getFirst()].width() : layout.maxWidth();
        poseStack.pushPose();
        Vec3 offset = offsetFor(state.statue, state.pose);
        // Anchors the label at the head point from offsetFor, raised by 0.25 plus 0.03 per scale
        // unit, then turns it to face the camera.
        poseStack.translate(0.5 + offset.x, state.heightOffset + offset.y + 0.25 + 0.03 * scale, 0.5 + offset.z);
        poseStack.rotate(camera.orientation);
        poseStack.scale(textScale, -textScale, textScale);
        // Lines stack upward from zero, 10 units each: three lines start at -30 and sit at -30,
        // -20 and -10, with the background spanning -32 to 1.
        int top = -shown.size() * 10;
        collector.submitTextBackground(poseStack, -width / 2.0F - 3.0F, top - 2, width / 2.0F + 3.0F, 1.0F, 0x40000000, Font.DisplayMode.SEE_THROUGH, 15728880);
        for (int i = 0; i < shown.size(); ++i) {
            Glyphs line = layout.lines()[shown.get(i)];
            // Each line is drawn twice: a faint see-through pass so it shows through blocks, then
            // a normal opaque pass on top.
            collector.submitText(poseStack, -line.width() / 2.0F, top + i * 10, line.glyphs(), false, Font.DisplayMode.SEE_THROUGH, 15728880, 0x20FFFFFF, 0, 0);
            collector.submitText(poseStack, -line.width() / 2.0F, top + i * 10, line.glyphs(), false, Font.DisplayMode.NORMAL, 15728880, -1, 0, 0);
        }
        poseStack.popPose();
    }

    /**
     * Lays out only visible lines; hidden ones stay null in the array and are absent from the
     * index list, which is copied into an immutable list. Each line passes through LegacyFormatter
     * before its width is measured.
     */
    private TextLines buildTextLines(StatueText text) {
        Glyphs[] lines = new Glyphs[StatueText.LINE_COUNT];
        List<Integer> visible = new ArrayList<>(StatueText.LINE_COUNT);
        int maxWidth = 0;
        for (int i = 0; i < StatueText.LINE_COUNT; ++i) {
            String line = text.lines().get(i);
            if (!StatueText.visible(line)) {
                continue;
            }
            Component component = LegacyFormatter.toComponent(line);
            int width = this.font.width(component);
            lines[i] = new Glyphs(component.getVisualOrderText(), width);
            visible.add(i);
            maxWidth = Math.max(maxWidth, width);
        }
        return new TextLines(lines, List.copyOf(visible), maxWidth);
    }

    private static float levelScale(Statue statue) {
        return (statue.level() + 1) * 0.5F;
    }

    /**
     * Finds the label anchor that tracks the head. A point offset from the head is turned by head
     * yaw and pitch, then by body pitch about X and body yaw about Y, then by the facing, and is
     * finally scaled by the level. With every pose value at 0.5 and level 1, all the rotations are
     * zero and the result is (0, 2, 0).
     */
    private static Vec3 offsetFor(Statue statue, Pose pose) {
        double yaw = Math.toRadians(-45 + 90 * pose.get(Pose.HEAD_Y));
        double pitch = Math.toRadians(45 - 90 * pose.get(Pose.HEAD_X));
        double x = -0.5 * Math.sin(yaw) * Math.sin(pitch);
        double y = -1.5 - 0.5 * Math.cos(yaw);
        double z = -0.5 * Math.sin(yaw) * Math.cos(pitch);
        double rx = Math.toRadians(-30 + 60 * pose.get(Pose.BODY_Y));
        double ry = Math.toRadians(-45 + 90 * pose.get(Pose.BODY_X));
        double tempY = y * Math.cos(rx) - z * Math.sin(rx);
        double tempZ = y * Math.sin(rx) + z * Math.cos(rx);
        double rotatedX = x * Math.cos(ry) + tempZ * Math.sin(ry);
        double rotatedZ = -x * Math.sin(ry) + tempZ * Math.cos(ry);
        double facing = Math.toRadians(switch (statue.facing()) {
            case "EAST" -> 90;
            case "SOUTH" -> 0;
            case "WEST" -> 270;
            default -> 180;
        });
        double scale = levelScale(statue);
        return new Vec3(
                scale * (rotatedX * Math.cos(facing) - rotatedZ * Math.sin(facing)),
                -scale * tempY,
                scale * (-rotatedX * Math.sin(facing) - rotatedZ * Math.cos(facing))
        );
    }

    /**
     * Slots 0 to 3 map to head, chest, legs and feet; an item is drawn only when it is equippable
     * into exactly that slot and names an equipment asset.
     */
    private void submitEquipment(RenderState state, int slot, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
        EquipmentSlot equipmentSlot = switch (slot) {
            case 0 -> EquipmentSlot.HEAD;
            case 1 -> EquipmentSlot.CHEST;
            case 2 -> EquipmentSlot.LEGS;
            case 3 -> EquipmentSlot.FEET;
            default -> EquipmentSlot.FEET;
        };
        ItemStack stack = state.equipmentStacks[slot];
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null || equippable.slot() != equipmentSlot || equippable.assetId().isEmpty()) {
            return;
        }
        // Leg armor uses the leggings layer texture; every other slot uses the humanoid layer.
        EquipmentClientInfo.LayerType layer = slot == 2 ? EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS : EquipmentClientInfo.LayerType.HUMANOID;
        this.equipmentLayerRenderer.renderLayers(
                layer,
                equippable.assetId().orElseThrow(),
                this.equipmentRenderers[slot],
                state.pose,
                stack,
                poseStack,
                submitNodeCollector,
                state.lightCoords,
                0
        );
    }

    private static boolean hasEquippableAsset(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.slot() == slot && equippable.assetId().isPresent();
    }

    /**
     * Places the item in the hand through the statue model's arm transform. Non-block items then
     * swing with the LEFT_ITEM or RIGHT_ITEM pose value, mirrored for the left hand, while block
     * items keep a fixed grip.
     */
    private void submitHand(RenderState state, boolean leftHand, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
        ItemStackRenderState itemStackRenderState = leftHand ? state.leftHandState : state.rightHandState;
        if (itemStackRenderState.isEmpty()) {
            return;
        }
        Pose pose = state.pose;
        poseStack.pushPose();
        this.statueModel.transformArm(pose, leftHand, poseStack);
        poseStack.rotateDegrees(Axis.XP, -90.0F);
        poseStack.rotateDegrees(Axis.YP, 180.0F);
        poseStack.translate((leftHand ? -1.0F : 1.0F) / 16.0F, 0.125F, -0.625F);
        float useProgress = pose.get(leftHand ? Pose.LEFT_ITEM : Pose.RIGHT_ITEM);
        float adjustedUse = leftHand ? 1.0F - useProgress : useProgress;
        if (!(state.equipmentStacks[leftHand ? 5 : 4].getItem() instanceof BlockItem)) {
            // The forward push peaks mid-swing: adjustedUse 0.5 gives a 0.125 lift, a -0.175 push
            // and a 90° turn, while 0 gives none of these and 1 gives a 0.25 lift, no push and a
            // 180° turn.
            poseStack.translate(0.0F, adjustedUse * 0.25F, -0.35F * (0.5F - Math.abs(0.5F - adjustedUse)));
            poseStack.rotateDegrees(Axis.XP, adjustedUse * 180.0F);
        }

        itemStackRenderState.submit(poseStack, submitNodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(LecternBlockEntity lectern) {
        return computeBounds(lectern);
    }

    @Override
    public int getViewDistance() {
        return ClientController.getViewDistance();
    }

    /**
     * Renders even when the lectern block is off screen, since the statue and label can reach well
     * past it.
     */
    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public boolean shouldRender(LecternBlockEntity lecternBlockEntity, Vec3 cameraPos) {
        // Lectern positions with a statue use the interface default check; plain lecterns keep the
        // vanilla lectern's own decision.
        boolean replaced = ClientController.labelAt(lecternBlockEntity.getBlockPos()) != null
                || ClientController.visibleLabelAt(lecternBlockEntity.getBlockPos()) != null;
        return replaced ? BlockEntityRenderer.super.shouldRender(lecternBlockEntity, cameraPos) : lecternRenderer.shouldRender(lecternBlockEntity, cameraPos);
    }

    /**
     * Covers the statue and its label, so culling keeps them while any part is visible. At level 1
     * the scale is 1 and the horizontal half-width is 2.0, or 9 with visible text. Animated
     * statues use -1 and +1 instead of the static height offset, because their height changes
     * between frames.
     */
    AABB computeBounds(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        Statue state = ClientController.labelAt(pos);
        if (state == null) {
            state = ClientController.visibleLabelAt(pos);
        }
        if (state == null) {
            return new AABB(pos);
        }
        double scale = levelScale(state);
        double horizontal = 0.5 + 1.5 * scale;
        if (state.topText().visible()) {
            horizontal = Math.max(horizontal, scale + 8);
        }
        return new AABB(pos.getX() + 0.5 - horizontal,
                pos.getY() - scale + (state.animation().getFrames().isEmpty() ? state.heightOffset() : -1),
                pos.getZ() + 0.5 - horizontal,
                pos.getX() + 0.5 + horizontal,
                pos.getY() + 2.5 * scale
                        + (state.animation().getFrames().isEmpty() ? state.heightOffset() : 1)
                        + (state.topText().visible() ? 3 : 0),
                pos.getZ() + 0.5 + horizontal);
    }

    /**
     * Per-frame data written by fillRenderState; equipmentStacks follows the slot order from 0 for
     * the head to 5 for the left hand, and a null statue means a plain lectern.
     */
    static final class RenderState extends LecternRenderState {
        Pose pose;
        float heightOffset;
        Statue statue;
        Identifier skinTexture;
        Identifier cloakTexture;
        ItemStack[] equipmentStacks = new ItemStack[6];
        ItemStackRenderState rightHandState = new ItemStackRenderState();
        ItemStackRenderState leftHandState = new ItemStackRenderState();
        ItemStackRenderState headState = new ItemStackRenderState();
        SkullBlock.Type skullType;
        RenderType skullRenderType;
    }

    private record Glyphs(FormattedCharSequence glyphs, int width) {}
    private record TextLines(Glyphs[] lines, List<Integer> visible, int maxWidth) {}
    /**
     * pos is a packed block position, read back with BlockPos.of; index is a line number in the
     * StatueText, not a position in the visible list.
     */
    private record CycleState(long pos, int index, long lastSeenNanos, boolean inRange) {}
}
