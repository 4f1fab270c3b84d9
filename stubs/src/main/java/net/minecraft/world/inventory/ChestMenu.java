// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest screen's menu: the container's rows of nine, above the player's inventory. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        if (container.m_6643_() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + rows * 9);
        }
        this.container = container;
        this.rows = rows;
    }

    public Container getContainer() {
        return container;
    }

    public int getRowCount() {
        return rows;
    }
}
