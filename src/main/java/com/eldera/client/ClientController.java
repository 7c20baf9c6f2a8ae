/*
 * Holds the client-side state of the statue feature: a map of labels keyed by packed block
 * position, plus display settings and limits that the server sends. handlePacket decodes each
 * server payload and updates that state, forwards updates to an open editor or equipment screen,
 * and marks chunk sections dirty so changed barrels and lecterns are rebuilt. onClientTick detects
 * a level change, prunes globally rendered barrels without labels, counts down a pending equipment
 * request and repeats a Clear request until the server answers with Reset. reset restores every
 * setting to its initial value on level change, login and logout.
 */
package com.eldera.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import com.eldera.settings.PacketCodec;
import com.eldera.settings.Statue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

final class ClientController {
    private static final PacketCodec.TextureCacheLimits DEFAULT_TEXTURE_LIMITS = new PacketCodec.TextureCacheLimits(256, 16);

    /**
     * Keyed by BlockPos.asLong; storeLabel admits only labels whose dimension matches the current
     * level.
     */
    private static final Map<Long, Statue> labels = new ConcurrentHashMap<>();

    private static ClientLevel level;
    private static int tickCount;
    private static boolean handshakeDone;
    private static boolean showLabels = true;
    private static boolean showNames = true;
    private static boolean headSkinsEnabled;
    private static boolean statusShown;
    private static int blockRadius = 128;
    static boolean animationsEnabled;
    static boolean editorEnabled;
    private static int renderDistance = 16;
    private static String helpUrl = "https://minecraft.tools/ru/color-code.php";
    private static PacketCodec.UpgradeConfig config = createDefaultConfig();
    /**
     * Label waiting for the server to open its equipment container; cleared when that screen opens
     * or when pendingTicks runs out.
     */
    private static Statue pendingLabel;
    private static int pendingTicks;

    private ClientController() {}

    static Statue labelAt(BlockPos pos) {
        // Returns null while the server has hidden labels, even if one is stored at this position.
        return showLabels ? labels.get(pos.asLong()) : null;
    }

    static Statue visibleLabelAt(BlockPos pos) {
        // Unlike labelAt, this ignores showLabels and only requires the label's top text to report
        // visible.
        Statue label = labels.get(pos.asLong());
        return label != null && label.topText().visible() ? label : null;
    }

    static boolean isLabelsShown() {
        return showLabels;
    }

    static List<BlockPos> positionsNear(BlockPos origin) {
        if (!showLabels) {
            return List.of();
        }

        List<BlockPos> positions = new ArrayList<>();
        for (Long key : labels.keySet()) {
            BlockPos pos = BlockPos.of(key);
            // Half-open 16-block cube starting at origin: for origin x=16 the test keeps x from 16
            // to 31, and likewise for y and z.
            if (pos.getX() >= origin.getX() && pos.getX() < origin.getX() + 16
                    && pos.getY() >= origin.getY() && pos.getY() < origin.getY() + 16
                    && pos.getZ() >= origin.getZ() && pos.getZ() < origin.getZ() + 16) {
                positions.add(pos);
            }
        }

        return positions;
    }

    static int getViewDistance() {
        // With the defaults 128 and 16 this gives 128.
        return Math.max(blockRadius, renderDistance);
    }

    static int getRenderDistance() {
        return renderDistance;
    }

    static int getBlockRadius() {
        return blockRadius;
    }

    static String getHelpUrl() {
        return helpUrl;
    }

    static boolean isStatusShown() {
        return statusShown;
    }

    static boolean isNamesShown() {
        return showNames;
    }

    static boolean isHeadSkinsEnabled() {
        return headSkinsEnabled;
    }

    static PacketCodec.UpgradeConfig getConfig() {
        return config;
    }

    private static PacketCodec.UpgradeConfig createDefaultConfig() {
        // rangeClosed(2, 20) scaled by ten yields the nineteen values 20, 30, ..., 200.
        return new PacketCodec.UpgradeConfig(20, IntStream.rangeClosed(2, 20).map(value -> value * 10).boxed().toList(), List.of());
    }

    static boolean sendRequest(PacketCodec.Packet packet) {
        Minecraft minecraft = Minecraft.getInstance();
        // Returns false without sending when there is no connection or the server did not register
        // the mod channel.
        if (minecraft.getConnection() == null || !minecraft.getConnection().hasChannel(EldeRaPayload.TYPE)) {
            return false;
        }

        minecraft.getConnection().send(new ServerboundCustomPayloadPacket(new EldeRaPayload(PacketCodec.encode(packet))));
        return true;
    }

    static boolean requestEquipment(Statue label) {
        // The request goes out as a StatueRemove carrying the label's dimension, position and id;
        // nothing is remembered if it could not be sent.
        if (!sendRequest(new PacketCodec.StatueRemove(label.dimension(), label.pos(), label.id()))) {
            return false;
        }

        pendingLabel = label;
        // onClientTick counts this down, so the equipment screen must open within 100 client ticks
        // to be replaced.
        pendingTicks = 100;
        return true;
    }

