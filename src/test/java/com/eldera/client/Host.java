/*
 * Shared fixture for the client tests. Its static initializer loads the mod once into the single
 * Minecraft instance and starts a loopback HTTP server whose answers tests set per path. Tests
 * call login for a fresh connection and level, play the server with deliver or send, which put
 * PacketCodec bytes on the payload channel, and read the mod's replies back with sent. The
 * instance, the mod and the skin host are static and shared, so every test must begin with login
 * so that no connection or level carries over.
 */
package com.eldera.client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/** Test helper: the stand-in host with the mod loaded once, and the server's side of the channel. */
final class Host {
    static final Identifier CHANNEL = EldeRaPayload.TYPE.id();
    static final Minecraft MC = Minecraft.getInstance();
    static final String OVERWORLD = Level.OVERWORLD.identifier().toString();

    /** Answers of the skin host on 127.0.0.1 by path ("/skins/steve.png"); other paths get 404. */
    static final Map<String, Answer> SKIN_HOST = new ConcurrentHashMap<>();
    /**
     * Fixed once, because the port is known only after the server starts.
     */
    static final String SKIN_TEMPLATE, CLOAK_TEMPLATE;

    static {
        // Loaded before anything else in the class runs, so every test sees the mod already
        // registered.
        ModLoader.load(EldeRa.class);
        try {
            // Port 0 lets the system pick a free port; binding to the loopback address keeps the
            // server local.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // Only the path is matched, so a query string is ignored; unknown paths get a 404
                // with an empty body.
                Answer answer = SKIN_HOST.getOrDefault(exchange.getRequestURI().getPath(), new Answer(404, new byte[0]));
                // In the HttpServer API, a length of −1 means no body at all; any other answer is
                // sent with its exact length.
                exchange.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
                exchange.getResponseBody().write(answer.body());
                exchange.close();
            });
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            SKIN_TEMPLATE = base + "/skins/{nick}.png";
            CLOAK_TEMPLATE = base + "/cloaks/{nick}.png";
        } catch (IOException exception) {
            // A static initializer cannot throw a checked exception, so a failed start is rethrown
            // unchecked and leaves Host unusable.
            throw new UncheckedIOException(exception);
        }
    }

    record Answer(int status, byte[] body) {}

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Every pixel gets the same ARGB value.
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, argb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return bytes.toByteArray();
    }

    private Host() {}

    /**
     * A fresh login to a server with the channel, in a new overworld level, with the camera at the
     * origin. The server's skin and cloak templates (pointing at the skin host) are delivered and
     * handled at once, before any tick.
     */
    static ClientLevel login() {
        // Any connection left by an earlier test is closed first.
        if (MC.getConnection() != null) MC.logout();
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        MC.login(level, Set.of(CHANNEL));
        deliver(new PacketCodec.SkinTemplate(SKIN_TEMPLATE));
        deliver(new PacketCodec.CloakTemplate(CLOAK_TEMPLATE));
        // runAllTasks runs the queued template handlers without a tick, so the handshake count
        // still starts from zero: the first Clear is due on tick 20.
        MC.runAllTasks();
        // The camera sits at (0.5, 64, 0.5), where every distance in the tests is measured from.
        camera(new Vec3(0.5, 64, 0.5));
        return level;
    }

    /** The server sends a packet as payload bytes; the mod's handler runs on the next tick. */
    static void deliver(PacketCodec.Packet packet) {
        // The bytes arrive exactly as the server would send them, and nothing is handled until the
        // next tick.
        MC.getConnection().handleCustomPayload(CHANNEL, PacketCodec.encode(packet));
    }

    static void camera(Vec3 pos) {
        CameraRenderState camera = MC.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        camera.initialized = true;
        camera.pos = pos;
    }

    /** deliver, then one tick. */
    static void send(PacketCodec.Packet packet) {
        deliver(packet);
        MC.tick();
    }

    /** Everything the mod sent on the channel since login, decoded as the server would. */
    static List<PacketCodec.Packet> sent() {
        List<PacketCodec.Packet> packets = new ArrayList<>();
        // sentBytes holds what the current connection sent on the channel; a decode failure fails
        // the calling test.
        for (byte[] bytes : MC.getConnection().sentBytes(CHANNEL)) {
            try {
                packets.add(PacketCodec.decode(bytes));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return packets;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) MC.tick();
    }

    /** Ticks until the condition holds, for at most five seconds. */
    static boolean tickUntil(BooleanSupplier condition) {
        // The condition is checked before every tick, so one that already holds costs no tick;
        // after five seconds the method returns false instead of ticking.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) return false;
            MC.tick();
            // Only a spin hint, not a sleep, so the loop ticks as fast as it can.
            Thread.onSpinWait();
        }
        return true;
    }

    /** Places the block and returns a statue on it with the given top text lines (the rest empty). */
    static Statue statueAt(ClientLevel level, BlockPos pos, Block block, String... lines) {
        level.setBlock(pos, block.defaultBlockState());
        // Starts from LINE_COUNT empty lines; passing more lines than that throws an
        // IndexOutOfBoundsException from set.
        List<String> text = new ArrayList<>(Collections.nCopies(StatueText.LINE_COUNT, ""));
        for (int i = 0; i < lines.length; i++) text.set(i, lines[i]);
        // The id is built from the packed position, so two statues at one position share an id.
        return new Statue(OVERWORLD, pos.asLong(), "statue-" + pos.asLong(), 1, "Steve", "NORTH", Pose.defaultPose(), false,
                Statue.emptyEquipment(), 0, false, 0F, new StatueText(StatueText.BOOK, text));
    }

    /** Draws the block entity at pos as the level renderer would; null where nothing draws it. */
    static SubmitNodeCollector render(ClientLevel level, BlockPos pos) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // render reports whether anything drew the block entity, and the collector is returned
        // only when something did.
        return MC.getBlockEntityRenderDispatcher().render(level.getBlockEntity(pos), 0F, collector) ? collector : null;
    }
}
