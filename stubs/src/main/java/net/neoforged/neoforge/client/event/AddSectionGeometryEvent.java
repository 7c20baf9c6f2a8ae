// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.chunk.SectionBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** Posted while a 16-block section is built; added renderers put extra quads into it. */
public class AddSectionGeometryEvent extends Event {
    private final BlockPos sectionOrigin;
    private final Level level;
    private final List<AdditionalSectionRenderer> renderers = new ArrayList<>();

    public AddSectionGeometryEvent(BlockPos sectionOrigin, Level level) {
        this.sectionOrigin = sectionOrigin;
        this.level = level;
    }

    public BlockPos getSectionOrigin() { return sectionOrigin; }

    public Level getLevel() { return level; }

    public void addRenderer(AdditionalSectionRenderer renderer) { renderers.add(renderer); }

    public List<AdditionalSectionRenderer> getAdditionalRenderers() { return renderers; }

    @FunctionalInterface
    public interface AdditionalSectionRenderer {
        void render(SectionRenderingContext context);
    }

    /**
     * Only the region and the per-layer buffers are offered here, while NeoForge's context also
     * gives a pose stack and a quad lighter.
     */
    public record SectionRenderingContext(BlockAndTintGetter region, Function<String, SectionBuffer> buffers) {
        public BlockAndTintGetter getRegion() { return region; }

        public SectionBuffer getOrCreateChunkBuffer(String layer) { return buffers.apply(layer); }
    }
}
