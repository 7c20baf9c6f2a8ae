/*
 * Runs the whole client path once, outside any test: it loads the mod, logs into a level that
 * holds one lectern, and lets the mod's handshake go out. It then plays the server by feeding
 * encoded packets into the connection, and finally renders the lectern's block entity. Packets
 * travel as PacketCodec byte arrays on one channel in both directions, and the bytes the mod sent
 * are decoded back for printing. A loopback HTTP server acts as the skin host that the
 * SkinTemplate packet points at. Order matters: packets must be handled by a tick before
 * rendering, and rendering repeats with ticks until the skin download has been applied.
 */
package example;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.eldera.client.EldeRa;
import com.eldera.client.EldeRaPayload;
import com.eldera.settings.PacketCodec;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/** Plays the host and the server: loads the mod, joins, answers the handshake and draws the lectern. */
public final class ShowStatue {
    /**
     * The payload type's id. Login advertises it, and every packet in both directions travels on
     * it.
     */
    private static final Identifier CHANNEL = EldeRaPayload.TYPE.id();

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = Minecraft.getInstance();
        ModLoader.load(EldeRa.class);
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        BlockPos lectern = new BlockPos(0, 64, 0);
        // The block has to exist before the StatueSync arrives, because the statue is later drawn
        // through the block entity at this position.
        level.setBlock(lectern, Blocks.LECTERN.defaultBlockState());
        // The channel is in the advertised set, so the mod is allowed to send on it; the tests
        // show it never asks a server that lacks it.
        minecraft.login(level, Set.of(CHANNEL));

        // The tests show the first handshake send goes out on the twentieth tick after login, so
        // twenty ticks is the fewest that leaves something in sentBytes to print.
        for (int tick = 0; tick < 20; tick++) minecraft.tick();
        for (byte[] bytes : minecraft.getConnection().sentBytes(CHANNEL)) System.out.println("mod sent:  " + PacketCodec.decode(bytes));

        // The text takes a fixed list of lines, so every line but the first is filled with an
        // empty string.
        List<String> lines = new ArrayList<>(Collections.nCopies(10, ""));
        lines.set(0, "§6Hello, §bworld");
        Statue statue = new Statue(level.dimension().identifier().toString(), lectern.asLong(), "statue-1", 2, "Steve", "SOUTH",
                Pose.defaultPose(), false, Statue.emptyEquipment(), 0, false, 0F, new StatueText(StatueText.BOOK, lines));
        HttpServer skinHost = serveSkin();
        // {nick} stays literal in the URL, for the mod to fill in; the port is whichever one the
        // system picked when the server bound to port 0.
        String skins = "http://127.0.0.1:" + skinHost.getAddress().getPort() + "/skins/{nick}.png";
        // Reset goes first because the tests show it empties the stored statues, so sent after the
        // StatueSync it would erase the statue again.
        for (PacketCodec.Packet packet : new PacketCodec.Packet[] {new PacketCodec.Reset(), new PacketCodec.SkinTemplate(skins), new PacketCodec.StatueSync(statue)}) {
            // A StatueSync is printed as a short summary rather than the whole record; other
            // packets print through their toString.
            System.out.println("server:    " + (packet instanceof PacketCodec.StatueSync ? "StatueSync " + statue.id() + " at " + lectern + ", top text " + lines.getFirst() : packet));
            minecraft.getConnection().handleCustomPayload(CHANNEL, PacketCodec.encode(packet));
        }
        // handleCustomPayload only queues the handlers; this tick runs them, so the statue is
        // stored before the render below.
        minecraft.tick();

        CameraRenderState camera = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        // The camera is marked initialized and placed four blocks south of the lectern and one
        // block above it, so the renderer sees a nearby viewer.
        camera.initialized = true;
        camera.pos = new Vec3(0.5, 65, 4);
        SubmitNodeCollector drawn = new SubmitNodeCollector();
        minecraft.getBlockEntityRenderDispatcher().render(level.getBlockEntity(lectern), 0F, drawn);
        // The first frame asks for the skin; the download completes on the client thread.
        for (long end = System.currentTimeMillis() + 5000; drawn.models.getFirst().texture().getNamespace().equals("minecraft") && System.currentTimeMillis() < end; ) {
            // Each round sleeps, ticks so a finished download is applied on the client thread, and
            // renders into a new collector, because the old one still holds the previous frame's
            // nodes.
            Thread.sleep(50);
            minecraft.tick();
            drawn = new SubmitNodeCollector();
            minecraft.getBlockEntityRenderDispatcher().render(level.getBlockEntity(lectern), 0F, drawn);
        }
        drawn.models.forEach(model -> System.out.println("drawn:     " + model.model().getClass().getSimpleName() + " with " + model.texture()));
        drawn.texts.forEach(text -> System.out.println("label:     " + text.text().text() + " (" + text.mode() + ")"));
        drawn.missingTextures.forEach(texture -> System.out.println("missing:   " + texture));
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        skinHost.stop(0);
    }

    /** The server's skin host, on this machine: a 64x64 skin for any nickname. */
    private static HttpServer serveSkin() throws IOException {
        // The image is encoded once; every request gets these same bytes, whatever nickname the
        // path names.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Bound to the loopback address on port 0, so the system picks a free port; backlog 0
        // leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/skins/", exchange -> {
            // The body length is known in advance, so the response is sent with a fixed length
            // rather than chunked.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }
}
