// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    /** The plain text of this component and its siblings. */
    String getString();

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();
}
