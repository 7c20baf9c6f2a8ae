// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client;

import java.net.Proxy;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The client: its level, player, connection, screens and the work queued for its thread. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    private ClientPacketListener connection;
    /**
     * Every task given to execute waits here, even one from the client thread, which the game
     * would run at once; tasks run only when tick or runAllTasks drains the queue.
     */
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final PlayerSkinRenderCache playerSkinRenderCache = new PlayerSkinRenderCache();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return connection; }

    public TextureManager getTextureManager() { return textureManager; }

    public TextureManager getPalettedTextureManager() { return textureManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockColors getBlockColors() { return blockColors; }

    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    public PlayerSkinRenderCache getPlayerSkinRenderCache() { return playerSkinRenderCache; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    /**
     * Always NO_PROXY here, whereas the game returns the proxy it was started with.
     */
    public Proxy getProxy() { return Proxy.NO_PROXY; }

    /** Queues the task for the client thread, which runs it at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** One client tick: queued tasks, the open screen, then ClientTickEvent.Post. */
    public void tick() {
        runAllTasks();
        if (gui.screen() != null) gui.screen().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Joins a server that offers the given payload channels, in the given level. */
    public void login(ClientLevel level, Set<Identifier> serverChannels) {
        this.level = level;
        this.player = new LocalPlayer();
        this.connection = new ClientPacketListener(serverChannels);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Moves the player to another level, as on a dimension change. */
    public void setLevel(ClientLevel level) { this.level = level; }

    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        gui.setScreen(null);
        level = null;
        player = null;
        connection = null;
    }
}
