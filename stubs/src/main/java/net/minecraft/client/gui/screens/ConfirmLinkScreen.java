// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Asks before a link opens in the browser; going back reopens the parent. */
public class ConfirmLinkScreen extends Screen {
    private final Screen parent;
    private final URI uri;

    private ConfirmLinkScreen(Screen parent, URI uri) {
        super(Component.literal("Open link?"));
        this.parent = parent;
        this.uri = uri;
    }

    public static void confirmLinkNow(Screen parent, URI uri, boolean trusted) {
        // trusted is ignored and the link never opens; the host's screen can open or copy it.
        Minecraft.getInstance().gui.setScreen(new ConfirmLinkScreen(parent, uri));
    }

    public URI uri() { return uri; }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> onClose()).bounds(width / 2 - 50, height / 2, 100, 20).build());
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(parent); }
}
