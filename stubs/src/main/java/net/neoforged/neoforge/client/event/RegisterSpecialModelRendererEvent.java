// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterSpecialModelRendererEvent extends Event {
    private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> renderers;

    public RegisterSpecialModelRendererEvent(Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> renderers) { this.renderers = renderers; }

    /** Item model definitions name the renderer by id as a special model's type. */
    public void register(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) { renderers.put(id, codec); }
}
