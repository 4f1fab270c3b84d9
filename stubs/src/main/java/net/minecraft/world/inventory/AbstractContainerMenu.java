// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractContainerMenu {
    private final MenuType<?> type;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    /** 0 for no container or an empty one, else 1 to 15 by how full its slots are. */
    public static int m_38918_(BlockEntity blockEntity) {
        if (!(blockEntity instanceof Container container) || container.m_6643_() == 0) {
            return 0;
        }
        float fill = 0.0F;
        boolean any = false;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.m_41619_()) {
                fill += stack.getCount() / (float) Math.min(64, stack.m_41720_().getMaxStackSize());
                any = true;
            }
        }
        fill /= container.m_6643_();
        return (int) Math.floor(fill * 14.0F) + (any ? 1 : 0);
    }
}
