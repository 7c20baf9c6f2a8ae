// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    /** Posted after models are baked; listeners may replace models in the result. */
    public static class ModifyBakingResult extends ModelEvent {
        private final BakingResult bakingResult;

        public ModifyBakingResult(BakingResult bakingResult) { this.bakingResult = bakingResult; }

        public BakingResult getBakingResult() { return bakingResult; }
    }

    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {}
}
