// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final Map<DataComponentType<?>, Object> components;

    public Item(Identifier id, Map<DataComponentType<?>, Object> components) {
        this.id = id;
        this.components = Map.copyOf(components);
        // Each new Item registers itself here, while in Minecraft Items does the registering.
        BuiltInRegistries.ITEM.register(id, this);
    }

    public Identifier id() { return id; }

    /** The components every stack of this item has unless it sets its own. */
    public Map<DataComponentType<?>, Object> components() { return components; }

    @Override
    public String toString() { return id.toString(); }
}