    static void onScreenOpening(ScreenEvent.Opening event) {
        // Only a container screen with this exact title is swapped for EquipmentMenu, and only
        // while a request is pending.
        if (pendingLabel != null
                && event.getNewScreen() instanceof ContainerScreen screen
                && screen.getTitle().getString().equals("EldeRa:Equipment")) {
            event.setNewScreen(new EquipmentMenu((ChestMenu) screen.getMenu(), pendingLabel));
            pendingLabel = null;
            pendingTicks = 0;
        }
    }

    static void handlePacket(byte[] data) {
        PacketCodec.Packet packet;
        try {
            packet = PacketCodec.decode(data);
        } catch (IOException | IllegalArgumentException exception) {
            // Payloads that fail to decode are dropped silently.
            return;
        }

        switch (packet) {
            // Reset clears all labels and stops the repeated Clear requests sent from
            // onClientTick.
            case PacketCodec.Reset ignored -> {
                clearLabels();
                handshakeDone = true;
            }
            case PacketCodec.StatueSync sync -> {
                Statue label = sync.state();
                storeLabel(label);
                // The stored label is also pushed into whichever of the two screens is open.
                if (Minecraft.getInstance().gui.screen() instanceof PoseEditorScreen editor) {
                    editor.applyServerUpdate(label);
                } else if (Minecraft.getInstance().gui.screen() instanceof EquipmentMenu menu) {
                    menu.applyServerUpdate(label);
                }
            }
            case PacketCodec.Location remove -> {
                // Sections are refreshed only when a label for the current dimension was actually
                // removed.
                if (remove.dimension().equals(getDimensionKey()) && labels.remove(remove.pos()) != null) {
                    refreshSection(remove.pos());
                }
            }
            case PacketCodec.Clear ignored -> {}
            case PacketCodec.SkinTemplate skinTemplate -> {
                SkinRegistry.setTemplate(skinTemplate.urlTemplate());
                // Cached render infos point at textures resolved under the previous template, so
                // they are dropped.
                SkinRenderCache.clear();
            }
            case PacketCodec.CloakTemplate cloakTemplate -> CloakTextures.setTemplate(cloakTemplate.urlTemplate());
            case PacketCodec.Visibility visibility -> {
                if (showLabels != visibility.visible()) {
                    showLabels = visibility.visible();
                    // Every labeled section is marked dirty so its geometry is built again under
                    // the new setting.
                    labels.keySet().forEach(ClientController::refreshSection);
                }
            }
            case PacketCodec.ShowFlag names -> showNames = names.visible();
            case PacketCodec.EnabledFlag enabled -> {
                headSkinsEnabled = enabled.enabled();
                if (!enabled.enabled()) {
                    // With head skins off, resolveSkin returns the originals, and stale entries
                    // must not come back when it is turned on again.
                    SkinRenderCache.clear();
                }
            }
            case PacketCodec.StatueRenderDistance blocks -> blockRadius = blocks.blocks();
            case PacketCodec.TextSettings settings -> {
                editorEnabled = settings.editorEnabled();
                renderDistance = settings.renderDistance();
                helpUrl = settings.helpUrl();
            }
            case PacketCodec.TextureCacheLimits limits -> applyTextureLimits(limits);
            case PacketCodec.Enabled enabled -> statusShown = enabled.enabled();
            case PacketCodec.UpgradeConfig upgradeConfig -> {
                config = upgradeConfig;
                if (Minecraft.getInstance().gui.screen() instanceof PoseEditorScreen editor) {
                    editor.refreshUpgradeButton();
                }
            }
            case PacketCodec.StatueIdentity created -> {}
            case PacketCodec.StatueSpawn open -> {
                storeLabel(open.state());
                // The state is stored first, so the label map already holds it when the editor
                // opens.
                Minecraft.getInstance().gui.setScreen(new PoseEditorScreen(open.state()));
            }
            case PacketCodec.StatueData added -> {
            }
            case PacketCodec.StatueRemove ignored -> {
            }
            case PacketCodec.StatueSelect select -> {
            }
            case PacketCodec.AnimationPlay animationPlay -> {
            }
            case PacketCodec.Toggle toggle -> animationsEnabled = toggle.enabled();
            case PacketCodec.AnimationLimit animationLimit -> Minecraft.getInstance().gui.setScreen(new PoseEditorScreen(animationLimit.state(), animationLimit.limit()));
            case PacketCodec.StatueDelete statueDelete -> {
            }
            case PacketCodec.StatueTextUpdate statueText -> {
            }
            case PacketCodec.StatueReset topText -> Minecraft.getInstance().gui.setScreen(new TopTextScreen(topText.state()));
            case PacketCodec.Message message -> {
                // Messages arriving while neither screen is open are discarded.
                if (Minecraft.getInstance().gui.screen() instanceof PoseEditorScreen editor) {
                    editor.showError(message.message());
                } else if (Minecraft.getInstance().gui.screen() instanceof EquipmentMenu menu) {
                    menu.showMessage(message.message());
                }
            }
        }
    }

    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Any change of level reference, including leaving one, resets all state before the new
        // level is tracked.
        if (minecraft.level != level) {
            reset();
            level = minecraft.level;
        }

