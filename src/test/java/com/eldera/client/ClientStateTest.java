/*
 * Exercises the client state the mod keeps from server packets: the handshake schedule, the statue
 * store, the server settings and the skin settings. Each is observed through what the block entity
 * renderer, the pose editor, and the item and head renderers produce. Every test starts with
 * Host.login, feeds packets with Host.send, and reads results through the helpers here, which
 * render one position or open the editor and collect its active buttons. State lasts only until
 * logout, a Reset or a level change, which the tests check by sending the same statue again
 * afterward.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.eldera.settings.PacketCodec.*;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ClientStateTest {
    /**
     * A dimension id other than the overworld level every test logs into.
     */
    private static final String NETHER = Level.NETHER.identifier().toString();

    /** The texture the statue figure at pos is drawn with; null where no figure is drawn. */
    private static Identifier figure(ClientLevel level, BlockPos pos) {
        // orElse(null) covers a render that submits no StatueModel, as when the figure is hidden
        // or out of range.
        return Host.render(level, pos).models.stream().filter(node -> node.model() instanceof StatueModel).map(SubmitNodeCollector.ModelNode::texture)
                .findFirst().orElse(null);
    }

    private static List<String> label(ClientLevel level, BlockPos pos) {
        // distinct() folds repeated submissions of the same string into one entry.
        return Host.render(level, pos).texts.stream().map(text -> text.text().text()).distinct().toList();
    }

    /** The active buttons, by tooltip or message, of the pose editor the server opens for the statue. */
    private static Set<String> editor(Statue statue) {
        // A StatueSpawn opens the editor; hidden and inactive widgets are left out, and a widget's
        // tooltip text wins over its message.
        Host.send(new StatueSpawn(statue));
        Set<String> offered = new HashSet<>();
        for (AbstractWidget widget : Host.MC.gui.screen().children())
            if (widget.visible && widget.active) offered.add((widget.getTooltip() != null ? widget.getTooltip().message() : widget.getMessage()).getString());
        return offered;
    }

    /** Whether the open screen shows a skin status. */
    private static boolean skinStatus() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Host.MC.gui.screen().extractRenderState(graphics, 0, 0, 0F);
        return graphics.texts.stream().anyMatch(text -> text.text().startsWith("Скин"));
    }

    @Test
    void handshakeAsksEveryFortyTicksUntilReset() {
        Host.login();
        Host.ticks(19);
        assertEquals(List.of(), Host.sent());
        Host.ticks(1);
        assertEquals(List.of(new Clear()), Host.sent());
        Host.ticks(39);
        assertEquals(1, Host.sent().size());
        Host.ticks(1);
        assertEquals(List.of(new Clear(), new Clear()), Host.sent());
        Host.send(new Reset());
        // After a Reset no more are sent, even over 80 ticks.
        Host.ticks(80);
        assertEquals(2, Host.sent().size());
        // A level change starts the handshake again.
        Host.MC.setLevel(new ClientLevel(Level.OVERWORLD));
        Host.ticks(20);
        // The new level restarts the count: 20 ticks bring the third Clear.
        assertEquals(3, Host.sent().size());
        // A server without the channel is never asked (the host refuses sends on it).
        Host.MC.logout();
        // An empty channel set means the server did not advertise the channel.
        Host.MC.login(new ClientLevel(Level.OVERWORLD), Set.of());
        Host.ticks(100);
        assertTrue(Host.MC.getConnection().sent.isEmpty());
    }

    @Test
    void statueStoreKeepsCurrentDimensionByPosition() {
        ClientLevel level = Host.login();
        // pos (9, 64, −1) lies in section (0, 4, −1), since 9 >> 4 = 0, 64 >> 4 = 4 and −1 >> 4 =
        // −1, which is the dirty section asserted below.
        BlockPos pos = new BlockPos(9, 64, -1), nether = new BlockPos(3, 64, 3);
        Statue statue = Host.statueAt(level, pos, Blocks.LECTERN, "Hello");
        Host.send(new StatueSync(statue));
        assertEquals(List.of("Hello"), label(level, pos));
        assertEquals(List.of(new BlockPos(0, 4, -1)), level.dirtySections);
        // A second sync at the same position replaces the first; its section is not queued a
        // second time.
        Host.send(new StatueSync(Host.statueAt(level, pos, Blocks.LECTERN, "Bye")));
        assertEquals(List.of("Bye"), label(level, pos));
        assertEquals(1, level.dirtySections.size());
        level.setBlock(nether, Blocks.LECTERN.defaultBlockState());
        // The player's dimension is the overworld, so a statue stored for the nether is not drawn.
        Host.send(new StatueSync(new Statue(NETHER, nether.asLong(), "n", 1, "Steve", "NORTH")));
        assertNull(figure(level, nether));
        // The store follows Location packets rather than the level object: after this packet the
        // figure at pos is still drawn, and only the later Location back to the overworld clears
        // it and marks one more section dirty.
        Host.send(new Location(NETHER, pos.asLong()));
        assertNotNull(figure(level, pos));
        // Bytes that are no packet, or a Reset of another protocol version, change nothing.
        for (byte[] bad : List.of(new byte[0], new byte[] {16, 1}, new byte[] {17, 99}, new byte[] {17, 3, 0}, new byte[30_721]))
            Host.MC.getConnection().handleCustomPayload(Host.CHANNEL, bad);
        // The tick runs whatever the bad payloads queued; the statue is still drawn afterward.
        Host.ticks(1);
        assertNotNull(figure(level, pos));
        Host.send(new Location(Host.OVERWORLD, pos.asLong()));
        assertNull(figure(level, pos));
        assertEquals(List.of(), label(level, pos));
        assertEquals(2, level.dirtySections.size());
        Host.send(new StatueSync(statue));
        // A Reset empties the store, so the synced statue disappears again.
        Host.send(new Reset());
        assertNull(figure(level, pos));
        Host.send(new StatueSync(statue));
        // Logout also empties the store.
        Host.MC.logout();
        assertNull(figure(level, pos));
    }

    @Test
    void serverSettingsChangeWhatIsDrawnAndOfferedUntilTheLevelChanges() {
        ClientLevel level = Host.login();
        // Host.login puts the camera at (0.5, 64, 0.5), about 19.5 blocks from far: by default its
        // figure is drawn and its label is not.
        BlockPos near = new BlockPos(2, 64, 2), far = new BlockPos(20, 64, 0);
        Statue statue = Host.statueAt(level, near, Blocks.LECTERN, "Hello");
        Host.send(new StatueSync(statue));
        Host.send(new StatueSync(Host.statueAt(level, far, Blocks.LECTERN, "Far")));
        assertNotNull(figure(level, far));
        assertEquals(List.of(), label(level, far));
        Set<String> offered = editor(statue);
        // The default editor offers the upgrade button but neither text nor animations.
        assertTrue(offered.contains("Улучшить") && !offered.contains("Текст") && !offered.contains("Анимации"));
        assertFalse(skinStatus());

        Host.send(new StatueRenderDistance(16));
        Host.send(new TextSettings(64, "https://help.test/codes", true));
        Host.send(new Toggle(true));
        Host.send(new Enabled(true));
        Host.send(new UpgradeConfig(1, List.of(), List.of()));
        // 19.5 is beyond the statue range of 16 and within the text range of 64, so the figure
        // goes and the label appears.
        assertNull(figure(level, far));
        assertEquals(List.of("Far"), label(level, far));
        Set<String> changed = editor(statue);
        // With these settings text and animations are offered, and the upgrade button drops out
        // after the UpgradeConfig.
        assertTrue(changed.containsAll(List.of("Текст", "Анимации")) && !changed.contains("Улучшить"));
        assertTrue(skinStatus());
        Host.send(new StatueReset(statue));
        // After the StatueReset, a right-click at (140, 30) on the open screen leads to a link
        // confirmation for the address from TextSettings.
        Host.MC.gui.screen().mouseClicked(new MouseButtonEvent(140, 30, 1), false);
        assertEquals("https://help.test/codes", ((ConfirmLinkScreen) Host.MC.gui.screen()).uri().toString());
        Host.send(new Visibility(false));
        // Hiding statues removes the figure but keeps the label; the store has now marked four
        // sections dirty.
        assertNull(figure(level, near));
        assertEquals(List.of("Hello"), label(level, near));
        assertEquals(4, level.dirtySections.size());

        // A level change drops every server setting: far is drawn without a label again, the
        // editor offers the first set, and no skin status shows.
        ClientLevel next = new ClientLevel(Level.OVERWORLD);
        Host.MC.setLevel(next);
        Host.ticks(1);
        // The reset dropped the skin template too; the server sends it again, as after its handshake.
        Host.send(new SkinTemplate(Host.SKIN_TEMPLATE));
        Host.send(new StatueSync(Host.statueAt(next, far, Blocks.LECTERN, "Far")));
        assertNotNull(figure(next, far));
        assertEquals(List.of(), label(next, far));
        assertNull(figure(level, near));
        assertEquals(offered, editor(statue));
        assertFalse(skinStatus());
    }

    @Test
    void skinSettingsChangeWhichTexturesAreFetchedAndUsed() {
        ClientLevel level = Host.login();
        // Skin and cape answers live under /state/ on the same host; Alex has both a skin and a
        // cape, while Bob has only a skin.
        String base = Host.SKIN_TEMPLATE.replace("/skins/{nick}.png", "/state/");
        Host.Answer skin = new Host.Answer(200, Host.png(64, 64, 0xFF336699));
        Host.SKIN_HOST.put("/state/skin/Alex.png", skin);
        Host.SKIN_HOST.put("/state/skin/Bob.png", skin);
        Host.SKIN_HOST.put("/state/cape/Alex.png", new Host.Answer(200, Host.png(64, 32, 0xFF993333)));
        Host.send(new SkinTemplate(base + "skin/{nick}.png"));
        Host.send(new CloakTemplate(base + "cape/{nick}.png"));
        Host.send(new TextureCacheLimits(16, 1));
        BlockPos alex = new BlockPos(1, 64, 3), bob = new BlockPos(-2, 64, 3);
        for (BlockPos pos : List.of(alex, bob)) {
            level.setBlock(pos, Blocks.LECTERN.defaultBlockState());
            String nick = pos == alex ? "Alex" : "Bob";
            Host.send(new StatueSync(new Statue(Host.OVERWORLD, pos.asLong(), nick, 1, nick, "NORTH", Pose.defaultPose(), true, Statue.emptyEquipment())));
        }
        // Before any download, both figures use the default skin.
        assertEquals(SkinRegistry.DEFAULT_SKIN, figure(level, alex));
        assertEquals(SkinRegistry.DEFAULT_SKIN, figure(level, bob));
        // One download at a time: Bob's starts only when asked after Alex's is done.
        assertTrue(Host.tickUntil(() -> Host.render(level, alex).models.stream().anyMatch(node -> node.model() instanceof CapeModel)
                && figure(level, alex).getPath().startsWith("skin/alex/")));
        assertEquals(SkinRegistry.DEFAULT_SKIN, figure(level, bob));
        assertTrue(Host.tickUntil(() -> !SkinRegistry.DEFAULT_SKIN.equals(figure(level, bob))));

        // A paper item carrying the statue item model and a custom data value that names Alex
        // renders with Alex's downloaded skin.
        ItemStack item = new ItemStack(Items.PAPER);
        item.set(DataComponents.ITEM_MODEL, StatueItemRenderer.statueItemModel);
        CompoundTag values = new CompoundTag(), data = new CompoundTag();
        values.putString("eldera:statue_skin", "Alex");
        data.put("PublicBukkitValues", values);
        item.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        assertEquals(figure(level, alex), itemSkin(level, item));
        // ShowFlag(false) makes the item fall back to the default skin.
        Host.send(new ShowFlag(false));
        assertEquals(SkinRegistry.DEFAULT_SKIN, itemSkin(level, item));

        PlayerSkinRenderCache heads = Host.MC.getPlayerSkinRenderCache();
        ResolvableProfile profile = ResolvableProfile.createUnresolved("Alex");
        PlayerSkinRenderCache.RenderInfo original = heads.getOrDefault(profile);
        // Until EnabledFlag(true), resolveSkin returns the head cache's own entry unchanged.
        assertSame(original, SkinRenderCache.resolveSkin(heads, profile, original));
        Host.send(new EnabledFlag(true));
        // With the flag on, a head for the same name resolves to the statue's downloaded skin.
        assertEquals(figure(level, alex), SkinRenderCache.resolveSkin(heads, profile, original).playerSkin().body().texturePath());
        Host.send(new SkinTemplate(base + "other/{nick}.png"));
        // A new skin template drops the downloaded skin, and the figure returns to the default.
        assertEquals(SkinRegistry.DEFAULT_SKIN, figure(level, alex));
    }

    private static Identifier itemSkin(ClientLevel level, ItemStack item) {
        ItemStackRenderState state = new ItemStackRenderState();
        // No entity, and seed 0.
        Host.MC.getItemModelResolver().updateForTopItem(state, item, ItemDisplayContext.GUI, level, null, 0);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        state.submit(new PoseStack(), collector, 0, 0, 0);
        // The item's first submitted model carries the texture being checked.
        return collector.models.getFirst().texture();
    }
}
