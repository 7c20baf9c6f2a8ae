// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
