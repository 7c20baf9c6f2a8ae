// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** A colour (or none) and the set of decorations in force. */
public record Style(ChatFormatting color, Set<ChatFormatting> decorations) {
    public static final Style EMPTY = new Style(null, Set.of());

    /** A colour or reset clears the decorations; a decoration adds to them. */
    public Style applyLegacyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) return EMPTY;
        if (formatting.isColor()) return new Style(formatting, Set.of());
        Set<ChatFormatting> next = decorations.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(decorations);
        next.add(formatting);
        return new Style(color, Set.copyOf(next));
    }

    /**
     * Minecraft's applyFormat keeps the decorations when it sets a colour; this one clears them,
     * as the legacy rule does.
     */
    public Style applyFormat(ChatFormatting formatting) { return applyLegacyFormat(formatting); }
}
