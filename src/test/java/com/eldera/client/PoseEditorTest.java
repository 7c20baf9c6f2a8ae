/*
 * Drives PoseEditorScreen through Host: open logs in, enables the feature and spawns a statue,
 * which brings the editor up. The mouse, drag, release and retypeNickname helpers then act on
 * whatever screen is current. Outgoing packets are read back from Host.sent(). The tests check
 * that edits are saved only after 20 quiet ticks and that the server echo or a Message sets the
 * status line. They also check that an invalid nickname blocks both saving and closing, and that
 * the upgrade bar follows UpgradeConfig.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.eldera.settings.PacketCodec.*;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.junit.jupiter.api.Test;

/** The editor panel sits at (100, 6); handle 0 covers x 109..155, handle 1 x 271..317, handle 4 y 123..169. */
class PoseEditorTest {

    /**
     * Every statue shares position 99 and id "statue-99", so saves and echoes compare equal by
     * value. The 40 passed here is the progress the upgrade bar later shows as 40/100.
     */
    private static Statue statue(int size, boolean zeroOrigin, String skin, Pose pose) {
        return new Statue(Host.OVERWORLD, 99L, "statue-99", size, skin, "NORTH", pose, false, Statue.emptyEquipment(), 40, zeroOrigin, 0F,
                StatueText.empty());
    }

    private static Statue open(int size, boolean zeroOrigin) {
        Host.login();
        Host.deliver(new Enabled(true));
        Statue statue = statue(size, zeroOrigin, "Steve", Pose.defaultPose());
        Host.send(new StatueSpawn(statue));
        return statue;
    }

