/*
 * Wraps an opaque byte array as a custom network payload. The codec writes the bytes raw with no
 * length prefix, and decoding takes every readable byte left in the buffer as the payload.
 */
package com.eldera.client;

import com.eldera.settings.PacketCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EldeRaPayload(byte[] data) implements CustomPacketPayload {
    public static final Type<EldeRaPayload> TYPE = new Type<>(Identifier.parse(PacketCodec.NAMESPACE));
    public static final StreamCodec<RegistryFriendlyByteBuf, EldeRaPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBytes(payload.data),
            buf -> {
                int count = buf.readableBytes();
                // The payload's size is whatever remains in the buffer, so this size check throws
                // before any array is allocated for an oversized packet.
                if (count > PacketCodec.MAX_PACKET_BYTES) throw new IllegalArgumentException("EldeRa packet too large");
                byte[] bytes = new byte[count];
                buf.readBytes(bytes);
                return new EldeRaPayload(bytes);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
