// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** Values by id; an unknown id gives the default value. */
public final class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Supplier<T> defaultValue;

    public Registry(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

    public void register(Identifier id, T value) { values.put(id, value); }

    public Optional<T> getOptional(Identifier id) {
        defaultValue.get(); // loading the default's class registers the values
        return Optional.ofNullable(values.get(id));
    }

    public T getValue(Identifier id) { return getOptional(id).orElseGet(defaultValue); }
}
