// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.level.block.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record BlockEntityType<T extends BlockEntity>(Block block, BiFunction<BlockPos, BlockState, T> factory) {}
