// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

public record RegistryOps<T>(DynamicOps<T> delegate, RegistryAccess registries) implements DynamicOps<T> {
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) { return new RegistryOps<>(delegate, registries); }
}
