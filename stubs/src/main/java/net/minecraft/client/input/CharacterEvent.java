// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {}
