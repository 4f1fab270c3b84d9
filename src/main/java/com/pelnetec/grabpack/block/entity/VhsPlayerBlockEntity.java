/*
 * Holds at most one tape item and turns the tape's colour into a comparator signal. The tape is
 * saved under the "Tape" key only when present, and it loads as empty when the key is absent.
 */
package com.pelnetec.grabpack.block.entity;

import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class VhsPlayerBlockEntity extends BlockEntity
{
    private ItemStack tape = ItemStack.f_41583_;

    public VhsPlayerBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.VHS_PLAYER.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, VhsPlayerBlockEntity blockEntity)
    {
    }

    /**
     * Refuses when a tape is already held; otherwise it stores a copy with count 1. Reducing the
     * caller's stack is left to the caller.
     */
    public boolean insertTape(ItemStack stack)
    {
        if (!this.tape.m_41619_())
        {
            return false;
        }

        this.tape = stack.m_41777_();
        this.tape.m_41764_(1);
        this.m_6596_();
        return true;
    }

    /**
     * Returns a copy of the held tape and clears the slot, or returns an empty stack when nothing
     * is held.
     */
    public ItemStack removeTape()
    {
        if (this.tape.m_41619_())
        {
            return ItemStack.f_41583_;
        }

        ItemStack removed = this.tape.m_41777_();
        this.tape = ItemStack.f_41583_;
        this.m_6596_();
        return removed;
    }

    /**
     * Signals rise in steps of 3: none 0, blue 3, red 6, yellow 9, green 12, and 15 for any other
     * non-empty item.
     */
    public int getComparatorSignal()
    {
        if (this.tape.m_41619_())
        {
            return 0;
        }

        if (this.tape.m_150930_(ModItems.VHS_TAPE_BLUE.get()))
        {
            return 3;
        }
        if (this.tape.m_150930_(ModItems.VHS_TAPE_RED.get()))
        {
            return 6;
        }
        if (this.tape.m_150930_(ModItems.VHS_TAPE_YELLOW.get()))
        {
            return 9;
        }
        if (this.tape.m_150930_(ModItems.VHS_TAPE_GREEN.get()))
        {
            return 12;
        }
        return 15;
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        // An empty slot writes no key, and load maps a missing key back to empty.
        if (!this.tape.m_41619_())
        {
            tag.m_128365_("Tape", this.tape.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        this.tape = tag.m_128441_("Tape") ? ItemStack.m_41712_(tag.m_128469_("Tape")) : ItemStack.f_41583_;
    }
}