        if (minecraft.level == null || minecraft.player == null || minecraft.getConnection() == null) {
            return;
        }

        // The counterpart to storeLabel: a barrel leaves the globally rendered set once no label
        // exists at its position.
        minecraft.level.getGloballyRenderedBlockEntities().removeIf(blockEntity ->
                blockEntity instanceof BarrelBlockEntity && !labels.containsKey(blockEntity.getBlockPos().asLong()));
        tickCount++;

        CameraRenderState cameraRenderState = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        if (cameraRenderState.initialized) {
            // Uses the camera position from the last rendered frame, and only after the camera
            // state is initialized.
            LecternDisplayRenderer.markOutOfRange(cameraRenderState.pos, renderDistance);
        }

        // Pre-decrement: with one tick left, the pending label is dropped on this tick.
        if (pendingTicks > 0 && --pendingTicks == 0) {
            pendingLabel = null;
        }

        // Keep asking the server every 40 ticks until it answers with a reset.
        if (!handshakeDone
                && tickCount >= 20
                && (tickCount - 20) % 40 == 0
                && minecraft.getConnection().hasChannel(EldeRaPayload.TYPE)) {
            // First sent at tickCount 20, then at 60, 100 and so on, only while the channel is
            // registered.
            sendRequest(new PacketCodec.Clear());
        }
    }

    static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        reset();
        level = Minecraft.getInstance().level;
    }

    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
        level = null;
    }

    /**
     * Mirrors the field initializers; level is left to the caller, which sets it right after.
     */
    private static void reset() {
        clearLabels();
        SkinRegistry.clearSkins();
        StatueTextureCache.reset();
        SkinRenderCache.clear();
        CloakTextures.clearCloaks();
        // Texture limits fall back to 256 ready and 16 loading until the server sends its own.
        applyTextureLimits(DEFAULT_TEXTURE_LIMITS);
        StatueStackCache.clearCache();
        LecternDisplayRenderer.clearVisibleCache();
        tickCount = 0;
        handshakeDone = false;
        showLabels = true;
        showNames = true;
        headSkinsEnabled = false;
        statusShown = false;
        blockRadius = 128;
        renderDistance = 16;
        animationsEnabled = false;
        editorEnabled = false;
        helpUrl = "https://minecraft.tools/ru/color-code.php";
        config = createDefaultConfig();
        pendingLabel = null;
        pendingTicks = 0;
    }

    private static void applyTextureLimits(PacketCodec.TextureCacheLimits limits) {
        SkinRegistry.applyLimits(limits);
        CloakTextures.applyLimits(limits);
    }

    private static void storeLabel(Statue label) {
        if (!label.dimension().equals(getDimensionKey())) {
            return;
        }

        Statue previous = labels.put(label.pos(), label);
        ClientLevel currentLevel = Minecraft.getInstance().level;
        // Registering the barrel as globally rendered keeps it from being limited to its own
        // section's visibility.
        if (currentLevel != null && currentLevel.getBlockEntity(BlockPos.of(label.pos())) instanceof BarrelBlockEntity blockEntity) {
            currentLevel.getGloballyRenderedBlockEntities().add(blockEntity);
        }
        // Only a position not seen before marks its section dirty; replacing an existing label
        // does not.
        if (previous == null) {
            refreshSection(label.pos());
        }
    }

    private static String getDimensionKey() {
        ClientLevel level = Minecraft.getInstance().level;
        return level == null ? "" : level.dimension().identifier().toString();
    }

    private static void clearLabels() {
        // Keys are copied before clearing so each section is rebuilt after the map is already
        // empty.
        Set<Long> positions = new HashSet<>(labels.keySet());
        labels.clear();
        positions.forEach(ClientController::refreshSection);
    }

    private static void refreshSection(long packedPosition) {
        ClientLevel currentLevel = Minecraft.getInstance().level;
        if (currentLevel == null) {
            return;
        }

        BlockPos pos = BlockPos.of(packedPosition);
        // Because && binds tighter than ||, this returns when the chunk is not loaded or the block
        // is neither a barrel nor a lectern.
        if (!currentLevel.hasChunkAt(pos)
                || !currentLevel.getBlockState(pos).is(Blocks.BARREL)
                && !currentLevel.getBlockState(pos).is(Blocks.LECTERN)) {
            return;
        }

        // The arithmetic shift floors toward negative infinity: x=-17 gives section -2, x=17 gives
        // section 1.
        currentLevel.setSectionDirtyWithNeighbors(
                pos.getX() >> 4,
                pos.getY() >> 4,
                pos.getZ() >> 4
        );
    }
}
