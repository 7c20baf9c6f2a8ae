// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<A>(Optional<A> result, String error) {
    public static <A> DataResult<A> success(A value) { return new DataResult<>(Optional.of(value), null); }

    public static <A> DataResult<A> error(String message) { return new DataResult<>(Optional.empty(), message); }
}
