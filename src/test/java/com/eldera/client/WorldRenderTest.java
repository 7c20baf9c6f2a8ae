/*
 * Renders statues on lecterns and barrels through Host.render, which returns a SubmitNodeCollector
 * of submitted models, items, texts and text backgrounds, or null when nothing is drawn. statue
 * rebuilds a base as Alex with a cape at a chosen size, gear and animation. models, texture,
 * parent and lines read class names, textures and label lines back. The tests cover body, armour
 * and cape layers, head slots, and animation frames by game time. They also cover label styling,
 * distances and random picks, hidden statues, barrel global rendering and render bounds.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.eldera.settings.Animation;
import com.eldera.settings.PacketCodec;
import com.eldera.settings.Pose;
import com.eldera.settings.Statue;
import com.eldera.settings.StatueItem;
import com.eldera.settings.StatueText;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.object.skull.SkullModelBase;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class WorldRenderTest {
    static final BlockPos POS = new BlockPos(2, 64, 2);

    @Test
    void lecternStatueDrawsSkinCapeArmourItemsAndLabel() {
        ClientLevel level = Host.login();
        Host.SKIN_HOST.put("/skins/Alex.png", new Host.Answer(200, Host.png(64, 64, 0xFF3060A0)));
        Host.SKIN_HOST.put("/cloaks/Alex.png", new Host.Answer(200, Host.png(64, 32, 0xFFA03030)));
        // The two armour pieces give the two ArmorModel entries. The last two entries, sword then
        // stone, are drawn as right-hand and then left-hand items.
        List<StatueItem> gear = List.of(item("iron_helmet"), StatueItem.EMPTY, item("iron_leggings"), StatueItem.EMPTY,
                item("iron_sword"), item("stone"));
        Host.send(new PacketCodec.StatueSync(statue(Host.statueAt(level, POS, Blocks.LECTERN, "Hello"), 3, gear, Animation.EMPTY)));
        // Skin and cape download asynchronously, so the test ticks until four models are submitted
        // and the body no longer uses DEFAULT_SKIN.
        assertTrue(Host.tickUntil(() -> models(Host.render(level, POS)).size() == 4
                && !texture(Host.render(level, POS), StatueModel.class).equals(SkinRegistry.DEFAULT_SKIN)));
        SubmitNodeCollector drawn = Host.render(level, POS);
        assertEquals(List.of("StatueModel", "ArmorModel", "ArmorModel", "CapeModel"), models(drawn));
        // The textures live under eldera:skin/alex and eldera:cloak/alex, and parent drops the
        // last path segment to compare against those.
        assertEquals(Identifier.fromNamespaceAndPath("eldera", "skin/alex"), parent(texture(drawn, StatueModel.class)));
        assertEquals(Identifier.fromNamespaceAndPath("eldera", "cloak/alex"), parent(texture(drawn, CapeModel.class)));
        // Size 3 draws the body at a y scale of 2, while size 1 in the next test draws it at scale
        // 1.
        assertEquals(2F, drawn.models.getFirst().pose().getScale(new Vector3f()).y, 1e-4);
        assertEquals(List.of(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, ItemDisplayContext.THIRD_PERSON_LEFT_HAND),
                drawn.items.stream().map(SubmitNodeCollector.ItemNode::context).toList());
        assertEquals(List.of("Hello"), lines(drawn));
    }

    @Test
    void headSlotDrawsSkullOrItemAndAnimationPicksFrameAtGameTime() {
        ClientLevel level = Host.login();
        Statue base = Host.statueAt(level, POS, Blocks.LECTERN);
        List<StatueItem> skull = List.of(new StatueItem("minecraft:player_head", new byte[0], "Alex"), StatueItem.EMPTY, StatueItem.EMPTY,
                StatueItem.EMPTY, StatueItem.EMPTY, StatueItem.EMPTY);
        // A named player head in the head slot is drawn as a skull model, not as an item.
        Host.send(new PacketCodec.StatueSync(statue(base, 1, skull, Animation.EMPTY)));
        SubmitNodeCollector drawn = Host.render(level, POS);
        assertTrue(drawn.models.stream().anyMatch(model -> model.model() instanceof SkullModelBase));
        assertEquals(1F, drawn.models.getFirst().pose().getScale(new Vector3f()).y, 1e-4);

        Animation animation = new Animation(List.of(new Animation.Frame(10, 0F, Pose.defaultPose()),
                new Animation.Frame(10, 0.5F, Pose.defaultPose().with(Pose.HEAD_Y, 1F))), false, 0);
        List<StatueItem> stone = List.of(item("stone"), StatueItem.EMPTY, StatueItem.EMPTY, StatueItem.EMPTY, StatueItem.EMPTY, StatueItem.EMPTY);
        // Frames last 10 ticks each, so game time 5 falls in the first frame, where the head xRot
        // is 0. Game time 15 falls in the second frame, whose HEAD_Y of 1 gives the head part an
        // xRot of 45 degrees. A stone in the head slot is submitted as an item in the HEAD
        // context.
        Host.send(new PacketCodec.StatueSync(statue(base, 1, stone, animation)));
        level.setGameTime(5);
        drawn = Host.render(level, POS);
        assertEquals(List.of(ItemDisplayContext.HEAD), drawn.items.stream().map(SubmitNodeCollector.ItemNode::context).toList());
        assertEquals(0F, drawn.models.getFirst().parts().get("head").xRot(), 1e-5);
        level.setGameTime(15);
        assertEquals(Math.toRadians(45), Host.render(level, POS).models.getFirst().parts().get("head").xRot(), 1e-5);
    }

    @Test
    void bookLabelShowsVisibleLinesStyledAndFarStatueOnlyItsLabel() {
        ClientLevel level = Host.login();
        // Both § and & codes are applied, so "§cRed &lbold" draws as "Red bold", in red and then
        // in red bold. "Plain &z" keeps the unknown code as text, and the empty and code-only
        // lines are skipped.
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, POS, Blocks.LECTERN, "§cRed &lbold", "", " §a ", "Plain &z")));
        SubmitNodeCollector drawn = Host.render(level, POS);
        assertEquals(List.of("Red bold", "Plain &z"), lines(drawn));
        List<FormattedCharSequence.Run> runs = drawn.texts.getFirst().text().runs();
        assertEquals(List.of(new Style(ChatFormatting.RED, Set.of()), new Style(ChatFormatting.RED, Set.of(ChatFormatting.BOLD))),
                runs.stream().map(FormattedCharSequence.Run::style).toList());
        // The two visible lines share a single text background.
        assertEquals(1, drawn.textBackgrounds.size());

        Host.send(new PacketCodec.StatueRenderDistance(16));
        Host.send(new PacketCodec.TextSettings(64, "https://127.0.0.1/help", false));
        // The camera at x 32.5 is 30 blocks away along x. That is past the statue render distance
        // of 16, so no models are drawn, but inside the label distance of 64, so the label stays.
        Host.camera(new Vec3(32.5, 64, 2.5));
        drawn = Host.render(level, POS);
        assertEquals(List.of(), drawn.models);
        assertEquals(List.of("Red bold", "Plain &z"), lines(drawn));
    }

    @Test
    void randomLabelShowsOneLineAndAnotherAfterLeavingRangeOrTwoSecondsUnseen() throws InterruptedException {
        ClientLevel level = Host.login();
        Statue base = Host.statueAt(level, POS, Blocks.LECTERN, "One", "", "Two");
        Host.send(new PacketCodec.StatueSync(new Statue(base.dimension(), base.pos(), base.id(), 1, "Steve", "NORTH", Pose.defaultPose(), false,
                Statue.emptyEquipment(), 0, false, 0F, new StatueText(StatueText.RANDOM, base.topText().lines()))));
        // In random mode, one of the non-empty lines is drawn, and it stays the same between
        // consecutive renders.
        List<String> first = lines(Host.render(level, POS));
        assertEquals(1, first.size());
        assertEquals(first, lines(Host.render(level, POS)));
        Vec3 far = new Vec3(30.5, 64, 2.5);
        // At x 30.5 the label is not drawn. Coming back picks a line again, and with only "One"
        // and "Two" available the test expects the other line each time.
        Host.camera(far);
        assertEquals(List.of(), lines(Host.render(level, POS)));
        Host.camera(new Vec3(0.5, 64, 0.5));
        List<String> second = lines(Host.render(level, POS));
        assertNotEquals(first, second);
        Host.camera(far);
        // Moving away for a tick, without any render, also forces a new pick. So does sleeping 2.1
        // seconds without rendering, which is longer than two seconds unseen.
        Host.ticks(1);
        Host.camera(new Vec3(0.5, 64, 0.5));
        assertEquals(first, lines(Host.render(level, POS)));
        Thread.sleep(2100);
        assertEquals(second, lines(Host.render(level, POS)));
    }

    @Test
    void hiddenLabelsLeaveOnlyTextAndPlainLecternWithoutStatue() {
        ClientLevel level = Host.login();
        // A plain lectern without a statue renders the single model named Simple.
        assertEquals(List.of("Simple"), models(renderAt(level, new BlockPos(5, 64, 5), Blocks.LECTERN)));
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, POS, Blocks.LECTERN, "Shown")));
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, POS.relative(Direction.EAST), Blocks.LECTERN)));
        // Visibility(false) removes statue models but keeps labels, and the statue without text
        // then renders like a plain lectern.
        Host.send(new PacketCodec.Visibility(false));
        SubmitNodeCollector drawn = Host.render(level, POS);
        assertEquals(List.of(), drawn.models);
        assertEquals(List.of("Shown"), lines(drawn));
        assertEquals(List.of("Simple"), models(Host.render(level, POS.relative(Direction.EAST))));
    }

    @Test
    void barrelStatueIsDrawnAndKeptGloballyRenderedUntilRemoved() {
        ClientLevel level = Host.login();
        // A barrel without a statue submits nothing, so Host.render returns null.
        assertNull(renderAt(level, POS.relative(Direction.WEST), Blocks.BARREL));
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, POS, Blocks.BARREL, "Barrel")));
        SubmitNodeCollector drawn = Host.render(level, POS);
        assertEquals(List.of("StatueModel"), models(drawn));
        assertEquals(List.of("Barrel"), lines(drawn));
        BlockEntity barrel = level.getBlockEntity(POS);
        // The barrel statue joins the level's globally rendered block entities. A Location packet
        // for its position removes it from that set and stops it being drawn.
        assertEquals(Set.of(barrel), level.getGloballyRenderedBlockEntities());
        Host.send(new PacketCodec.Location(Host.OVERWORLD, POS.asLong()));
        assertEquals(Set.of(), level.getGloballyRenderedBlockEntities());
        assertNull(Host.render(level, POS));
    }

    @Test
    void boundsGrowWithLabelAndAnimation() {
        ClientLevel level = Host.login();
        Statue labelled = Host.statueAt(level, POS, Blocks.LECTERN, "Top");
        BlockEntity lectern = level.getBlockEntity(POS);
        var renderer = Host.MC.getBlockEntityRenderDispatcher().getRenderer(lectern);
        // Without a synced statue, the bounds are just the lectern's own block.
        assertEquals(new AABB(POS), renderer.getRenderBoundingBox(lectern));
        Host.send(new PacketCodec.StatueSync(labelled));
        // The labelled statue's box is centred on x and z 2.5 with a half-width of 9 (−6.5 to
        // 11.5) and runs from y 63 to 69.5.
        assertEquals(new AABB(-6.5, 63, -6.5, 11.5, 69.5, 11.5), renderer.getRenderBoundingBox(lectern));
        // The animated statue without a label gets a half-width of 2 around 2.5, from 0.5 to 4.5,
        // and runs from y 62 to 67.5.
        Animation animation = new Animation(List.of(new Animation.Frame(5, 1F, Pose.defaultPose())), false, 0);
        Host.send(new PacketCodec.StatueSync(statue(Host.statueAt(level, POS, Blocks.LECTERN), 1, Statue.emptyEquipment(), animation)));
        assertEquals(new AABB(0.5, 62, 0.5, 4.5, 67.5, 4.5), renderer.getRenderBoundingBox(level.getBlockEntity(POS)));
    }

    /** The statue as Alex with a cape, at the given size, gear and animation. */
    static Statue statue(Statue base, int size, List<StatueItem> gear, Animation animation) {
        // Builds with the cape on, no material and the base's top text, so bases that carry labels
        // keep their lines.
        return new Statue(base.dimension(), base.pos(), base.id(), size, "Alex", "NORTH", Pose.defaultPose(), true, gear, 0, false, 0F,
                base.topText(), "", animation);
    }

    static StatueItem item(String id) {
        // Prefixes the minecraft namespace and gives the item empty data bytes.
        return new StatueItem("minecraft:" + id, new byte[0]);
    }

    static SubmitNodeCollector renderAt(ClientLevel level, BlockPos pos, Block block) {
        // Places the block first, so the renderer sees a lectern or barrel that has no statue
        // synced for it.
        level.setBlock(pos, block.defaultBlockState());
        return Host.render(level, pos);
    }

    static List<String> models(SubmitNodeCollector drawn) {
        return drawn.models.stream().map(model -> model.model().getClass().getSimpleName()).toList();
    }

    static Identifier texture(SubmitNodeCollector drawn, Class<?> model) {
        return drawn.models.stream().filter(node -> model.isInstance(node.model())).findFirst().orElseThrow().texture();
    }

    static Identifier parent(Identifier texture) {
        // Cuts at the last slash, so eldera:skin/alex/x gives eldera:skin/alex.
        return Identifier.fromNamespaceAndPath(texture.getNamespace(), texture.getPath().substring(0, texture.getPath().lastIndexOf('/')));
    }

    /** The label lines drawn in the normal pass. */
    static List<String> lines(SubmitNodeCollector drawn) {
        return drawn.texts.stream().filter(text -> text.mode() == Font.DisplayMode.NORMAL).map(text -> text.text().text()).toList();
    }
}
