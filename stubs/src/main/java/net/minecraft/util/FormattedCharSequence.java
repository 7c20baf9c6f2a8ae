// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** Text in display order as runs of characters, each with its style. */
public record FormattedCharSequence(List<Run> runs) {
    public static FormattedCharSequence forward(String text, Style style) { return new FormattedCharSequence(List.of(new Run(text, style))); }

    public String text() {
        StringBuilder text = new StringBuilder();
        runs.forEach(run -> text.append(run.text()));
        return text.toString();
    }

    public record Run(String text, Style style) {}
}
