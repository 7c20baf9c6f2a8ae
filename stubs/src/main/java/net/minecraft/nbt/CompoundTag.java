// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Named values: numbers, strings, lists, arrays and nested compounds. */
public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Any object is stored here; the game's put takes only tags.
     */
    public void put(String key, Object value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putByte(String key, byte value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public Optional<CompoundTag> getCompound(String key) { return get(key, CompoundTag.class); }

    public Optional<String> getString(String key) { return get(key, String.class); }

    public Optional<Byte> getByte(String key) { return get(key, Number.class).map(Number::byteValue); }

    public Optional<Integer> getInt(String key) { return get(key, Number.class).map(Number::intValue); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Only nested compounds are copied; lists and arrays stay shared with the original,
        // whereas the game's copy is deep.
        values.forEach((key, value) -> copy.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }

    @Override
    public boolean equals(Object other) { return other instanceof CompoundTag tag && values.equals(tag.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
