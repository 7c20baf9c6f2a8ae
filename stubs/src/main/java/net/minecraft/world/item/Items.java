// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new Item(Identifier.parse("air"), Map.of());
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item PLAYER_HEAD = new BlockItem(Blocks.PLAYER_HEAD);
    /**
     * Only the equippable component is set here, while the game's iron helmet also carries others,
     * such as durability and armour attributes.
     */
    public static final Item IRON_HELMET = new Item(Identifier.parse("iron_helmet"), Map.of(DataComponents.EQUIPPABLE,
            new Equippable(EquipmentSlot.HEAD, Optional.of(Identifier.parse("iron")))));
    public static final Item IRON_LEGGINGS = new Item(Identifier.parse("iron_leggings"), Map.of(DataComponents.EQUIPPABLE,
            new Equippable(EquipmentSlot.LEGS, Optional.of(Identifier.parse("iron")))));
    public static final Item IRON_SWORD = new Item(Identifier.parse("iron_sword"), Map.of());
    public static final Item PAPER = new Item(Identifier.parse("paper"), Map.of());

    private Items() {}
}
