// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted with the lines of an item's tooltip, which listeners may change. */
public class ItemTooltipEvent extends Event {
    /**
     * Lacks the player, tooltip flags and context that NeoForge's event carries.
     */
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return itemStack; }

    public List<Component> getToolTip() { return toolTip; }
}
