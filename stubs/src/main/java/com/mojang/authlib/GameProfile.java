// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
