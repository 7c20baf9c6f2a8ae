// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.block.Blocks;

public final class BlockEntityTypes {
    public static final BlockEntityType<LecternBlockEntity> LECTERN = new BlockEntityType<>(Blocks.LECTERN, LecternBlockEntity::new);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = new BlockEntityType<>(Blocks.BARREL, BarrelBlockEntity::new);
    public static final java.util.List<BlockEntityType<?>> ALL = java.util.List.of(LECTERN, BARREL);

    private BlockEntityTypes() {}
}
