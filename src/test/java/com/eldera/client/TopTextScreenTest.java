/*
 * Drives TopTextScreen, the editor for a statue's label lines. A StatueReset for STATUE, which
 * holds book mode with "Привет" on row 0, opens it. The helpers type, press keys and click at the
 * positions given in the class comment. StatueTextUpdate packets are filtered from Host.sent() to
 * check that closing sends one update carrying all rows and the mode, and only when something
 * changed.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.eldera.settings.PacketCodec.*;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The editor panel sits at (125, 9): rows at x 134, y 53 + 15 n; the mode button at y 204; the colour-code help at y 28..49. */
class TopTextScreenTest {
    private static final Statue STATUE = new Statue(Host.OVERWORLD, 5L, "statue-5", 1, "Steve", "NORTH", Pose.defaultPose(), false,
            Statue.emptyEquipment(), 0, false, 0F, new StatueText(StatueText.BOOK, lines("Привет")));

    private static List<String> lines(String... first) {
        // Pads to LINE_COUNT empty rows so that expected texts compare equal to the screen's full
        // line list.
        List<String> lines = new ArrayList<>(Collections.nCopies(StatueText.LINE_COUNT, ""));
        for (int i = 0; i < first.length; i++) lines.set(i, first[i]);
        return lines;
    }

    private static void type(String text) { text.chars().forEach(c -> Host.MC.gui.screen().charTyped(new CharacterEvent(c, 0))); }

    private static void key(int key, int modifiers) { Host.MC.gui.screen().keyPressed(new KeyEvent(key, 0, modifiers)); }

    private static void click(double x, double y, int button) { Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(x, y, button), false); }

    private static List<StatueTextUpdate> updates() {
        return Host.sent().stream().filter(StatueTextUpdate.class::isInstance).map(StatueTextUpdate.class::cast).toList();
    }

    /**
     * Rows sit at y 53 + 15 n, so a focused box at y 188 gives (188 − 53) / 15 = 9.
     */
    private static int focusedRow() { return (Host.MC.gui.screen().getFocused().getY() - 53) / 15; }

    @Test
    void textButtonOpensEditorThatSendsTheChangedLinesAndModeOnceOnClose() {
        Host.login();
        Host.deliver(new TextSettings(16, "https://example.org/codes", true));
        Host.send(new StatueSpawn(STATUE));
        // This click on the pose editor records a StatueDelete for the statue. TopTextScreen opens
        // only once the StatueReset arrives.
        click(220, 140, 0);
        assertEquals(new StatueDelete(Host.OVERWORLD, 5L, "statue-5"), Host.sent().getLast());
        Host.send(new StatueReset(STATUE));
        assertInstanceOf(TopTextScreen.class, Host.MC.gui.screen());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Host.MC.gui.screen().extractRenderState(graphics, 0, 0, 0F);
        List<String> texts = graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
        assertTrue(texts.containsAll(List.of("Привет", "Режим: Книга")));
        assertEquals(List.of(), graphics.missingTextures);
        // Focus starts on row 0 with the cursor after "Привет", so "§6!" is appended there. Tab
        // then moves to row 1 for "x", and the click at y 210 switches the mode from book to
        // random.
        type("§6!");
        key(GLFW.GLFW_KEY_TAB, 0);
        type("x");
        click(200, 210, 0);
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        // Escape closes the editor, and one tick later exactly one update carries both changed
        // lines and the new mode.
        Host.ticks(1);
        assertEquals(List.of(new StatueTextUpdate(Host.OVERWORLD, 5L, "statue-5", new StatueText(StatueText.RANDOM, lines("Привет§6!", "x")))),
                updates());
    }

    @Test
    void rowKeysCycleFocusAndNothingIsSentUnchangedOrForTheHelpLink() {
        Host.login();
        Host.deliver(new TextSettings(16, "https://example.org/codes", false));
        Host.send(new StatueReset(STATUE));
        // Shift-Tab from row 0 wraps to row 9, and Enter from row 9 wraps back to row 0. Closing
        // with nothing changed sends no update.
        key(GLFW.GLFW_KEY_TAB, GLFW.GLFW_MOD_SHIFT);
        assertEquals(9, focusedRow());
        key(GLFW.GLFW_KEY_ENTER, 0);
        assertEquals(0, focusedRow());
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertEquals(List.of(), updates());
        Host.send(new StatueReset(STATUE));
        key(GLFW.GLFW_KEY_ENTER, 0);
        type("a");
        // A right click on the colour-code help opens ConfirmLinkScreen for the configured link
        // without sending anything. Escape there returns to the editor with row 1 still focused,
        // and the next Escape sends the edit.
        click(140, 35, 1);
        assertEquals(URI.create("https://example.org/codes"), ((ConfirmLinkScreen) Host.MC.gui.screen()).uri());
        assertEquals(List.of(), updates());
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertEquals(1, focusedRow());
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertEquals(List.of(new StatueText(StatueText.BOOK, lines("Привет", "a"))), updates().stream().map(StatueTextUpdate::text).toList());
    }
}
