// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/**
 * No conversion methods are given here, unlike the game's NbtOps.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
