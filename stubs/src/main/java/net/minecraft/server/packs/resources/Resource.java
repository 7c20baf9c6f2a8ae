// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public record Resource(URL url) {
    public InputStream open() throws IOException { return url.openStream(); }
}
