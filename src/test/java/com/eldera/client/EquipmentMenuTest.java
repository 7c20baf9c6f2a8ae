/*
 * Checks the hand-off from the pose editor's equipment button to EquipmentMenu. The button sends
 * the statue's data and a removal and arms a one-shot swap, so the next chest screen that opens is
 * replaced by an EquipmentMenu for that statue. The swap is used up by its first chest and lapses
 * after 100 ticks. Inside the menu only syncs for the same statue move the preview, and server
 * messages are drawn above the chest.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.eldera.settings.PacketCodec.*;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import org.junit.jupiter.api.Test;

class EquipmentMenuTest {
    /**
     * The id is built from the position, so statues 7 and 8 differ in both position and id.
     */
    private static Statue statue(long pos, Pose pose) {
        return new Statue(Host.OVERWORLD, pos, "statue-" + pos, 1, "Steve", "NORTH", pose, false, Statue.emptyEquipment(), 0, false, 0F,
                StatueText.empty());
    }

    /** The editor's equipment button (at 203..222, 130..149 with no optional buttons) asks the server for the chest. */
    private static void requestEquipment() {
        Host.send(new StatueSpawn(statue(7L, Pose.defaultPose())));
        Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(210, 140, 0), false);
    }

    private static void serverOpensChest() {
        // Opening the chest through setScreen lets the mod swap the screen exactly as it would for
        // a real server chest.
        Host.MC.gui.setScreen(new ContainerScreen(new ChestMenu(1, 3), Host.MC.player.getInventory(), Component.literal("EldeRa:Equipment")));
    }

    private static GuiGraphicsExtractor draw() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Host.MC.gui.screen().extractRenderState(graphics, 0, 0, 0F);
        return graphics;
    }

    /**
     * The first skin submitted is the statue preview; its part poses stand in for the whole pose.
     */
    private static Map<String, PartPose> preview() { return draw().skins.getFirst().parts(); }

    @Test
    void equipmentButtonSwapsTheServersChestForMenuThatTakesThisStatuesUpdatesAndMessages() {
        Host.login();
        requestEquipment();
        // This right-click changes the pose before the button is pressed, so the preview differs
        // from the default pose that the later sync brings back.
        Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(132.5, 38.5, 1), false);
        Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(210, 140, 0), false);
        List<Packet> sent = Host.sent();
        // The button sends StatueData first and then StatueRemove.
        assertInstanceOf(StatueData.class, sent.get(sent.size() - 2));
        assertEquals(new StatueRemove(Host.OVERWORLD, 7L, "statue-7"), sent.getLast());
        // After 99 ticks the swap is still within its 100-tick window.
        Host.ticks(99);
        serverOpensChest();
        assertInstanceOf(EquipmentMenu.class, Host.MC.gui.screen());
        Map<String, PartPose> edited = preview();
        Host.send(new StatueSync(statue(8L, Pose.defaultPose())));
        // The sync for statue 8 is ignored, so the preview does not change.
        assertEquals(edited, preview());
        Host.send(new StatueSync(statue(7L, Pose.defaultPose())));
        assertNotEquals(edited, preview());
        Host.send(new Message("Нет места"));
        // The chest's top-left corner is (125, 36), so the message sits 12 pixels above it at y
        // 24, in the error colour.
        assertTrue(draw().texts.contains(new GuiGraphicsExtractor.Text("Нет места", 125, 24, 0xFFB52B2B)));
    }

    @Test
    void swapIsUsedOnceAndExpiresAfterHundredTicks() {
        Host.login();
        requestEquipment();
        serverOpensChest();
        assertInstanceOf(EquipmentMenu.class, Host.MC.gui.screen());
        // The swap was used up, so a second chest stays a plain ContainerScreen.
        serverOpensChest();
        assertEquals(ContainerScreen.class, Host.MC.gui.screen().getClass());
        requestEquipment();
        // After a full 100 ticks the armed swap has expired.
        Host.ticks(100);
        serverOpensChest();
        assertEquals(ContainerScreen.class, Host.MC.gui.screen().getClass());
    }
}
