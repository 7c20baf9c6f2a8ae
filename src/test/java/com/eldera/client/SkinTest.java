/*
 * Checks SkinRegistry's asynchronous skin downloads against Host.SKIN_HOST, where each test maps a
 * path such as /skins/<nick>.png to a canned HTTP answer. getSkin returns DEFAULT_SKIN until the
 * texture is ready, and skinStatus gives the loading or failure text. Tests therefore advance the
 * client with Host.tickUntil and read pixels back from the texture manager. They cover legacy skin
 * conversion, rejected answers without retry, cache limits and eviction, and a changed URL
 * template. They also cover material tinting on statues and head skins swapped in through
 * SkinRenderCache.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.eldera.settings.PacketCodec;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueText;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SkinTest {
    static final String LOADING = "Скин: загрузка…", FAILED = "Скин: ошибка загрузки";

    @Test
    void editorShowsSkinLoadingThenFailure() {
        ClientLevel level = Host.login();
        Host.send(new PacketCodec.Enabled(true));
        Statue statue = Host.statueAt(level, new BlockPos(2, 64, 2), Blocks.LECTERN);
        Host.send(new PacketCodec.StatueSpawn(withSkin(statue, "Missing")));
        // The editor shows the loading status at once. No answer is registered for "Missing", so
        // the failure status appears after some ticks.
        assertTrue(editorTexts().contains(LOADING));
        assertTrue(Host.tickUntil(() -> editorTexts().contains(FAILED)));
    }

    @Test
    void legacySkinComesBackSquareAndBadAnswersFailWithoutRetry() {
        Host.login();
        Host.send(new PacketCodec.Enabled(true));
        Host.SKIN_HOST.put("/skins/Legacy.png", new Host.Answer(200, Host.png(64, 32, 0xFFFF0000)));
        // A red 64×32 legacy skin comes back 64 high. Pixel (20, 52) in the new lower half is red,
        // filled from the legacy layout, while (0, 60) stays 0, fully transparent.
        NativeImage legacy = pixels(await("Legacy"));
        assertEquals(64, legacy.getHeight());
        assertEquals(0xFFFF0000, legacy.getPixel(20, 52));
        assertEquals(0, legacy.getPixel(0, 60));

        // The bad answers, in order: bytes that are not a PNG, a 64×48 image, HTTP 500, and a
        // valid PNG padded to one byte over 5 MiB.
        List<Host.Answer> bad = List.of(new Host.Answer(200, "not a png".getBytes()), new Host.Answer(200, Host.png(64, 48, -1)),
                new Host.Answer(500, Host.png(64, 64, -1)), new Host.Answer(200, Arrays.copyOf(Host.png(64, 64, -1), 5 * 1024 * 1024 + 1)));
        for (int i = 0; i < bad.size(); i++) {
            String nick = "Bad" + i;
            Host.SKIN_HOST.put("/skins/" + nick + ".png", bad.get(i));
            assertEquals(SkinRegistry.DEFAULT_SKIN, SkinRegistry.getSkin(nick));
            assertTrue(Host.tickUntil(() -> SkinRegistry.skinStatus(nick).error()), nick);
            // Even after the host starts serving a good skin, the failed nickname keeps
            // DEFAULT_SKIN and the failure text, so the failure is not retried.
            Host.SKIN_HOST.put("/skins/" + nick + ".png", new Host.Answer(200, Host.png(64, 64, -1)));
            assertEquals(SkinRegistry.DEFAULT_SKIN, SkinRegistry.getSkin(nick));
            assertEquals(FAILED, SkinRegistry.skinStatus(nick).text());
        }
    }

    @Test
    void limitsEvictOldestAndNewTemplateDropsTextures() {
        Host.login();
        Host.send(new PacketCodec.Enabled(true));
        // With limits 16 and 1, only the first requested skin shows the loading text, and Limit1
        // waits with an empty status.
        Host.send(new PacketCodec.TextureCacheLimits(16, 1));
        for (int i = 0; i <= 16; i++) Host.SKIN_HOST.put("/skins/Limit" + i + ".png", new Host.Answer(200, Host.png(64, 64, -1)));
        SkinRegistry.getSkin("Limit0");
        SkinRegistry.getSkin("Limit1");
        assertEquals(LOADING, SkinRegistry.skinStatus("Limit0").text());
        assertEquals("", SkinRegistry.skinStatus("Limit1").text());
        // Loading seventeen skins against a limit of 16 evicts the oldest, Limit0. Its texture is
        // released from the texture manager, while the newest stays a DynamicTexture.
        Identifier first = await("Limit0"), last = first;
        for (int i = 1; i <= 16; i++) last = await("Limit" + i);
        assertNull(Host.MC.getTextureManager().getTexture(first));
        assertTrue(Host.MC.getTextureManager().getTexture(last) instanceof DynamicTexture);

        // A new skin URL template drops every downloaded texture, and getSkin for Limit16 starts
        // over at DEFAULT_SKIN.
        Host.send(new PacketCodec.SkinTemplate(Host.SKIN_TEMPLATE.replace("/skins/", "/other/")));
        assertNull(Host.MC.getTextureManager().getTexture(last));
        assertEquals(SkinRegistry.DEFAULT_SKIN, SkinRegistry.getSkin("Limit16"));
    }

    @Test
    void materialStatueGetsTintedSkinAndUnknownBlockKeepsPlainSkin() {
        ClientLevel level = Host.login();
        Host.SKIN_HOST.put("/skins/Tinted.png", new Host.Answer(200, Host.png(64, 64, 0xFF3060A0)));
        BlockPos stone = new BlockPos(2, 64, 2), unknown = new BlockPos(4, 64, 2);
        Host.send(new PacketCodec.StatueSync(withMaterial(Host.statueAt(level, stone, Blocks.LECTERN), "minecraft:stone")));
        Host.send(new PacketCodec.StatueSync(withMaterial(Host.statueAt(level, unknown, Blocks.LECTERN), "minecraft:no_such_block")));
        Identifier skin = await("Tinted");
        // The tinted copy need not be ready when the plain skin is, so the test ticks until the
        // stone statue draws a different texture, under a material/ path.
        assertTrue(Host.tickUntil(() -> !drawnSkin(level, stone).equals(skin)));
        assertTrue(drawnSkin(level, stone).getPath().startsWith("material/"));
        int tinted = pixels(drawnSkin(level, stone)).getPixel(8, 8);
        // Grey 127 stone at brightness 4/3 × (0.2125 × 48 + 0.7154 × 96 + 0.0721 × 160) / 255 = 0.473.
        assertEquals(0xFF787878, tinted);
        // An unknown block id gives no tint: a few ticks later, the second statue still draws the
        // plain downloaded skin.
        Host.ticks(3);
        assertEquals(skin, drawnSkin(level, unknown));
    }

    @Test
    void headSkinsUseDownloadedSkinOnlyWithFeatureOnAndValidName() {
        Host.login();
        Host.ticks(1);
        Host.SKIN_HOST.put("/skins/Head.png", new Host.Answer(200, Host.png(64, 64, -1)));
        Identifier skin = await("Head");
        ResolvableProfile head = ResolvableProfile.createUnresolved("Head");
        PlayerSkinRenderCache.RenderInfo original = Host.MC.getPlayerSkinRenderCache().getOrDefault(head);
        // With the feature flag off, resolveSkin hands back the very same RenderInfo it was given.
        assertSame(original, resolve(head, original));
        Host.send(new PacketCodec.EnabledFlag(true));
        // With the flag on, a loaded valid name gets the downloaded texture but keeps the original
        // GameProfile. A second call returns the same cached instance.
        PlayerSkinRenderCache.RenderInfo replaced = resolve(head, original);
        assertEquals(skin, replaced.playerSkin().body().texturePath());
        assertEquals(original.gameProfile(), replaced.gameProfile());
        assertSame(replaced, resolve(head, original));
        // A name containing a space, and a name whose skin has not been downloaded, both fall back
        // to the original.
        for (String name : List.of("bad name", "NotYetLoaded")) {
            ResolvableProfile other = ResolvableProfile.createUnresolved(name);
            PlayerSkinRenderCache.RenderInfo otherOriginal = Host.MC.getPlayerSkinRenderCache().getOrDefault(other);
            assertSame(otherOriginal, resolve(other, otherOriginal), name);
        }
        Host.send(new PacketCodec.EnabledFlag(false));
        assertSame(original, resolve(head, original));
    }

    static PlayerSkinRenderCache.RenderInfo resolve(ResolvableProfile profile, PlayerSkinRenderCache.RenderInfo original) {
        return SkinRenderCache.resolveSkin(Host.MC.getPlayerSkinRenderCache(), profile, original);
    }

    /** Asks for the skin until it is ready, and returns its texture. */
    static Identifier await(String nick) {
        // Each poll calls getSkin, and the first call for a nickname is also what starts its
        // download.
        assertTrue(Host.tickUntil(() -> SkinRegistry.getSkin(nick) != SkinRegistry.DEFAULT_SKIN), nick);
        return SkinRegistry.getSkin(nick);
    }

    static NativeImage pixels(Identifier texture) {
        // Assumes the skin texture is registered as a DynamicTexture, which is where the decoded
        // pixels are read from.
        return ((DynamicTexture) Host.MC.getTextureManager().getTexture(texture)).getPixels();
    }

    static Identifier drawnSkin(ClientLevel level, BlockPos pos) {
        return Host.render(level, pos).models.getFirst().texture();
    }

    static List<String> editorTexts() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Host.MC.gui.screen().extractRenderState(graphics, 0, 0, 0F);
        return graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    static Statue withSkin(Statue base, String skin) {
        return new Statue(base.dimension(), base.pos(), base.id(), 1, skin, "NORTH", Pose.defaultPose());
    }

    static Statue withMaterial(Statue base, String block) {
        // Keeps base's identity and uses the "Tinted" skin, with the block id as the material that
        // selects the tint.
        return new Statue(base.dimension(), base.pos(), base.id(), 1, "Tinted", "NORTH", Pose.defaultPose(), false, Statue.emptyEquipment(),
                0, false, 0F, StatueText.empty(), block);
    }
}
