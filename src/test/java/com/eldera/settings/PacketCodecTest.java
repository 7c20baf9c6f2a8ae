/*
 * Checks the binary packet codec in three ways: every packet kind must come back equal after
 * encode then decode, decode must refuse malformed bytes with IOException, and encode must refuse
 * an oversized packet with IllegalArgumentException. The shared statue fixture fills every
 * optional Statue part (equipment, text, block, non-empty animation), so the StatueSync,
 * StatueSpawn and StatueReset round trips exercise the whole statue layout.
 */
package com.eldera.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.eldera.settings.PacketCodec.*;
import org.junit.jupiter.api.Test;

class PacketCodecTest {
    static Statue statue() {
        Animation animation = new Animation(List.of(new Animation.Frame(5, 0.5F, Pose.defaultPose())), true, 7L);
        List<StatueItem> equipment = List.of(new StatueItem("minecraft:player_head", new byte[] {1, 2}, "Steve"), StatueItem.EMPTY,
                StatueItem.EMPTY, StatueItem.EMPTY, new StatueItem("minecraft:iron_sword", new byte[0]), StatueItem.EMPTY);
        return new Statue("minecraft:overworld", 42L, "id-1", 3, "Alex", "EAST", Pose.defaultPose().with(Pose.HEAD_X, 0.25F), true,
                equipment, 17, false, -0.5F, new StatueText(StatueText.RANDOM, Collections.nCopies(10, "§aHi")), "minecraft:stone", animation);
    }

    @Test
    void everyPacketKindRoundTrips() throws IOException {
        Statue statue = statue();
        List<Packet> packets = List.of(new Reset(), new StatueSync(statue), new Location("minecraft:overworld", -5L), new Clear(),
                new SkinTemplate("http://127.0.0.1:8080/{nick}.png"), new CloakTemplate("https://host/c/{nick}"), new Visibility(false),
                new ShowFlag(true), new EnabledFlag(true), new Enabled(false), new StatueRenderDistance(64), new TextureCacheLimits(32, 4),
                new UpgradeConfig(3, false, List.of(10, 20), List.of(new UpgradeIngredient("§6Gold", 5))),
                new StatueIdentity("d", 1L, "i"), new StatueSpawn(statue), new StatueData("d", 2L, "i", "Bob", Pose.defaultPose(), true, 0.25F),
                new StatueRemove("d", 3L, "i"), new Message("Ошибка"), new StatueSelect("d", 4L, "i"), new AnimationLimit(statue, 64),
                new AnimationPlay("d", 5L, "i", statue.animation()), new Toggle(true), new StatueDelete("d", 6L, "i"), new StatueReset(statue),
                new StatueTextUpdate("d", 7L, "i", StatueText.empty()), new TextSettings(256, "https://help", true));
        // The simple class name is the failure message, so a failing case names its packet kind;
        // comparison goes through each packet's equals, so any field the codec drops or alters
        // shows as a mismatch.
        for (Packet packet : packets) assertEquals(packet, PacketCodec.decode(PacketCodec.encode(packet)), packet.getClass().getSimpleName());
    }

    @Test
    void malformedInputIsRefused() {
        byte[] reset = PacketCodec.encode(new Reset());
        byte[] wrongVersion = reset.clone();
        // Byte 0 is the protocol version, which decode checks before the opcode.
        wrongVersion[0] = 16;
        byte[] unknownOpcode = {PacketCodec.PROTOCOL_VERSION, 99};
        // Copying to three bytes pads the encoded Reset with a zero byte that decode must reject
        // as trailing data.
        byte[] trailing = Arrays.copyOf(reset, 3);
        byte[] sync = PacketCodec.encode(new StatueSync(statue()));
        byte[] truncated = Arrays.copyOf(sync, sync.length - 1);
        byte[] badDistance = PacketCodec.encode(new StatueRenderDistance(16));
        // Alters one byte of the encoded distance of 16 so that decode reads a value it must
        // refuse.
        badDistance[3] = 15;
        byte[] tooManyIngredients = {PacketCodec.PROTOCOL_VERSION, PacketCodec.OPCODE_UPGRADE, 1, 1, 33};
        byte[] zeroMaxLevel = {PacketCodec.PROTOCOL_VERSION, PacketCodec.OPCODE_UPGRADE, 0, 1, 0};
        // An animation length that runs past the end of the packet.
        byte[] animation = PacketCodec.encode(new AnimationPlay("d", 1L, "i", Animation.EMPTY));
        animation[animation.length - 1] = 62;
        // Besides the doctored packets, covers a lone version byte with no opcode and an array one
        // byte over MAX_PACKET_BYTES; every case must surface as IOException, not as a runtime
        // exception.
        for (byte[] bytes : List.of(new byte[] {PacketCodec.PROTOCOL_VERSION}, new byte[PacketCodec.MAX_PACKET_BYTES + 1], wrongVersion,
                unknownOpcode, trailing, truncated, badDistance, tooManyIngredients, zeroMaxLevel, animation))
            assertThrows(IOException.class, () -> PacketCodec.decode(bytes));
    }

    @Test
    void encodeRefusesOversizedPacket() {
        // The message alone fills MAX_PACKET_BYTES before the header is added, so encoding must
        // throw rather than emit bytes that decode would refuse.
        assertThrows(IllegalArgumentException.class, () -> PacketCodec.encode(new Message("x".repeat(PacketCodec.MAX_PACKET_BYTES))));
    }
}
