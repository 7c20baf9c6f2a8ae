/*
 * Describes one equipment slot as an id, opaque data bytes and an optional profile. The data array
 * is cloned on the way in and on the way out, so no caller can change a stored item. equals and
 * hashCode compare array contents, so items holding equal bytes are equal.
 */
package com.eldera.settings;

import java.util.Arrays;
import java.util.Objects;

public final class StatueItem {
    public static final StatueItem EMPTY = new StatueItem("", new byte[0]);
    private final String id, profile;
    private final byte[] data;

    public StatueItem(String id, byte[] data) {
        this(id, data, "");
    }

    public StatueItem(String id, byte[] data, String profile) {
        this.id = Objects.requireNonNull(id);
        this.data = Objects.requireNonNull(data).clone();
        this.profile = Objects.requireNonNull(profile);
        // A profile is allowed only on a player head whose profile passes
        // SkinUrls.isValidNickname. An empty id marks the EMPTY slot.
        if (id.length() > 128 || data.length > 4096 || !profile.isEmpty()
                && (!id.equals("minecraft:player_head") || !SkinUrls.isValidNickname(profile)))
            throw new IllegalArgumentException("Invalid statue item");
    }

    public String getId() { return id; }

    public byte[] getData() { return data.clone(); }

    public String getProfile() { return profile; }

    public boolean isEmpty() { return id.isEmpty(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof StatueItem item && id.equals(item.id) && Arrays.equals(data, item.data)
                && profile.equals(item.profile);
    }

    @Override
    public int hashCode() { return 31 * (31 * id.hashCode() + Arrays.hashCode(data)) + profile.hashCode(); }
}
