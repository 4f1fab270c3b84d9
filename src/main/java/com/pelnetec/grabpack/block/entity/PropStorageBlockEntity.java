/*
 * Gives several storage blocks one chest-style container whose size depends on the block: 9 slots
 * for the toy storage crate and 27 for every other block. resizeForCurrentBlock runs in the
 * constructor and again on load before items are read, so the slot list matches the block before
 * it is filled. The menu picks a one-row or three-row chest layout from that size, and the
 * inherited loot-table checks decide whether the item list is read or written.
 */
package com.pelnetec.grabpack.block.entity;

import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PropStorageBlockEntity extends RandomizableContainerBlockEntity
{
    /**
     * The default of 27 slots is shrunk in the constructor when the block is the toy storage
     * crate.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);

    public PropStorageBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.PROP_STORAGE.get(), pos, state);
        this.resizeForCurrentBlock();
    }

    @Override
    protected Component m_6820_()
    {
        if (this.m_58900_().m_60713_(ModBlocks.STORAGE_SHELF.get()))
        {
            return Component.m_237115_("block.grabpack.storage_shelf");
        }
        if (this.m_58900_().m_60713_(ModBlocks.EMPLOYEE_LOCKER.get()))
        {
            return Component.m_237115_("block.grabpack.employee_locker");
        }
        if (this.m_58900_().m_60713_(ModBlocks.TOOL_CABINET.get()))
        {
            return Component.m_237115_("block.grabpack.tool_cabinet");
        }
        if (this.m_58900_().m_60713_(ModBlocks.TOY_STORAGE_CRATE.get()))
        {
            return Component.m_237115_("block.grabpack.toy_storage_crate");
        }
        return Component.m_237113_("Storage");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory)
    {
        return this.m_6643_() <= 9
            ? new ChestMenu(MenuType.f_39957_, id, inventory, this, 1)
            : new ChestMenu(MenuType.f_39959_, id, inventory, this, 3);
    }

    @Override
    public int m_6643_()
    {
        return this.items.size();
    }

    @Override
    protected NonNullList<ItemStack> m_7086_()
    {
        return this.items;
    }

    @Override
    protected void m_6520_(NonNullList<ItemStack> items)
    {
        this.items = items;
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        this.resizeForCurrentBlock();
        // When the parent's loot-table check on the tag returns true, the saved item list is not
        // read; on save the matching check skips writing items.
        if (!this.m_59631_(tag))
        {
            ContainerHelper.m_18980_(tag, this.items);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        if (!this.m_59634_(tag))
        {
            ContainerHelper.m_18973_(tag, this.items);
        }
    }

    /**
     * Rebuilds the list at the size for the current block and copies the first min(old, new)
     * slots. Example: going from 27 to 9 keeps slots 0–8 and leaves out slots 9–26.
     */
    private void resizeForCurrentBlock()
    {
        int size = this.m_58900_().m_60713_(ModBlocks.TOY_STORAGE_CRATE.get()) ? 9 : 27;
        if (this.items.size() == size)
        {
            return;
        }

        NonNullList<ItemStack> resized = NonNullList.m_122780_(size, ItemStack.f_41583_);
        for (int i = 0; i < Math.min(this.items.size(), resized.size()); i++)
        {
            resized.set(i, this.items.get(i));
        }
        this.items = resized;
    }
}
