// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.world.inventory;

public class ChestMenu {
    private final int containerId, rows;

    public ChestMenu(int containerId, int rows) {
        this.containerId = containerId;
        this.rows = rows;
    }

    public int containerId() { return containerId; }

    public int getRowCount() { return rows; }
}
