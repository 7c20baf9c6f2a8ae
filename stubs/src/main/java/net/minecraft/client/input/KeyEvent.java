// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.client.input;

/** modifiers: GLFW bits, 1 is Shift. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & 1) != 0; }
}
