// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

/** A chest's slots above the player's inventory, centred on the screen. */
public class ContainerScreen extends Screen {
    private static final Identifier CONTAINER = Identifier.parse("textures/gui/container/generic_54.png");
    private final ChestMenu menu;
    protected final int imageWidth = 176;
    protected final int imageHeight;
    protected int leftPos, topPos;

    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.imageHeight = 114 + menu.getRowCount() * 18;
    }

    public ChestMenu getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // One blit from v 0 here; the host draws the chest rows and the player inventory as two
        // pieces, so short chests look different.
        graphics.blit(RenderPipelines.GUI_TEXTURED, CONTAINER, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        graphics.text(font, title.getString(), leftPos + 8, topPos + 6, 0xFF404040, false);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
