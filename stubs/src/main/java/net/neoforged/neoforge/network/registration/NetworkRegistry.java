// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The payload channels registered by mods, by id. */
public final class NetworkRegistry {
    /**
     * Keyed by payload id alone, whereas NeoForge keeps a separate table of registrations for each
     * connection protocol.
     */
    private static final Map<Identifier, Registration<?>> CHANNELS = new HashMap<>();

    private NetworkRegistry() {}

    static void register(Registration<?> registration) {
        if (CHANNELS.putIfAbsent(registration.type().id(), registration) != null)
            throw new IllegalStateException("Channel registered twice: " + registration.type().id());
    }

    public static Registration<?> get(Identifier channel) { return CHANNELS.get(channel); }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler, IPayloadHandler<T> serverHandler,
            String version, boolean optional) {}
}
