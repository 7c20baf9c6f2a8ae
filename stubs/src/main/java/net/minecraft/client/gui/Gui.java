// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    /** Screens are laid out for an 854x480 window at GUI scale 2. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** The old screen is removed, listeners may swap the new one, and it is laid out. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = null;
        if (old != null) old.removed();
        if (next != null) next = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(next)).getNewScreen();
        screen = next;
        // The screen is always laid out at the fixed 427x240 here; Minecraft uses the window's
        // current scaled size.
        if (next != null) next.init(minecraft, WIDTH, HEIGHT);
    }
}
