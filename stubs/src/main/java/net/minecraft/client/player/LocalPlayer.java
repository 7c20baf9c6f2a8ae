// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer {
    private final Inventory inventory = new Inventory();

    public Inventory getInventory() { return inventory; }
}
