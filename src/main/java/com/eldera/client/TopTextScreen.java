/*
 * Edit screen for the lines of text shown above a statue, with a button that switches between book
 * and random modes. The lines are edited in ColorEditBox rows that show formatting codes
 * literally. Any edit or mode change marks the screen dirty. When the screen is removed, it sends
 * one StatueTextUpdate request carrying the mode and all lines, unless it is being left for the
 * help-link confirmation. A right click on the colour-code example area opens that link, and Tab
 * or Enter moves focus between rows.
 */
package com.eldera.client;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import com.eldera.settings.PacketCodec;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

final class TopTextScreen extends Screen {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("eldera", "textures/gui/gui-toptext.png");
    private static final int WIDTH = 176;
    private static final int HEIGHT = 221;
    private final Statue statue;
    /**
     * These entries stay null until the first init, and init uses that to tell a first build from
     * a rebuild.
     */
    private final ColorEditBox[] editBoxes = new ColorEditBox[StatueText.LINE_COUNT];
    /**
     * The mode starts from the statue's stored mode and changes only through the mode button.
     */
    private int mode;
    /**
     * This flag is set by any keystroke that changes a row or by a mode toggle, and removed sends
     * a request only when it is true.
     */
    private boolean dirty;
    /**
     * Opening the confirmation screen removes this one, so this flag tells removed not to send;
     * init clears it when the screen is shown again.
     */
    private boolean linkOpened;
    private Button modeButton;

    TopTextScreen(Statue statue) {
        super(Component.literal("Текст над статуей"));
        this.statue = statue;
        this.mode = statue.topText().mode();
    }

    /**
     * The panel is centred; for example, a window 400 pixels wide gives (400 - 176) / 2 = 112.
     */
    private int getLeft() {
        return (width - WIDTH) / 2;
    }

    private int getTop() {
        return (height - HEIGHT) / 2;
    }

    @Override
    protected void init() {
        linkOpened = false;
        // Focus falls back to the first row when no row was focused.
        int focusedLine = 0;
        // keep edited values and focus when the screen is re-initialized (e.g. on resize)
        List<String> pendingLines = new ArrayList<>(StatueText.LINE_COUNT);
        for (int i = 0; i < editBoxes.length; i++) {
            // On the first init the lines come from the statue, which must then hold at least ten
            // entries.
            pendingLines.add(editBoxes[i] == null ? statue.topText().lines().get(i) : editBoxes[i].getValue());
            if (editBoxes[i] != null && editBoxes[i].isFocused()) focusedLine = i;
        }

        this.modeButton = Button.builder(modeText(), button -> {
            // Only BOOK switches to RANDOM; any other stored mode becomes BOOK on the first press.
            mode = mode == StatueText.BOOK ? StatueText.RANDOM : StatueText.BOOK;
            button.setMessage(modeText());
            dirty = true;
        }).bounds(getLeft() + 9, getTop() + 195, 158, 20).build();
        addRenderableWidget(modeButton);

        // Rows are rebuilt on every init and stacked 15 pixels apart, so row i sits at top + 44 +
        // 15 * i.
        for (int i = 0; i < editBoxes.length; i++) {
            ColorEditBox edit = new ColorEditBox(getLeft() + 9, getTop() + 44 + i * 15);
            edit.setMaxLength(StatueText.MAX_LENGTH);
            edit.setValue(pendingLines.get(i));
            // The responder is attached after setValue, so refilling the rows does not mark the
            // screen dirty.
            edit.setResponder(value -> dirty = true);
            editBoxes[i] = edit;
            addRenderableWidget(edit);
        }
        setInitialFocus(editBoxes[focusedLine]);
    }

