// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /** Asking for the default first loads Items, which registers every item. */
    public static final Registry<Item> ITEM = new Registry<>(() -> Items.AIR);

    private BuiltInRegistries() {}
}
