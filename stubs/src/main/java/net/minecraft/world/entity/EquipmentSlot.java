// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.entity;

/**
 * There is no BODY slot here, unlike Minecraft.
 */
public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
