// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is six pixels wide and nine high. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    /**
     * Widths count UTF-16 chars here, while Minecraft's font sums each glyph's own advance.
     */
    public int width(String text) { return CHAR_WIDTH * text.length(); }

    public int width(Component text) { return width(text.getVisualOrderText()); }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
