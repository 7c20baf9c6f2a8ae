/*
 * Checks how statue items are drawn and described. statueItem builds a paper stack that uses
 * StatueItemRenderer.statueItemModel, with a PublicBukkitValues compound in its custom data.
 * drawnSkin resolves the GUI render state, requires a StatueModel to be submitted first, and
 * returns that model's texture. tooltip posts an ItemTooltipEvent whose listener edits the given
 * line list in place, so repeated posts on one list show how lines are replaced.
 */
package com.eldera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.eldera.settings.PacketCodec;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;

class StatueItemTest {
    @Test
    void statueItemDrawsSkinNamedInItsDataUnlessNamesAreHidden() {
        Host.login();
        Host.ticks(1);
        Host.SKIN_HOST.put("/skins/Figure.png", new Host.Answer(200, Host.png(64, 64, -1)));
        ItemStack named = statueItem(values -> values.putString("eldera:statue_skin", "Figure"));
        // The nickname comes from the "eldera:statue_skin" value. The test ticks until the
        // download lands, and the texture sits under skin/figure/ with the nickname lower-cased.
        assertTrue(Host.tickUntil(() -> !drawnSkin(named).equals(SkinRegistry.DEFAULT_SKIN)));
        assertTrue(drawnSkin(named).getPath().startsWith("skin/figure/"));
        // An invalid nickname, a statue item model without custom data, and ShowFlag(false) each
        // fall back to DEFAULT_SKIN.
        assertEquals(SkinRegistry.DEFAULT_SKIN, drawnSkin(statueItem(values -> values.putString("eldera:statue_skin", "bad name"))));
        ItemStack bare = new ItemStack(Items.PAPER);
        bare.set(DataComponents.ITEM_MODEL, StatueItemRenderer.statueItemModel);
        assertEquals(SkinRegistry.DEFAULT_SKIN, drawnSkin(bare));
        Host.send(new PacketCodec.ShowFlag(false));
        assertEquals(SkinRegistry.DEFAULT_SKIN, drawnSkin(named));
    }

    @Test
    void tooltipColoursNameByLevelAndKeepsOneLevelLine() {
        Host.login();
        List<Component> lines = new ArrayList<>(List.of(Component.literal("Statue"), Component.literal("Lore")));
        tooltip(statueItem(values -> statue(values, 5)), lines);
        // Posting twice on the same list replaces the level line instead of adding a second one.
        // Only "Уровень: 7" remains, between the name and the lore.
        tooltip(statueItem(values -> statue(values, 7)), lines);
        assertEquals(List.of("Statue", "Уровень: 7", "Lore"), lines.stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.WHITE, ((MutableComponent) lines.getFirst()).getStyle().color());

        // Once an UpgradeConfig has been received, the same level-5 item's name turns DARK_PURPLE;
        // before any config it is WHITE.
        Host.send(new PacketCodec.UpgradeConfig(3, List.of(10, 20), List.of()));
        tooltip(statueItem(values -> statue(values, 5)), lines);
        assertEquals(ChatFormatting.DARK_PURPLE, ((MutableComponent) lines.getFirst()).getStyle().color());

        List<Component> plain = new ArrayList<>(List.of(Component.literal("Paper")));
        // Without the "eldera:statue_item" marker, or without custom data at all, the listener
        // leaves the lines untouched.
        tooltip(statueItem(values -> values.putInt("eldera:statue_size", 5)), plain);
        tooltip(new ItemStack(Items.PAPER), plain);
        assertEquals(List.of("Paper"), plain.stream().map(Component::getString).toList());
    }

    static void statue(CompoundTag values, int size) {
        // The byte flag marks the stack as a statue item for the tooltip listener. Size alone is
        // not enough, as the plain case shows.
        values.putByte("eldera:statue_item", (byte) 1);
        values.putInt("eldera:statue_size", size);
    }

    static void tooltip(ItemStack stack, List<Component> lines) {
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
    }

    /** A statue item drawn by the mod's item model, with the plugin's values in its custom data. */
    static ItemStack statueItem(Consumer<CompoundTag> values) {
        CompoundTag bukkit = new CompoundTag(), data = new CompoundTag();
        values.accept(bukkit);
        data.put("PublicBukkitValues", bukkit);
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.ITEM_MODEL, StatueItemRenderer.statueItemModel);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    static Identifier drawnSkin(ItemStack stack) {
        ItemStackRenderState state = new ItemStackRenderState();
        // Resolves the GUI item model with no entity and seed 0, then submits it into a recording
        // collector.
        Host.MC.getItemModelResolver().updateForTopItem(state, stack, ItemDisplayContext.GUI, Host.MC.level, null, 0);
        SubmitNodeCollector drawn = new SubmitNodeCollector();
        state.submit(new PoseStack(), drawn, 0, 0, 0);
        assertTrue(drawn.models.getFirst().model() instanceof StatueModel);
        return drawn.models.getFirst().texture();
    }
}
