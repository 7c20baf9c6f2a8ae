// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.nbt;

public final class NbtAccounter {
    private final long quota;
    private long used;

    private NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter create(long quota) { return new NbtAccounter(quota); }

    public void accountBytes(long bytes) {
        used += bytes;
        // Going over the quota throws IllegalStateException in this stub, where the game throws
        // its own NbtAccounterException.
        if (used > quota) throw new IllegalStateException("NBT tag is larger than " + quota + " bytes");
    }
}
