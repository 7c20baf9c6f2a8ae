/*
 * Checks the section compiler's quads around a statue standing on a barrel. Once the server syncs
 * the statue, the barrel draws nothing, and the stone block east of it gains exactly one face
 * toward it, flagged as added. Positions are compared relative to ORIGIN, the origin passed to
 * compile, and at() keeps only the quads the normal block pass drew, so added faces are counted on
 * their own.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.eldera.settings.PacketCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.chunk.SectionBuffer;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class BlockGeometryTest {
    /**
     * STATUE is (2, 64, 2) and EAST is (3, 64, 2); the two blocks touch.
     */
    static final BlockPos ORIGIN = new BlockPos(0, 64, 0), STATUE = new BlockPos(2, 64, 2), EAST = STATUE.relative(Direction.EAST);

    @Test
    void statueBarrelDrawsNothingAndTheCulledNeighbourFaceIsAddedOnce() {
        ClientLevel level = Host.login();
        level.setBlock(EAST, Blocks.STONE.defaultBlockState());
        PacketCodec.StatueSync sync = new PacketCodec.StatueSync(Host.statueAt(level, STATUE, Blocks.BARREL));
        List<SectionBuffer.PlacedQuad> plain = SectionCompiler.compile(level, ORIGIN);
        // Five quads each before the sync: the shared faces are culled, so each block draws 6 − 1.
        assertEquals(5, at(plain, STATUE).size());
        assertEquals(5, at(plain, EAST).size());

        Host.send(sync);
        List<SectionBuffer.PlacedQuad> hidden = SectionCompiler.compile(level, ORIGIN);
        // After the sync the statue block's quads are gone, while the stone still draws the same
        // five.
        assertEquals(List.of(), at(hidden, STATUE));
        assertEquals(5, at(hidden, EAST).size());
        List<SectionBuffer.PlacedQuad> added = hidden.stream().filter(SectionBuffer.PlacedQuad::added).toList();
        // The only added face is the stone's west face, the one that was culled against the
        // barrel.
        assertEquals(1, added.size());
        assertEquals(Direction.WEST, added.getFirst().quad().direction());
        assertEquals("minecraft:block/stone", added.getFirst().quad().materialInfo().sprite().contents().name().toString());
        // x 2.999 sits a thousandth short of the stone's west side at x 3 relative to ORIGIN; y is
        // 64 − 64 = 0 and z is 2.
        assertEquals(2.999F, added.getFirst().x(), 1e-6);
        assertEquals(0F, added.getFirst().y());
        assertEquals(2F, added.getFirst().z());
    }

    @Test
    void noFaceIsAddedTowardStatueNeighbourOrWhenStatuesAreHidden() {
        ClientLevel level = Host.login();
        // Two touching statues: neither block draws, and no face is added between them.
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, STATUE, Blocks.BARREL)));
        Host.send(new PacketCodec.StatueSync(Host.statueAt(level, EAST, Blocks.BARREL)));
        List<SectionBuffer.PlacedQuad> quads = SectionCompiler.compile(level, ORIGIN);
        assertEquals(List.of(), quads);

        Host.send(new PacketCodec.Visibility(false));
        quads = SectionCompiler.compile(level, ORIGIN);
        // With statues hidden the plain geometry returns: 5 + 5 quads with the shared faces
        // culled, and none added.
        assertEquals(10, quads.size());
        assertEquals(0, quads.stream().filter(SectionBuffer.PlacedQuad::added).count());
    }

    /** The quads the block pass drew for the block at pos. */
    static List<SectionBuffer.PlacedQuad> at(List<SectionBuffer.PlacedQuad> quads, BlockPos pos) {
        // Added quads are left out; a quad's float corner is compared exactly with the integer
        // offset from ORIGIN.
        return quads.stream().filter(quad -> !quad.added() && quad.x() == pos.getX() - ORIGIN.getX() && quad.y() == pos.getY() - ORIGIN.getY()
                && quad.z() == pos.getZ() - ORIGIN.getZ()).toList();
    }
}