    private Component modeText() {
        return Component.literal(mode == StatueText.BOOK ? "Режим: Книга" : "Режим: Рандом");
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // A right click inside the 158 by 22 area at offset (9, 19), where the colour-code
        // examples are drawn, opens the help URL.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                && event.x() >= getLeft() + 9 && event.x() < getLeft() + 9 + 158
                && event.y() >= getTop() + 19 && event.y() < getTop() + 19 + 22) {
            // The flag is set before the confirmation screen replaces this one. If URI.create
            // rejects the URL, the flag is cleared, but the click is still consumed.
            try {
                linkOpened = true;
                ConfirmLinkScreen.confirmLinkNow(this, URI.create(ClientController.getHelpUrl()), false);
            } catch (IllegalArgumentException ignored) {
                linkOpened = false;
            }
            return true;
        }
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Tab and Enter cycle focus between rows; every other key keeps its default handling.
        if (event.key() != GLFW.GLFW_KEY_TAB && event.key() != GLFW.GLFW_KEY_ENTER) return super.keyPressed(event);
        // If no row is focused, the search leaves row 0 as the starting point.
        int focused = 0;
        for (int i = 0; i < editBoxes.length; i++) {
            if (editBoxes[i].isFocused()) {
                focused = i;
                break;
            }
        }
        // Adding length - 1 modulo length steps back by one. With n rows, Shift moves row 0 to row
        // n - 1, and a plain press moves row n - 1 to row 0.
        int offset = event.hasShiftDown() ? editBoxes.length - 1 : 1;
        setFocused(editBoxes[(focused + offset) % editBoxes.length]);
        return true;
    }

    @Override
    public void removed() {
        // Nothing is sent when the text and mode are untouched, or when the screen is being left
        // for the link confirmation.
        if (dirty && !linkOpened) {
            List<String> lines = new ArrayList<>(StatueText.LINE_COUNT);
            for (ColorEditBox editBox : editBoxes) lines.add(editBox.getValue());
            try {
                // If building the update or sending it throws IllegalArgumentException, the edits
                // are dropped with no message.
                ClientController.sendRequest(new PacketCodec.StatueTextUpdate(statue.dimension(), statue.pos(), statue.id(), new StatueText(mode, lines)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        super.removed();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The world is dimmed with semi-transparent black, then the 176 by 221 panel is drawn from
        // a 256 by 256 texture.
        graphics.fill(0, 0, width, height, 0x99000000);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, getLeft(), getTop(), 0.0F, 0.0F, WIDTH, HEIGHT, 256, 256);
        graphics.text(font, "Текст над статуей", getLeft() + 35, getTop() + 6, 0xFF404040, false);
        graphics.text(font, "Примеры кодов цветов:", getLeft() + 9, getTop() + 20, 0xFF303030, false);
        // Each example code is drawn as an unstyled forward sequence so its section sign shows as
        // a character instead of being applied. Each code is followed by a word in the colour it
        // gives: dark aqua for §3 and gold for §6.
        graphics.text(font, FormattedCharSequence.forward("§3", Style.EMPTY), getLeft() + 9, getTop() + 31, 0xFF303030, false);
        graphics.text(font, "ТЕКСТ", getLeft() + 22, getTop() + 31, 0xFF00AAAA, false);
        graphics.text(font, FormattedCharSequence.forward("§6", Style.EMPTY), getLeft() + 87, getTop() + 31, 0xFF303030, false);
        graphics.text(font, "ТЕКСТ", getLeft() + 100, getTop() + 31, 0xFFFFAA00, false);
        // Widgets are drawn after the background and labels so they appear on top of them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The tooltip uses the same rectangle as the right-click area in mouseClicked.
        if (mouseX >= getLeft() + 9 && mouseX < getLeft() + 9 + 158
                && mouseY >= getTop() + 19 && mouseY < getTop() + 19 + 22) {
            graphics.setComponentTooltipForNextFrame(font, List.of(Component.literal("Открыть таблицу кодов цветов")), mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /**
     * Edit box that shows formatting codes as plain characters instead of applying them.
     */
    private static final class ColorEditBox extends EditBox {
        /**
         * This is the index of the first visible character, kept by this class's own renderer and
         * click handling.
         */
        private int scrollOffset;
        /**
         * This copy of the selection anchor, clamped to the value's length, is what insertText and
         * rendering read.
         */
        private int highlightPos;

        ColorEditBox(int x, int y) {
            super(Minecraft.getInstance().font, x, y, 158, 14, Component.literal("Строка текста"));
        }

        @Override
        public void setHighlightPos(int position) {
            super.setHighlightPos(position);
            // The stored position is clamped, so a position of 20 on a 12-character value is
            // stored as 12.
            this.highlightPos = Math.clamp(position, 0, getValue().length());
        }

        @Override
        public void insertText(String text) {
            String value = getValue();
            int start = getCursorPosition();
            int recordedHighlight = highlightPos;
            int selectionStart = Math.min(start, recordedHighlight);
            int selectionEnd = Math.max(start, recordedHighlight);
            StringBuilder inserted = new StringBuilder();
            // The room left is the limit minus the current length plus the length of the replaced
            // selection. For example, a 30-character value with 4 selected and a limit of 32
            // allows 32 - 30 + 4 = 6 characters.
            for (int i = 0; i < text.length() && inserted.length() < StatueText.MAX_LENGTH - value.length() + selectionEnd - selectionStart; i++) {
                char symbol = text.charAt(i);
                // Control characters and surrogate halves are skipped without using up room, so
                // both halves of a pasted emoji are dropped.
                if (Character.isISOControl(symbol) || Character.isSurrogate(symbol)) continue;
                inserted.append(symbol);
            }
            // The selection is replaced, and both the cursor and the anchor land after the
            // inserted text, so nothing stays selected.
            setValue(value.substring(0, selectionStart) + inserted + value.substring(selectionEnd));
            setCursorPosition(selectionStart + inserted.length());
            setHighlightPos(selectionStart + inserted.length());
        }

        @Override
        public boolean charTyped(CharacterEvent event) {
            // the section sign is normally rejected by EditBox
            if (isFocused() && event.codepoint() == '§') {
                // Routing the section sign through insertText keeps the length limit and selection
                // replacement in force.
                insertText("§");
                return true;
            }
            return super.charTyped(event);
        }

        private int measureWidth(String text, int start, int end) {
            // Widths come from an unstyled forward sequence, so section signs count as visible
            // glyphs, just as they are drawn.
            return Minecraft.getInstance().font.width(FormattedCharSequence.forward(text.substring(start, end), Style.EMPTY));
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            if (!isVisible()) return;
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
            String value = getValue();
            int cursor = getCursorPosition();
            int visibleWidth = width - 8;
            // The view snaps left if the cursor is before it. It then steps right while the text
            // up to the cursor is wider than visibleWidth - 2, and steps back left while one more
            // leading character still fits within visibleWidth - 8.
            if (scrollOffset > cursor) scrollOffset = cursor;
            while (scrollOffset < cursor && measureWidth(value, scrollOffset, cursor) > visibleWidth - 2) scrollOffset++;
            while (scrollOffset > 0 && measureWidth(value, scrollOffset - 1, cursor) < visibleWidth - 8) scrollOffset--;
            // The end of the visible span grows while the text from scrollOffset still fits in the
            // visible width.
            int end = scrollOffset;
            while (end < value.length() && measureWidth(value, scrollOffset, end + 1) <= visibleWidth) end++;
            int textX = getX() + 4;
            // The text is centred vertically; a height of 14 gives (14 - 8) / 2 = 3 pixels down.
            int textY = getY() + (height - 8) / 2;
            if (cursor != highlightPos) {
                // Both selection ends are clamped to the visible span, so a selection running
                // off-screen is drawn only up to the view's edge.
                int left = textX + measureWidth(value, scrollOffset, Math.clamp(Math.min(cursor, highlightPos), scrollOffset, end));
                int right = textX + measureWidth(value, scrollOffset, Math.clamp(Math.max(cursor, highlightPos), scrollOffset, end));
                graphics.fill(left, textY - 1, right, textY + 9, 0x805555FF);
            }
            graphics.text(Minecraft.getInstance().font, FormattedCharSequence.forward(value.substring(scrollOffset, end), Style.EMPTY), textX, textY, 0xFFE0E0E0, true);
            // The cursor blinks on and off every 300 ms. It is drawn only while it lies within the
            // visible span.
            if (isFocused() && System.currentTimeMillis() / 300L % 2L == 0L && cursor >= scrollOffset && cursor <= end) {
                int cursorX = textX + measureWidth(value, scrollOffset, cursor);
                graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
            // EditBox handles focus and its own cursor placement first, and this method then
            // replaces that cursor position.
            boolean result = super.mouseClicked(event, doubled);
            if (result && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isFocused()) {
                String value = getValue();
                // A left click places the cursor again by this widget's own layout: it steps past
                // each character whose midpoint lies left of the click, never beyond the visible
                // width, and then clears the selection.
                int clickPos = (int) event.x() - getX() - 4;
                int cursorPos = scrollOffset;
                while (cursorPos < value.length()
                        && measureWidth(value, scrollOffset, cursorPos + 1) <= width - 8
                        && measureWidth(value, scrollOffset, cursorPos) + measureWidth(value, cursorPos, cursorPos + 1) / 2 < clickPos) {
                    cursorPos++;
                }
                setCursorPosition(cursorPos);
                setHighlightPos(cursorPos);
            }
            return result;
        }
    }
}
