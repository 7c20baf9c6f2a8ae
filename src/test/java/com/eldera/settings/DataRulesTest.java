package com.eldera.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DataRulesTest {
    private static final String OVERWORLD = "minecraft:overworld";

    private static void refused(Executable... calls) {
        for (Executable call : calls) assertThrows(IllegalArgumentException.class, call);
    }

    private static Statue statue(int size, boolean zero, int points, String skin, String facing, float offset) {
        return new Statue(OVERWORLD, 1L, "id", size, skin, facing, Pose.defaultPose(), false, Statue.emptyEquipment(), points, zero, offset);
    }

    @Test
    void statueRefusesInvalidState() {
        assertEquals(1, new Statue(OVERWORLD, 1L, "id", 0, "Steve", "NORTH").level());
        assertTrue(new Statue(OVERWORLD, 1L, "id", 0, "Steve", "NORTH").createdAtZeroSize());
        statue(255, false, Statue.MAX_UPGRADE_POINTS, "x".repeat(64), "WEST", -1F);
        statue(3, true, 0, "Steve", "SOUTH", 1F);
        refused(() -> statue(0, false, 0, "Steve", "NORTH", 0), () -> statue(256, false, 0, "Steve", "NORTH", 0),
                () -> statue(1, false, -1, "Steve", "NORTH", 0), () -> statue(1, false, Statue.MAX_UPGRADE_POINTS + 1, "Steve", "NORTH", 0),
                () -> statue(1, false, 0, "x".repeat(65), "NORTH", 0), () -> statue(1, false, 0, "Steve", "UP", 0),
                () -> statue(1, false, 0, "Steve", "NORTH", 1.01F), () -> statue(1, false, 0, "Steve", "NORTH", Float.NaN),
                () -> new Statue(OVERWORLD, 1L, " ", 1, "Steve", "NORTH"), () -> new Statue("", 1L, "id", 1, "Steve", "NORTH"),
                () -> new Statue(OVERWORLD, 1L, "id", 1, "Steve", "NORTH", Pose.defaultPose(), false, List.of(StatueItem.EMPTY)),
                () -> new Statue(OVERWORLD, 1L, "id", 1, "Steve", "NORTH", Pose.defaultPose(), false, Statue.emptyEquipment(), 0,
                        false, 0F, StatueText.empty(), "x".repeat(129)));
    }

    @Test
    void poseValuesAndBytes() {
        Pose pose = Pose.defaultPose().with(Pose.HEAD_Y, 0.1F);
        assertEquals(0.5F, Pose.defaultPose().get(Pose.HEAD_Y));
        assertEquals(pose, Pose.fromBytes(pose.toBytes()));
        byte[] outOfRange = pose.toBytes();
        outOfRange[0] = 0x40;
        for (byte[] bad : Arrays.asList(null, new byte[55], outOfRange)) assertEquals(Pose.defaultPose(), Pose.fromBytes(bad));
        List<Float> thirteen = new ArrayList<>(Pose.defaultPose().values().subList(0, 13));
        refused(() -> pose.with(0, 1.5F), () -> pose.with(0, -0.1F), () -> pose.with(0, Float.NaN), () -> new Pose(thirteen));
    }

    @Test
    void animationPicksAndBlendsFramesAtATime() {
        Animation.Frame first = new Animation.Frame(3, 0F, Pose.defaultPose().with(0, 0F));
        Animation.Frame second = new Animation.Frame(5, 1F, Pose.defaultPose().with(0, 1F));
        Animation stepwise = new Animation(List.of(first, second), false, 100);
        assertSame(first, stepwise.frameAt(102, 0.9F));
        assertSame(second, stepwise.frameAt(103, 0F));
        assertSame(first, stepwise.frameAt(108, 0F));
        assertSame(second, stepwise.frameAt(99, 0F));
        Animation smooth = new Animation(List.of(first, second), true, 100);
        // Start 3, delay 5, elapsed 4 and half a tick: 0.3 of the way back to the first frame.
        Animation.Frame blended = smooth.frameAt(104, 0.5F);
        assertEquals(0.7F, blended.height(), 1e-6);
        assertEquals(0.7F, blended.pose().get(0), 1e-6);
        assertEquals(5, blended.delay());
        assertSame(first, smooth.frameAt(100, 0F));
        assertEquals(0.6F, smooth.frameAt(104, 7F).height(), 1e-6);
        assertSame(first, new Animation(List.of(first), true, 0).frameAt(12345, 0.5F));
        assertNull(Animation.EMPTY.frameAt(5, 0F));
    }

    @Test
    void animationBytesAndLimits() {
        Animation animation = new Animation(List.of(new Animation.Frame(1200, -1F, Pose.defaultPose()), new Animation.Frame(1, 1F, Pose.defaultPose())), true, -7L);
        byte[] bytes = animation.toBytes();
        assertEquals(9 + 2 * 62, bytes.length);
        assertEquals(animation, Animation.fromBytes(bytes));
        assertEquals(0, Animation.EMPTY.toBytes().length);
        assertSame(Animation.EMPTY, Animation.fromBytes(new byte[0]));
        List<Animation.Frame> tooMany = Collections.nCopies(Animation.MAX_FRAMES + 1, animation.getFrames().getFirst());
        refused(() -> Animation.fromBytes(new byte[9]), () -> Animation.fromBytes(Arrays.copyOf(bytes, bytes.length - 1)),
                () -> Animation.fromBytes(new byte[Animation.MAX_BYTES + 62]), () -> new Animation(tooMany, false, 0),
                () -> new Animation.Frame(0, 0F, Pose.defaultPose()), () -> new Animation.Frame(1201, 0F, Pose.defaultPose()),
                () -> new Animation.Frame(1, 2F, Pose.defaultPose()));
    }

    @Test
    void statueTextLinesCodesAndVisibility() {
        assertTrue(StatueText.validLine("§aПривет " + "x".repeat(55)));
        for (String line : Arrays.asList(null, "x".repeat(65), "a\nb", "\uD83D\uDE00")) assertFalse(StatueText.validLine(line), line);
        assertEquals("ab", StatueText.cleanLine("a\u0007\uD83D\uDE00b"));
        assertEquals("x".repeat(64), StatueText.cleanLine("\n" + "x".repeat(70)));
        assertEquals("", StatueText.cleanLine(null));
        assertTrue(StatueText.hasFormatCode("§a", 0));
        assertTrue(StatueText.hasFormatCode("x&L", 1));
        assertFalse(StatueText.hasFormatCode("§z", 0));
        assertFalse(StatueText.hasFormatCode("x§", 1));
        for (String hidden : List.of("", " §a &l ", "§", "§§r")) assertFalse(StatueText.visible(hidden), hidden);
        for (String shown : List.of("&", "§ax", "&zz", " . ")) assertTrue(StatueText.visible(shown), shown);
        List<String> lines = new ArrayList<>(Collections.nCopies(StatueText.LINE_COUNT, "§c"));
        assertFalse(new StatueText(StatueText.RANDOM, lines).visible());
        lines.set(9, "Hi");
        assertTrue(new StatueText(StatueText.BOOK, lines).visible());
        lines.set(0, "\t");
        refused(() -> new StatueText(2, Collections.nCopies(10, "")), () -> new StatueText(0, Collections.nCopies(9, "")),
                () -> new StatueText(0, lines));
    }

    @Test
    void statueItemRules() {
        byte[] data = {1, 2, 3};
        StatueItem head = new StatueItem("minecraft:player_head", data, "Steve_1");
        data[0] = 9;
        assertEquals(new StatueItem("minecraft:player_head", new byte[] {1, 2, 3}, "Steve_1"), head);
        assertTrue(new StatueItem("", new byte[] {1}).isEmpty());
        refused(() -> new StatueItem("minecraft:stone", data, "Steve"), () -> new StatueItem("minecraft:player_head", data, "Bad name"),
                () -> new StatueItem("x".repeat(129), data), () -> new StatueItem("minecraft:stone", new byte[4097]));
    }

    @Test
    void skinUrlTemplatesAndNicknames() {
        assertEquals("https://h.test/s/Steve_1.png", SkinUrls.fillTemplate("https://h.test/s/{nick}.png", "Steve_1"));
        assertTrue(SkinUrls.isValidTemplate("HTTP://127.0.0.1:8080/?n={nick}"));
        for (String template : Arrays.asList(null, " ", "http://h/skin.png", "http://h/{nick}/{nick}", "ftp://h/{nick}",
                "http://u@h/{nick}", "http:///{nick}", "http://h/{nick} x", "http://h/" + "x".repeat(2048) + "{nick}"))
            assertFalse(SkinUrls.isValidTemplate(template), template);
        assertTrue(SkinUrls.isValidNickname("x".repeat(16)));
        for (String nick : Arrays.asList(null, "", "x".repeat(17), "a/b", "Ник", "a b")) assertFalse(SkinUrls.isValidNickname(nick), nick);
        refused(() -> SkinUrls.fillTemplate("http://h/{nick}", "../x"), () -> SkinUrls.fillTemplate("http://h/", "Steve"));
    }

    @Test
    void upgradeSpendsPointsOnAsManyLevelsAsTheyCover() {
        PacketCodec.UpgradeConfig rules = new PacketCodec.UpgradeConfig(4, List.of(10, 20, 30), List.of());
        assertEquals(new UpgradeResult(3, 5), UpgradeResult.apply(rules, 1, 5, 30));
        assertEquals(new UpgradeResult(1, 9), UpgradeResult.apply(rules, 1, 0, 9));
        assertEquals(new UpgradeResult(4, 0), UpgradeResult.apply(rules, 2, 1_000_000, 1_000_000));
        assertEquals(new UpgradeResult(0, 9), UpgradeResult.apply(rules, 0, 4, 5));
        assertEquals(new UpgradeResult(2, 0), UpgradeResult.apply(rules, 0, 4, 6));
        PacketCodec.UpgradeConfig noZero = new PacketCodec.UpgradeConfig(4, false, List.of(10, 20, 30), List.of());
        assertEquals(new UpgradeResult(2, 0), UpgradeResult.apply(noZero, 1, 0, 10));
        refused(() -> UpgradeResult.apply(noZero, 0, 0, 10), () -> UpgradeResult.apply(rules, -1, 0, 10),
                () -> UpgradeResult.apply(rules, 4, 0, 10), () -> UpgradeResult.apply(rules, 1, -1, 10),
                () -> UpgradeResult.apply(rules, 1, 1_000_001, 10), () -> UpgradeResult.apply(rules, 1, 0, 0),
                () -> UpgradeResult.apply(rules, 1, 0, 1_000_001));
    }
}
