/*
 * Drives the pose editor's frame mode with clicks and typed keys at fixed screen coordinates, then
 * checks what it draws and which packets it sends. Host plays the server: a StatueSpawn with the
 * flags on offers the animations button, and an AnimationLimit opens frame mode with a frame cap.
 * The helpers read the screen back as drawn strings, the active state of labelled buttons, and the
 * value of the delay field. Every coordinate follows the layout in the class comment, so moving a
 * widget breaks these tests.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eldera.settings.Animation;
import com.eldera.settings.PacketCodec.*;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.Test;

/** Frame mode of the editor at (100, 6): "<" at x 161 and ">" at x 246 (y 134), delay field at (210, 172), rows of buttons at y 187 and 208. */
class AnimationEditorTest {
    /**
     * Every statue shares position 6 and one id, so the packets built in the asserts compare equal
     * to the ones the editor sends.
     */
    private static Statue statue(Animation animation) {
        return new Statue(Host.OVERWORLD, 6L, "statue-6", 1, "Steve", "NORTH", Pose.defaultPose(), false, Statue.emptyEquipment(), 0, false, 0F,
                StatueText.empty(), "", animation);
    }

    /**
     * Button 0 is the primary mouse button and 1 the secondary one.
     */
    private static void click(double x, double y, int button) { Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(x, y, button), false); }

    /** Replaces the delay and presses "Сохранить позицию". */
    private static void addFrame(String delay) {
        // The click focuses the delay field before the End key and the typed characters reach it;
        // without that click the keys would go to no field.
        click(215, 178, 0);
        Host.MC.gui.screen().keyPressed(new KeyEvent(EditBox.KEY_END, 0, 1));
        delay.chars().forEach(c -> Host.MC.gui.screen().charTyped(new CharacterEvent(c, 0)));
        // (150, 197) lies in the button row at y 187, on the save-position button.
        click(150, 197, 0);
    }

    private static List<String> texts() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Host.MC.gui.screen().extractRenderState(graphics, 0, 0, 0F);
        return graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    private static List<Boolean> active(String... labels) {
        List<AbstractWidget> widgets = Host.MC.gui.screen().children();
        // Looks up the first widget whose message equals each label; orElseThrow fails the test if
        // a label is missing from the screen.
        return List.of(labels).stream().map(label -> widgets.stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow().active).toList();
    }

    private static String delay() {
        // The delay field is taken to be the screen's first EditBox.
        return Host.MC.gui.screen().children().stream().filter(EditBox.class::isInstance).map(w -> ((EditBox) w).getValue()).findFirst().orElseThrow();
    }

    @Test
    void animationsButtonOpensFrameEditorWhoseSaveSendsFramesAndIsConfirmed() {
        Host.login();
        Host.deliver(new Enabled(true));
        Host.deliver(new Toggle(true));
        Host.send(new StatueSpawn(statue(Animation.EMPTY)));
        // (220, 140) is the animations button; pressing it selects the statue on the server before
        // any editing.
        click(220, 140, 0);
        assertEquals(new StatueSelect(Host.OVERWORLD, 6L, "statue-6"), Host.sent().getLast());
        // The server answers with a limit of 2, which opens frame mode showing "Кадры: 0/2", the
        // frame count over the limit.
        Host.send(new AnimationLimit(statue(Animation.EMPTY), 2));
        assertInstanceOf(PoseEditorScreen.class, Host.MC.gui.screen());
        assertTrue(texts().containsAll(List.of("Нет кадров", "Кадры: 0/2")));
        // A right-click and release on the preview change the pose; the expected frame below, with
        // parts 0 and 1 at 1F, is the result of this gesture.
        click(149.5, 21.5, 1);
        Host.MC.gui.screen().mouseReleased(new MouseButtonEvent(0, 0, 1));
        addFrame("25");
        // Of the two clicks in the lower row, the one at x 150 sends the save; the expected
        // AnimationPlay carries true where the statue began from Animation.EMPTY, which comes from
        // the click at x 270.
        click(270, 218, 0);
        click(150, 218, 0);
        // The handshake also sends Clear packets on ticks, so they are filtered out below to leave
        // the editor's own packets last.
        Host.ticks(20);
        List<Animation.Frame> frames = List.of(new Animation.Frame(25, 0F, Pose.defaultPose().with(0, 1F).with(1, 1F)));
        List<Packet> sent = Host.sent().stream().filter(packet -> !(packet instanceof Clear)).toList();
        assertEquals(new AnimationPlay(Host.OVERWORLD, 6L, "statue-6", new Animation(frames, true, 0L)), sent.getLast());
        // The save sends a StatueSelect just before the AnimationPlay.
        assertInstanceOf(StatueSelect.class, sent.get(sent.size() - 2));
        assertTrue(texts().contains("Сохранение отправлено"));
        // A sync whose boolean differs from what was saved does not confirm the save. The matching
        // sync does, even though its last field (40) differs from the 0 that was sent, so that
        // field is not part of the check.
        Host.send(new StatueSync(statue(new Animation(frames, false, 40L))));
        assertFalse(texts().contains("Анимация сохранена"));
        Host.send(new StatueSync(statue(new Animation(frames, true, 40L))));
        assertTrue(texts().contains("Анимация сохранена"));
    }

    @Test
    void delaysAreCheckedAndFramesSelectedAndDeletedWithButtonsAsTheRulesSay() {
        Host.login();
        // Frame mode opens with one frame of delay 7 and a limit of 3; the field shows the
        // selected frame's delay.
        Host.send(new AnimationLimit(statue(new Animation(List.of(new Animation.Frame(7, 0F, Pose.defaultPose())), false, 0L)), 3));
        assertEquals("7", delay());
        // With a single frame both arrows are off, while save and delete are on.
        assertEquals(List.of(false, false, true, true), active("<", ">", "Сохранить позицию", "Удалить кадр"));
        // 0 and 1201 fall outside 1..1200 and "ab" is not a number; each is refused with the range
        // message, and the count stays at 1/3.
        for (String bad : List.of("0", "1201", "ab")) {
            addFrame(bad);
            assertTrue(texts().containsAll(List.of("Задержка: 1–1200 тиков", "Кадры: 1/3")), bad);
        }
        // The bounds 1200 and 1 are both accepted, which brings the count to 3 / 3. Save turns off
        // at the limit, and the newest frame is selected, so only "<" is on.
        addFrame("1200");
        addFrame("1");
        assertTrue(texts().contains("3 / 3"));
        assertEquals(List.of(true, false, false, true), active("<", ">", "Сохранить позицию", "Удалить кадр"));
        // (170, 144) is inside "<" (x 161, y 134): one press selects frame 2 with delay 1200 and
        // turns ">" on, and the second press reaches frame 1.
        click(170, 144, 0);
        assertEquals(List.of("1200", true), List.of(delay(), active(">").getFirst()));
        click(170, 144, 0);
        // Deleting frame 1 (delay 7) leaves the 1200 frame first of two, so the display reads "1 /
        // 2" and the field shows 1200.
        click(270, 197, 0);
        assertTrue(texts().contains("1 / 2"));
        assertEquals("1200", delay());
        click(270, 197, 0);
        click(270, 197, 0);
        assertTrue(texts().contains("Нет кадров"));
        // With no frames left, the field falls back to 10 and delete turns off.
        assertEquals(List.of("10", false), List.of(delay(), active("Удалить кадр").getFirst()));
        // Saving an empty list sends Animation.EMPTY.
        click(150, 218, 0);
        assertEquals(new AnimationPlay(Host.OVERWORLD, 6L, "statue-6", Animation.EMPTY), Host.sent().getLast());
    }
}
