// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.item;

/**
 * There are no first-person contexts here.
 */
public enum ItemDisplayContext { NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED }
