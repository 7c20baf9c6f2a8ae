/*
 * Turns a string with legacy formatting codes into one chat component. Each run of text between
 * recognised codes becomes a literal child, styled by every code applied up to that point.
 */
package com.eldera.client;

import com.eldera.settings.StatueText;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

final class LegacyFormatter {
    private LegacyFormatter() {
    }

    static Component toComponent(String text) {
        MutableComponent result = Component.empty();
        Style style = Style.EMPTY;
        int start = 0;
        // Stopping one short of the end means a marker in the last position has no code character
        // and stays in the text.
        for (int i = 0; i + 1 < text.length(); i++) {
            if (!StatueText.hasFormatCode(text, i)) continue;
            ChatFormatting formatting = ChatFormatting.getByCode(text.charAt(i + 1));
            // An unrecognised code character is skipped here, so both the marker and that
            // character remain in the visible text.
            if (formatting == null) continue;
            if (i > start) result.append(Component.literal(text.substring(start, i)).setStyle(style));
            style = style.applyLegacyFormat(formatting);
            // skip the code character as well
            start = ++i + 1;
        }
        // This adds the text after the last code. An empty string, or one that ends on a code,
        // adds nothing here.
        if (start < text.length()) result.append(Component.literal(text.substring(start)).setStyle(style));
        return result;
    }
}
