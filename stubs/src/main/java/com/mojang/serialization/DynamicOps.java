// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.serialization;

/** The format values are read from. */
public interface DynamicOps<T> {}
