// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    /** Posted before a screen opens; a listener may open another in its place. */
    public static class Opening extends ScreenEvent {
        /**
         * Cannot be cancelled in this stub, unlike NeoForge's Opening.
         */
        private Screen newScreen;

        public Opening(Screen newScreen) { this.newScreen = newScreen; }

        public Screen getNewScreen() { return newScreen; }

        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }
}
