// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final Set<BlockEntity> globallyRendered = new HashSet<>();
    /** Section coordinates passed to setSectionDirtyWithNeighbors, in order. */
    public final List<BlockPos> dirtySections = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension); }

    /**
     * Only the Y range is checked here, while the host asks whether the chunk holding pos is
     * loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320; }

    public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(new BlockPos(sectionX, sectionY, sectionZ));
    }

    public Set<BlockEntity> getGloballyRenderedBlockEntities() { return globallyRendered; }
}
