/*
 * Adjusts the tooltip of statue items. It reads a byte flag and a size from the PublicBukkitValues
 * compound in the stack's custom data, recolours the first tooltip entry, and then inserts or
 * replaces a level line right after it. That first entry turns dark purple when the level is above
 * ClientController's configured maxLevel and white otherwise.
 */
package com.eldera.client;

import java.util.List;
import java.util.Optional;

import com.eldera.settings.Statue;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

final class StatueTooltip {
    private static final String bukkitValuesKey = "PublicBukkitValues";
    private static final String statueItemKey = "eldera:statue_item";
    private static final String statueSizeKey = "eldera:statue_size";

    private StatueTooltip() {
    }

    static void appendLevelTooltip(ItemTooltipEvent event) {
        int level;
        CustomData customData = event.getItemStack().get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return;
        }
        Optional<CompoundTag> bukkitValues = customData.copyTag().getCompound(bukkitValuesKey);
        // The flag byte must be exactly 1 and the size must lie between 0 and Statue.MAX_SIZE; a
        // missing size reads as -1 and is rejected.
        if (bukkitValues.isEmpty() || bukkitValues.get().getByte(statueItemKey).orElse((byte) 0) != 1 || (level = bukkitValues.get().getInt(statueSizeKey).orElse(-1)) < 0 || level > Statue.MAX_SIZE) {
            return;
        }
        List<Component> tooltipLines = event.getToolTip();
        if (tooltipLines.isEmpty()) {
            return;
        }
        // The first entry is restyled through a copy, so the original component stays unchanged.
        tooltipLines.set(0, tooltipLines.getFirst().copy().withStyle(level > ClientController.getConfig().maxLevel() ? ChatFormatting.DARK_PURPLE : ChatFormatting.WHITE));
        MutableComponent levelLine = Component.literal("\u0423\u0440\u043e\u0432\u0435\u043d\u044c: ").withStyle(ChatFormatting.DARK_AQUA).append(Component.literal(Integer.toString(level)).withStyle(ChatFormatting.WHITE));
        // An existing entry that starts with the same prefix is replaced, so handling one tooltip
        // twice still leaves a single level line. Otherwise the line is inserted at index 1.
        for (int i = 1; i < tooltipLines.size(); ++i) {
            if (!tooltipLines.get(i).getString().startsWith("\u0423\u0440\u043e\u0432\u0435\u043d\u044c: ")) continue;
            tooltipLines.set(i, levelLine);
            return;
        }
        tooltipLines.add(1, levelLine);
    }
}
