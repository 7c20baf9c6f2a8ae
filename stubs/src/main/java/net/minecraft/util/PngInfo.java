// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public record PngInfo(int width, int height) {
    private static final long SIGNATURE = 0x89504E470D0A1A0AL;

    /** Reads the size from the IHDR chunk that must follow the PNG signature. */
    public static PngInfo fromBytes(byte[] bytes) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        if (bytes.length < 24 || buffer.getLong(0) != SIGNATURE || buffer.getInt(12) != 0x49484452)
            throw new IOException("Bad PNG header");
        return new PngInfo(buffer.getInt(16), buffer.getInt(20));
    }
}
