// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

/** assetId names the equipment asset, whose layers are textures/entity/equipment/<layer>/<path>.png. */
public record Equippable(EquipmentSlot slot, Optional<Identifier> assetId) {}
