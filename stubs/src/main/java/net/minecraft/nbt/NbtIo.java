// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads the binary NBT format: a named root compound of typed, named values. */
public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        if (input.readByte() != 10) throw new IOException("Root tag must be a compound");
        input.readUTF();
        return readCompound(input, accounter, 0);
    }

    private static CompoundTag readCompound(DataInput input, NbtAccounter accounter, int depth) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type; (type = input.readByte()) != 0; ) {
            String name = input.readUTF();
            accounter.accountBytes(36L + 2L * name.length());
            tag.put(name, readPayload(type, input, accounter, depth + 1));
        }
        return tag;
    }

    private static Object readPayload(int type, DataInput input, NbtAccounter accounter, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT too deep");
        accounter.accountBytes(8);
        return switch (type) {
            case 1 -> input.readByte();
            case 2 -> input.readShort();
            case 3 -> input.readInt();
            case 4 -> input.readLong();
            case 5 -> input.readFloat();
            case 6 -> input.readDouble();
            case 8 -> input.readUTF();
            // Byte, int and long arrays all come back as long[] here, so they cannot be told
            // apart, unlike the game's separate array tags.
            case 7, 11, 12 -> {
                int length = input.readInt();
                accounter.accountBytes((long) length * (type == 7 ? 1 : type == 11 ? 4 : 8));
                long[] values = new long[length];
                for (int i = 0; i < length; i++) values[i] = type == 7 ? input.readByte() : type == 11 ? input.readInt() : input.readLong();
                yield values;
            }
            // A list comes back as a plain java.util.List rather than a list tag as in the game.
            case 9 -> {
                int elementType = input.readByte(), length = input.readInt();
                accounter.accountBytes(4L * length);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < length; i++) list.add(readPayload(elementType, input, accounter, depth + 1));
                yield list;
            }
            case 10 -> readCompound(input, accounter, depth);
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }
}
