/*
 * Replaces the server's chest screen with one that also draws a live preview of a single statue,
 * plus the latest server message above the chest. Callers push server updates and messages in; the
 * render pass reads the current statue on every frame, so an accepted update shows in the preview
 * on the next frame.
 */
package com.eldera.client;

import com.eldera.settings.Statue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;

/**
 * The server's equipment chest, shown beside the statue it dresses; the server's updates of that
 * statue and its messages are shown here while it is open.
 */
final class EquipmentMenu extends ContainerScreen {
    /**
     * One model is reused for every frame; its pose and height are set again right before each
     * draw.
     */
    private final StatueModel.AnimatedStatueModel previewModel = new StatueModel.AnimatedStatueModel();
    private Statue statue;
    private ScreenText status = ScreenText.empty();

    EquipmentMenu(ChestMenu menu, Statue statue) {
        super(menu, Minecraft.getInstance().player.getInventory(), Component.literal("Экипировка"));
        this.statue = statue;
    }

    /**
     * Dimension, position and id must all match. The position is a packed long, so == compares
     * values here.
     */
    void applyServerUpdate(Statue updated) {
        // Updates for any other statue are ignored.
        if (updated.dimension().equals(statue.dimension()) && updated.pos() == statue.pos() && updated.id().equals(statue.id())) statue = updated;
    }

    /**
     * Each message replaces the one before it and is always shown in the error style.
     */
    void showMessage(String message) { status = ScreenText.error(message); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        previewModel.setPose(statue.pose());
        previewModel.setHeightOffset(statue.heightOffset());
        // The preview stands left of the chest, in a box the size of the pose editor's.
        graphics.skin(previewModel, SkinRegistry.getSkin(statue.skin()), 43.364708F, -5f, 25f, -1.0625f,
            leftPos - 105, topPos, leftPos - 2, topPos + 95);
        // Drawn 12 pixels above the top edge of the chest.
        if (status.visible()) graphics.text(font, status.text(), leftPos, topPos - 12, status.color(), false);
    }
}
