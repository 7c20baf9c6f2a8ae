/*
 * Logs a client in through Host and checks the loaded mod end to end. Its network channel is
 * registered as optional with version "17", and the first twenty ticks send only a Clear packet. A
 * StatueSync for a lectern statue at (2, 64, 2) then makes rendering that block submit a
 * StatueModel.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eldera.settings.PacketCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loadedModAnswersHandshakeAndDrawsStatue() {
        ClientLevel level = Host.login();
        NetworkRegistry.Registration<?> channel = NetworkRegistry.get(Host.CHANNEL);
        assertEquals("17", channel.version());
        assertTrue(channel.optional());
        Host.ticks(20);
        // The list must be equal, not merely contain Clear, so any other packet sent during login
        // or those ticks fails the test.
        assertEquals(List.of(new PacketCodec.Clear()), Host.sent());
        BlockPos pos = new BlockPos(2, 64, 2);
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, pos, Blocks.LECTERN, "Hello")));
        assertNotNull(Host.render(level, pos).models.stream().filter(model -> model.model() instanceof StatueModel).findFirst().orElse(null));
    }
}
