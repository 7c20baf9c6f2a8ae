// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.item;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Finds how a stack is drawn from its item model definition, assets/<namespace>/items/<path>.json,
 * named by the stack's item_model (else its item id). A "minecraft:special" definition is drawn by
 * the special renderer registered for its inner model type.
 */
public class ItemModelResolver {
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]+)\"");
    public final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> specialRenderers = new HashMap<>();
    private final Map<Identifier, SpecialModelRenderer<Object>> baked = new HashMap<>();

    /**
     * The level, owner and seed go unused here, so definitions that switch on them always draw the
     * same way; the game's resolver evaluates its baked item model tree with them.
     */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, Object owner, int seed) {
        state.clear();
        state.stack = stack;
        state.context = context;
        if (stack.isEmpty()) return;
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        state.special = special(model != null ? model : stack.getItem().id());
        if (state.special != null) state.argument = state.special.extractArgument(stack);
    }

    @SuppressWarnings("unchecked")
    private SpecialModelRenderer<Object> special(Identifier model) {
        if (baked.containsKey(model)) return baked.get(model);
        SpecialModelRenderer<Object> renderer = null;
        List<String> types = types(model);
        if (types.size() > 1 && types.getFirst().equals("minecraft:special")) {
            MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec = specialRenderers.get(Identifier.parse(types.getLast()));
            if (codec != null) renderer = (SpecialModelRenderer<Object>) codec.decode(Map.of()).bake(new SpecialModelRenderer.BakingContext() {});
        }
        baked.put(model, renderer);
        return renderer;
    }

    private static List<String> types(Identifier model) {
        List<String> types = new ArrayList<>();
        Identifier file = Identifier.fromNamespaceAndPath(model.getNamespace(), "items/" + model.getPath() + ".json");
        // Definitions are scanned as text for every "type" value instead of being decoded, so
        // nesting is lost; the game decodes them into baked item models when resources load.
        for (Resource resource : Minecraft.getInstance().getResourceManager().getResource(file).stream().toList()) {
            try (InputStream input = resource.open()) {
                Matcher matcher = TYPE.matcher(new String(input.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) types.add(matcher.group(1));
            } catch (IOException ignored) {
                // an unreadable definition draws as a plain item
            }
        }
        return types;
    }
}
