// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The connection to a server that offers the given payload channels. */
public class ClientPacketListener {
    private final Set<Identifier> serverChannels;
    /** What the client sent, in order. */
    public final List<ServerboundCustomPayloadPacket> sent = new ArrayList<>();

    public ClientPacketListener(Set<Identifier> serverChannels) { this.serverChannels = Set.copyOf(serverChannels); }

    /** True when both sides registered the channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return serverChannels.contains(type.id()) && NetworkRegistry.get(type.id()) != null;
    }

    public void send(ServerboundCustomPayloadPacket packet) {
        if (!hasChannel(packet.payload().type())) throw new IllegalStateException("Channel not negotiated: " + packet.payload().type().id());
        // Nothing is written to a connection here: the packet is only kept in sent, whereas the
        // host sends it to the server.
        sent.add(packet);
    }

    /** The bytes of each payload sent on a channel, written by that channel's codec. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> List<byte[]> sentBytes(Identifier channel) {
        NetworkRegistry.Registration<T> registration = (NetworkRegistry.Registration<T>) NetworkRegistry.get(channel);
        List<byte[]> bytes = new ArrayList<>();
        for (ServerboundCustomPayloadPacket packet : sent) {
            if (!packet.payload().type().id().equals(channel)) continue;
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            registration.codec().encode(buffer, (T) packet.payload());
            bytes.add(buffer.toByteArray());
        }
        return bytes;
    }

    /**
     * A payload from the server: decoded by the channel's codec and given to its client handler.
     * Returns false where the channel is unknown or the bytes do not decode (the payload is dropped).
     */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> boolean handleCustomPayload(Identifier channel, byte[] bytes) {
        NetworkRegistry.Registration<T> registration = (NetworkRegistry.Registration<T>) NetworkRegistry.get(channel);
        if (registration == null || !serverChannels.contains(channel)) return false;
        T payload;
        try {
            payload = registration.codec().decode(new RegistryFriendlyByteBuf(bytes));
        } catch (RuntimeException exception) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        registration.clientHandler().handle(payload, task -> CompletableFuture.runAsync(task, minecraft::execute));
        return true;
    }
}
