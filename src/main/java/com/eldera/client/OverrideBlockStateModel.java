/*
 * Hides barrel and lectern geometry at labeled positions and redraws the neighbour faces that
 * vanilla culls against them. replaceBlockModels wraps the models at bake time and publishes a
 * snapshot of the originals in the shared volatile map. collectParts and createGeometryKey ask
 * ClientController.labelAt on every call. onAddSectionGeometry gathers a section's labeled
 * positions and their labeled neighbours for renderExtraFaces, which draws the hidden faces from
 * the snapshot.
 */
package com.eldera.client;

import com.mojang.blaze3d.vertex.QuadInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.AddSectionGeometryEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.DelegateBlockStateModel;

/**
 * Wraps the block-state models of barrels and lecterns so that they produce no geometry
 * where a label is placed. Neighbouring faces that would be culled against such blocks
 * are emitted instead through the {@link AddSectionGeometryEvent.SectionRenderingContext}.
 */
final class OverrideBlockStateModel extends DelegateBlockStateModel {
	// Original (unwrapped) models by block state.
	private static volatile Map<BlockState, BlockStateModel> overriddenModels = Map.of();

	private OverrideBlockStateModel(BlockStateModel delegate) {
		super(delegate);
	}

	/**
	 * Edits the baking result's map in place; a state with no model entry is left absent rather
	 * than wrapped.
	 */
	static void replaceBlockModels(ModelEvent.ModifyBakingResult event) {
		Map<BlockState, BlockStateModel> models = event.getBakingResult().blockStateModels();
		// Snapshot of the original models, taken before any of them is wrapped.
		IdentityHashMap<BlockState, BlockStateModel> originals = new IdentityHashMap<>(models);
		for (Block block : List.of(Blocks.BARREL, Blocks.LECTERN)) {
			for (BlockState state : block.getStateDefinition().getPossibleStates()) {
				BlockStateModel original = models.get(state);
				if (original != null) {
					models.put(state, new OverrideBlockStateModel(original));
				}
			}
		}
		// Publish the originals only once every replacement is installed.
		overriddenModels = originals;
	}

	@Override
	public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
			List<BlockStateModelPart> output) {
		if (ClientController.labelAt(pos) == null) {
			delegate.collectParts(level, pos, state, random, output);
		}
	}

	@Override
	public Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
		// A labeled position returns null instead of the delegate's key, in step with the empty
		// part list from collectParts.
		return ClientController.labelAt(pos) == null ? delegate.createGeometryKey(level, pos, state, random) : null;
	}

	static void onAddSectionGeometry(AddSectionGeometryEvent event) {
		if (event.getLevel() != Minecraft.getInstance().level) {
			return;
		}
		// An empty list means no label near this section, so no renderer is registered.
		List<BlockPos> positions = ClientController.positionsNear(event.getSectionOrigin());
		if (positions.isEmpty()) {
			return;
		}
		// The snapshot holds every state's unwrapped model, not just barrels and lecterns, and is
		// read once so the renderer works from one map.
		Map<BlockState, BlockStateModel> models = overriddenModels;
		BlockPos sectionOrigin = event.getSectionOrigin();
		// Neighbouring positions that carry a label themselves.
		Set<Long> labeled = new HashSet<>();
		// Labeled neighbours are stored as asLong keys; renderExtraFaces recovers no faces from
		// them.
		for (BlockPos c : positions) {
			for (Direction dir : Direction.values()) {
				BlockPos n = c.relative(dir);
				if (ClientController.labelAt(n) != null) {
					labeled.add(n.asLong());
				}
			}
		}

		// Emit the recovered quads from our own pass, using each quad's own render layer.
		event.addRenderer(
				context -> renderExtraFaces(context, sectionOrigin, positions, labeled, models));
	}

	private static void renderExtraFaces(AddSectionGeometryEvent.SectionRenderingContext context, BlockPos origin,
			List<BlockPos> positions, Set<Long> labeled, Map<BlockState, BlockStateModel> models) {
		BlockAndTintGetter level = context.getRegion();
		RandomSource random = RandomSource.create();
		List<BlockStateModelPart> parts = new ArrayList<>();
		QuadInstance instance = new QuadInstance();

		for (BlockPos pos : positions) {
			BlockState state = level.getBlockState(pos);
			if (!state.is(Blocks.BARREL) && !state.is(Blocks.LECTERN)) {
				continue;
			}
			// Every face recovered around this position shares the light sampled from its
			// light-permeable neighbours.
			instance.setLightCoords(computeLightCoords(level, pos));

			for (Direction dir : Direction.values()) {
				BlockPos nPos = pos.relative(dir);
				BlockState nState = level.getBlockState(nPos);
				Direction opposite = dir.getOpposite();
				// shouldRenderFace returning true means the neighbour's face toward pos is already
				// drawn, so only faces culled against the barrel or lectern go on.
				if (labeled.contains(nPos.asLong()) || Block.shouldRenderFace(level, nPos, nState, state, opposite)) {
					continue;
				}
				BlockStateModel nModel = models.get(nState);
				if (nModel == null) {
					continue;
				}

				parts.clear();
				// Seeding from the neighbour's position makes weighted model variants resolve the
				// same way on every rebuild.
				random.setSeed(nState.getSeed(nPos));
				nModel.collectParts(level, nPos, nState, random, parts);

				// The offset is pos relative to the origin plus 0.999 of a step toward the
				// neighbour: pos x 17, origin x 16, EAST gives 1.999, so the neighbour's near face
				// lands 0.001 inside the barrel cell.
				float x = pos.getX() - origin.getX() + dir.getStepX() * 0.999F;
				float y = pos.getY() - origin.getY() + dir.getStepY() * 0.999F;
				float z = pos.getZ() - origin.getZ() + dir.getStepZ() * 0.999F;
				int light = ARGB.gray(level.cardinalLighting().byFace(opposite));

				for (BlockStateModelPart part : parts) {
					for (BakedQuad quad : part.getQuads(opposite)) {
						// A negative tint index marks an untinted quad; -1 is opaque white, so the
						// multiply keeps only the face shade, while a tint colour gets full alpha
						// ORed in.
						BlockTintSource tintSrc = quad.materialInfo().tintIndex() < 0 ? null
								: Minecraft.getInstance().getBlockColors().getTintSource(nState,
										quad.materialInfo().tintIndex());
						instance.setColor(ARGB.multiply(light,
								tintSrc == null ? -1 : (0xFF << 24) | tintSrc.colorInWorld(nState, level, nPos)));
						context.getOrCreateChunkBuffer(quad.materialInfo().layer())
								.putBlockBakedQuad(x, y, z, quad, instance);
					}
				}
			}
		}
	}

	/**
	 * Combines, through LightCoordsUtil.max, the light at each of the six neighbours whose state
	 * is light permeable; with none permeable the result stays 0.
	 */
	private static int computeLightCoords(BlockAndTintGetter level, BlockPos pos) {
		int result = 0;
		for (Direction dir : Direction.values()) {
			BlockPos n = pos.relative(dir);
			// Only neighbours that let light through contribute.
			if (level.getBlockState(n).isLightPermeable()) {
				result = LightCoordsUtil.max(result, LightCoordsUtil.getLightCoords(level, n));
			}
		}
		return result;
	}
}
