// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.serialization;

import java.util.Map;

/** Reads a value from the fields of a JSON object. */
public interface MapCodec<A> {
    A decode(Map<String, String> fields);

    static <A> MapCodec<A> unit(A value) { return fields -> value; }
}
