// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.core;

/** The registries a level knows; items come from BuiltInRegistries here. */
public final class RegistryAccess {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    private RegistryAccess() {}
}
