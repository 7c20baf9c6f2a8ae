// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** What ItemModelResolver found for one stack. */
public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext context = ItemDisplayContext.NONE;
    SpecialModelRenderer<Object> special;
    Object argument;

    public void clear() {
        stack = ItemStack.EMPTY;
        special = null;
        argument = null;
    }

    public boolean isEmpty() { return stack.isEmpty(); }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (isEmpty()) return;
        // Foil is always passed as false, so a special-rendered enchanted stack shows no glint,
        // unlike the game.
        if (special != null) special.submit(argument, poseStack, collector, lightCoords, overlayCoords, false, outlineColor);
        else collector.submitItem(stack, context, poseStack, lightCoords);
    }
}
