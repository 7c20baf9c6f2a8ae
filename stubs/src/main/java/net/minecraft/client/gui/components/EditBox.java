// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** One line of text with a cursor and a selection that runs from the cursor to the highlight. */
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259, KEY_DELETE = 261, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_HOME = 268, KEY_END = 269;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    /** Cut to the maximum length; the cursor and highlight move to the end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setCursorPosition(value.length());
        setHighlightPos(cursor);
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public int getCursorPosition() { return cursor; }

    public void setCursorPosition(int position) { cursor = Math.clamp(position, 0, value.length()); }

    public void setHighlightPos(int position) { highlight = Math.clamp(position, 0, value.length()); }

    /** Replaces the selection with the allowed characters of text, as many as the maximum length leaves room for. */
    public void insertText(String text) {
        int start = Math.min(cursor, highlight), end = Math.max(cursor, highlight);
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(EditBox::isAllowed).forEach(allowed::appendCodePoint);
        int room = maxLength - value.length() + (end - start);
        String inserted = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        String next = value.substring(0, start) + inserted + value.substring(end);
        value = next;
        setCursorPosition(start + inserted.length());
        setHighlightPos(cursor);
        if (responder != null) responder.accept(value);
    }

    /** Control characters, § and DEL are refused, as in chat. */
    private static boolean isAllowed(int codepoint) { return codepoint >= 32 && codepoint != 127 && codepoint != 167; }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        // Maps x by the fixed 6-pixel character width with no scroll offset; the host measures the
        // shown text with the font from its scroll position.
        int position = Math.clamp((int) ((event.x() - getX() - 4) / Font.CHAR_WIDTH), 0, value.length());
        setCursorPosition(position);
        setHighlightPos(position);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !isAllowed(event.codepoint())) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) return false;
        // There are no clipboard, select-all or word-wise keys here; the host's box also handles
        // Ctrl+A, C, V and X and Ctrl word jumps.
        switch (event.key()) {
            case KEY_BACKSPACE, KEY_DELETE -> {
                if (cursor == highlight) setHighlightPos(event.key() == KEY_BACKSPACE ? cursor - 1 : cursor + 1);
                insertText("");
            }
            case KEY_LEFT -> moveTo(cursor - 1, event.hasShiftDown());
            case KEY_RIGHT -> moveTo(cursor + 1, event.hasShiftDown());
            case KEY_HOME -> moveTo(0, event.hasShiftDown());
            case KEY_END -> moveTo(value.length(), event.hasShiftDown());
            default -> {
                return false;
            }
        }
        return true;
    }

    private void moveTo(int position, boolean extendSelection) {
        setCursorPosition(position);
        if (!extendSelection) setHighlightPos(cursor);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        // Only the whole value is drawn, with no cursor, selection or scrolling, all of which the
        // host's box shows.
        graphics.text(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
