// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A value 0..1 set by clicking or dragging along the track. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only clicks and drags set the value here; the host's slider also steps it with the arrow
     * keys while it has focus.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) { setValueFromMouse(event.x()); }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) { setValueFromMouse(event.x()); }

    private void setValueFromMouse(double mouseX) {
        double previous = value;
        value = Math.clamp((mouseX - (getX() + 4)) / (width - 8), 0.0, 1.0);
        if (previous != value) applyValue();
        updateMessage();
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF2F2F2F);
        int handle = getX() + (int) (value * (width - 8));
        graphics.fill(handle, getY(), handle + 8, getY() + height, 0xFFC0C0C0);
        graphics.text(Minecraft.getInstance().font, getMessage().getString(), getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
