// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public final class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) { return setStyle(style.applyFormat(formatting)); }

    public Style getStyle() { return style; }

    public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text).setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** Siblings without a colour of their own take this component's. */
    @Override
    public FormattedCharSequence getVisualOrderText() {
        // Only the colour carries over to siblings here, while bold, italic and the other
        // decorations do not; in Minecraft a sibling inherits every style property it leaves
        // unset.
        List<FormattedCharSequence.Run> runs = new ArrayList<>();
        if (!text.isEmpty()) runs.add(new FormattedCharSequence.Run(text, style));
        for (Component sibling : siblings)
            for (FormattedCharSequence.Run run : sibling.getVisualOrderText().runs())
                runs.add(new FormattedCharSequence.Run(run.text(), run.style().color() == null ? new Style(style.color(), run.style().decorations()) : run.style()));
        return new FormattedCharSequence(List.copyOf(runs));
    }

    @Override
    public String toString() { return getString(); }
}
