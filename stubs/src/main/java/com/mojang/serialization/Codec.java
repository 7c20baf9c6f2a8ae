// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
