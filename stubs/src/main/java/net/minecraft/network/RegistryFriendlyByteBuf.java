// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.network;

import java.util.Arrays;

/** Bytes written at the end and read from the front. */
public class RegistryFriendlyByteBuf {
    /**
     * A growable byte array with no registry access, unlike the game's buffer, which wraps a Netty
     * ByteBuf together with the registries.
     */
    private byte[] bytes;
    private int readIndex, writeIndex;

    public RegistryFriendlyByteBuf() { this(new byte[0]); }

    public RegistryFriendlyByteBuf(byte[] content) {
        bytes = content.clone();
        writeIndex = bytes.length;
    }

    public int readableBytes() { return writeIndex - readIndex; }

    public void readBytes(byte[] target) {
        if (target.length > readableBytes()) throw new IndexOutOfBoundsException("Not enough readable bytes");
        System.arraycopy(bytes, readIndex, target, 0, target.length);
        readIndex += target.length;
    }

    public void writeBytes(byte[] source) {
        if (writeIndex + source.length > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(2 * bytes.length, writeIndex + source.length));
        System.arraycopy(source, 0, bytes, writeIndex, source.length);
        writeIndex += source.length;
    }

    /** The readable bytes, left unread. */
    public byte[] toByteArray() { return Arrays.copyOfRange(bytes, readIndex, writeIndex); }
}