    /**
     * Button 1 (right) grabs pose handles and the preview, and button 0 (left) presses ordinary
     * widgets. The result reports whether the screen consumed the click.
     */
    private static boolean mouse(double x, double y, int button) { return Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(x, y, button), false); }

    private static void drag(double x, double y, double dx, double dy) { Host.MC.gui.screen().mouseDragged(new MouseButtonEvent(x, y, 1), dx, dy); }

    private static void release() { Host.MC.gui.screen().mouseReleased(new MouseButtonEvent(0, 0, 1)); }

    private static void retypeNickname(String text) {
        // Left-clicks the nickname field, then sends End with modifier 1 (shift). The test later
        // expects exactly "Alex_2" to be saved, so the typed text replaces what the field held
        // rather than being appended to it.
        mouse(170, 168, 0);
        Host.MC.gui.screen().keyPressed(new KeyEvent(EditBox.KEY_END, 0, 1));
        text.chars().forEach(c -> Host.MC.gui.screen().charTyped(new CharacterEvent(c, 0)));
    }

    private static GuiGraphicsExtractor draw(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Host.MC.gui.screen().extractRenderState(graphics, mouseX, mouseY, 0F);
        return graphics;
    }

    private static List<String> texts() { return draw(0, 0).texts.stream().map(GuiGraphicsExtractor.Text::text).toList(); }

    private static List<StatueData> saves() { return Host.sent().stream().filter(StatueData.class::isInstance).map(StatueData.class::cast).toList(); }

    private static AbstractWidget widget(String label) {
        // Matches by prefix because a label carries its value, as in "Высота: +0.52". orElseThrow
        // fails the test when no child widget starts with the label.
        return Host.MC.gui.screen().children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    @Test
    void spawnedEditorSavesHandleDragAfterTwentyQuietTicksAndShowsTheMatchingEcho() {
        Statue statue = open(1, false);
        assertInstanceOf(PoseEditorScreen.class, Host.MC.gui.screen());
        assertEquals(List.of(), draw(0, 0).missingTextures);
        // The click at (132.5, 38.5) lands inside handle 0. The drag ends 17 pixels right and 17
        // up, which the expected pose records as values 0 and 1 both at 1F.
        assertTrue(mouse(132.5, 38.5, 1));
        drag(149.5, 21.5, 17, -17);
        // Thirty ticks pass with the handle still held and nothing is saved in the 19 after
        // release. The 20-tick quiet period therefore counts from the release, and the save goes
        // out on the 20th tick.
        Host.ticks(30);
        release();
        Host.ticks(19);
        assertEquals(List.of(), saves());
        Host.ticks(1);
        Pose pose = Pose.defaultPose().with(0, 1F).with(1, 1F);
        assertEquals(List.of(new StatueData(Host.OVERWORLD, 99L, "statue-99", "Steve", pose, false, 0F)), saves());
        assertTrue(texts().contains("Сохранение отправлено"));
        Host.send(new StatueSync(statue(1, false, "Steve", pose)));
        assertTrue(texts().contains("Сохранено на сервере"));
    }

    @Test
    void handlesMirrorTheirAxesAndPreviewRotationIsNoEdit() {
        open(1, false);
        mouse(200, 60, 1);
        // This drag starts outside every handle and only turns the preview, to a pitch and yaw of
        // 50. The empty saves list 20 ticks later shows that rotation is not an edit.
        drag(210, 20, 10, -40);
        release();
        GuiGraphicsExtractor.Skin preview = draw(0, 0).skins.getFirst();
        assertEquals(50F, preview.pitch());
        assertEquals(50F, preview.yaw());
        Host.ticks(20);
        assertEquals(List.of(), saves());
        // Three clicks without drags still set values: they set the pairs 2–3, 6–7 and 8–9 in
        // turn. Each pair has one axis at 0.75 and the other at 0.25, and the last pair is the
        // other way round.
        mouse(286, 47, 1);
        release();
        mouse(286, 101, 1);
        release();
        mouse(124, 155, 1);
        release();
        Host.ticks(20);
        assertEquals(Pose.defaultPose().with(2, 0.75F).with(3, 0.25F).with(6, 0.75F).with(7, 0.25F).with(8, 0.25F).with(9, 0.75F), saves().getLast().pose());
    }

    @Test
    void heightSliderRoundsAndRandomAndResetChangeThePose() {
        open(1, false);
        mouse(237, 118, 0);
        assertEquals("Высота: +0.52", widget("Высота").getMessage().getString());
        Host.ticks(20);
        assertEquals(0.52F, saves().getLast().heightOffset());
        // (150, 195) is the random button. It changes the pose but leaves values 12 and 13 at 1
        // and 0. (260, 195) later resets both the pose and the height offset.
        mouse(150, 195, 0);
        Host.ticks(20);
        Pose random = saves().getLast().pose();
        assertNotEquals(Pose.defaultPose(), random);
        assertEquals(List.of(1F, 0F), random.values().subList(12, 14));
        mouse(260, 195, 0);
        Host.ticks(20);
        assertEquals(List.of(Pose.defaultPose(), 0F), List.of(saves().getLast().pose(), saves().getLast().heightOffset()));
        assertEquals("Высота: +0.00", widget("Высота").getMessage().getString());
    }

    @Test
    void badNicknameKeepsTheEditShowsTheErrorAndRefusesClosing() {
        open(1, false);
        retypeNickname("a-b");
        Host.ticks(20);
        assertEquals(List.of(), saves());
        assertTrue(texts().contains("Ник: 1–16 букв, цифр или _"));
        // Key 256 is GLFW Escape. The screen refuses to close while the nickname is invalid, and
        // it closes to a null screen once the nickname is valid.
        Host.MC.gui.screen().keyPressed(new KeyEvent(256, 0, 0));
        assertInstanceOf(PoseEditorScreen.class, Host.MC.gui.screen());
        retypeNickname("Alex_2");
        Host.ticks(20);
        assertEquals("Alex_2", saves().getLast().skin());
        Host.MC.gui.screen().keyPressed(new KeyEvent(256, 0, 0));
        assertNull(Host.MC.gui.screen());
    }

    @Test
    void echoMustMatchTheSaveAndServerMessageShowsAnError() {
        open(1, false);
        mouse(150, 195, 0);
        Host.ticks(20);
        Pose saved = saves().getLast().pose();
        // An echo with a different skin does not match the save, so the saved notice stays hidden
        // until the exact statue comes back.
        Host.send(new StatueSync(statue(1, false, "Other", saved)));
        assertFalse(texts().contains("Сохранено на сервере"));
        Host.send(new StatueSync(statue(1, false, "Steve", saved)));
        assertTrue(texts().contains("Сохранено на сервере"));
        mouse(150, 195, 0);
        Host.ticks(20);
        // A server Message that arrives while a save is pending stays on screen, even after the
        // matching echo that follows it.
        Host.send(new Message("Статуя занята"));
        Host.send(new StatueSync(statue(1, false, "Steve", saves().getLast().pose())));
        assertTrue(texts().contains("Статуя занята"));
    }

    @Test
    void upgradeBarAndTooltipFollowTheConfigAndClickSendsIdentityAfterEdits() {
        open(1, false);
        // Size 1 with 40 points against the first threshold of 100 gives "Ур. 1  40/100". The
        // tooltip then asks for 100 − 40 = 60 more points.
        Host.send(new UpgradeConfig(3, List.of(100, 250), List.of(new UpgradeIngredient("§aИзумруд", 5))));
        GuiGraphicsExtractor graphics = draw(150, 215);
        assertTrue(graphics.texts.stream().anyMatch(text -> text.text().equals("Ур. 1  40/100")));
        assertTrue(graphics.fills.stream().anyMatch(fill -> Arrays.equals(fill, new int[] {217, 213, 257, 224, 0xFF55AA55})));
        assertEquals(List.of("Улучшить размер статуи", "До уровня 2: 60 очк.", "Тратится 1 предмет из инвентаря:", "• Изумруд — 5 очк."),
                graphics.tooltip.stream().map(Component::getString).toList());
        // The §a code in the ingredient name is removed from the text and applied as GREEN style
        // on the name's component.
        assertEquals(ChatFormatting.GREEN, ((MutableComponent) ((MutableComponent) graphics.tooltip.get(3)).getSiblings().getFirst()).getStyle().color());
        // The random click leaves an unsaved edit. Clicking upgrade with no ticks in between sends
        // that StatueData first and then the StatueIdentity.
        mouse(150, 195, 0);
        mouse(150, 215, 0);
        List<Packet> sent = Host.sent();
        assertInstanceOf(StatueData.class, sent.get(sent.size() - 2));
        assertEquals(new StatueIdentity(Host.OVERWORLD, 99L, "statue-99"), sent.getLast());
    }

    @Test
    void upgradeIsHiddenForARefusedOriginAndDisabledAtTheMaximum() {
        // A size-0 statue with zeroOrigin set, together with the UpgradeConfig form that takes
        // false, leaves the upgrade button invisible and draws no level text.
        open(0, true);
        Host.send(new UpgradeConfig(3, false, List.of(100, 250), List.of()));
        assertFalse(widget("Улучшить").visible);
        assertFalse(texts().stream().anyMatch(text -> text.startsWith("Ур.")));
        // At size 3 with a maximum level of 3, the button is present but inactive, the bar shows
        // the maximum, and a click sends no StatueIdentity.
        open(3, false);
        Host.send(new UpgradeConfig(3, List.of(100, 250), List.of()));
        assertFalse(widget("Улучшить").active);
        GuiGraphicsExtractor graphics = draw(150, 215);
        assertTrue(graphics.texts.stream().anyMatch(text -> text.text().equals("Макс. 3")));
        assertEquals("Максимальный уровень улучшения: 3", graphics.tooltip.get(1).getString());
        mouse(150, 215, 0);
        assertFalse(Host.sent().stream().anyMatch(StatueIdentity.class::isInstance));
    }
}
