/*
 * Client-only entry point that wires the mod into NeoForge. Mod-bus listeners register the network
 * payload, the barrel and lectern block-entity renderers, block-model replacement and the statue
 * item model, while game-bus listeners route screen, tick, login, logout, section-geometry and
 * tooltip events to the classes that handle them.
 */
package com.eldera.client;

import com.eldera.settings.PacketCodec;

import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(value = EldeRa.MOD_ID, dist = Dist.CLIENT)
public final class EldeRa {
    public static final String MOD_ID = "eldera";

    public EldeRa(IEventBus modBus) {
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::registerRenderers);
        modBus.addListener(OverrideBlockStateModel::replaceBlockModels);
        modBus.addListener(this::registerModelRenderers);
        NeoForge.EVENT_BUS.addListener(ClientController::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(ClientController::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientController::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(ClientController::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(OverrideBlockStateModel::onAddSectionGeometry);
        NeoForge.EVENT_BUS.addListener(StatueTooltip::appendLevelTooltip);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Marked optional so connecting still works with servers that lack the channel; the
        // version string comes from PacketCodec.PROTOCOL_VERSION.
        PayloadRegistrar registrar = event.registrar(Integer.toString(PacketCodec.PROTOCOL_VERSION)).optional();
        registrar.playBidirectional(
                EldeRaPayload.TYPE,
                EldeRaPayload.CODEC,
                (packet, context) -> context.enqueueWork(() -> ClientController.handlePacket(packet.data())),
                (packet, context) -> {}
        );
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(BlockEntityTypes.LECTERN, LecternDisplayRenderer::new);
        // Barrels reuse the lectern display through BarrelRenderer.
        event.registerBlockEntityRenderer(BlockEntityTypes.BARREL, BarrelRenderer::new);
    }

    private void registerModelRenderers(RegisterSpecialModelRendererEvent event) {
        event.register(StatueItemRenderer.statueItemModel, StatueItemRenderer.Unbaked.MAP_CODEC);
    }
}
