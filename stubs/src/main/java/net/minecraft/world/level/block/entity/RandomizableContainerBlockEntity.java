// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A container block entity; loot tables are not kept here, so it never has one. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract Component m_6820_();

    protected abstract AbstractContainerMenu m_6555_(int id, Inventory inventory);

    protected abstract NonNullList<ItemStack> m_7086_();

    protected abstract void m_6520_(NonNullList<ItemStack> items);

    protected boolean m_59631_(CompoundTag tag) {
        // Only tests for the LootTable key. Minecraft also reads and keeps the table and its seed.
        return tag.m_128441_("LootTable");
    }

    protected boolean m_59634_(CompoundTag tag) {
        return false;
    }

    @Override
    public ItemStack getItem(int slot) {
        return m_7086_().get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Minecraft also trims an oversized stack to the maximum stack size.
        m_7086_().set(slot, stack);
        m_6596_();
    }

    @Override
    public Component getDisplayName() {
        return m_6820_();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return m_6555_(id, inventory);
    }
}
