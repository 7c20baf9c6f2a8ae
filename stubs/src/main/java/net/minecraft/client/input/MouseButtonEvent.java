// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.input;

/** button: 0 left, 1 right. */
public record MouseButtonEvent(double x, double y, int button) {}
