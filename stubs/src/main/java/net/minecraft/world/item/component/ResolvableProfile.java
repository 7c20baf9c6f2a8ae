// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item.component;

import java.util.Optional;

public record ResolvableProfile(Optional<String> name) {
    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(Optional.of(name)); }
}
