/*
 * Defines the GrabPack pack as a single-stack item whose rarity and mode access depend on a
 * creative flag fixed at construction. Each stack carries its own deployed state as a boolean
 * under DEPLOYED_TAG, read by isDeployed and written by setDeployed. The tooltip shows that state
 * and the lock hints. GrabPackModeState treats any stack of this class as a pack, and asks
 * hasAllModesUnlocked whether every right-hand mode from 1 to 7 is open.
 */
package com.pelnetec.grabpack.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class GrabPackChestplateItem extends Item {
    /**
     * Key in the stack's own tag, so the deployed flag belongs to each stack rather than to the
     * player.
     */
    public static final String DEPLOYED_TAG = "GrabPackDeployed";

    private final boolean creativeVariant;

    public GrabPackChestplateItem() {
        this(false);
    }

    public GrabPackChestplateItem(boolean creativeVariant) {
        // Stack size 1, with EPIC rarity for the creative variant and UNCOMMON otherwise.
        super(new Properties().m_41487_(1).m_41497_(creativeVariant ? Rarity.EPIC : Rarity.UNCOMMON));
        this.creativeVariant = creativeVariant;
    }

    public static boolean isDeployed(ItemStack itemStack) {
        // The null check means a stack with no tag at all counts as not deployed.
        CompoundTag tag = itemStack.m_41783_();
        return tag != null && tag.m_128471_(DEPLOYED_TAG);
    }

    public static void setDeployed(ItemStack itemStack, boolean deployed) {
        itemStack.m_41784_().m_128379_(DEPLOYED_TAG, deployed);
    }

    public boolean hasAllModesUnlocked() {
        return this.creativeVariant;
    }

    @Override
    public void m_7373_(ItemStack itemStack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        if (this.creativeVariant) {
            tooltipComponents.add(Component.m_237113_("Creative Variant: All hand modes available").m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        if (isDeployed(itemStack)) {
            tooltipComponents.add(Component.m_237113_("Status: GrabPack Mode ON").m_130940_(ChatFormatting.GREEN));
        } else {
            tooltipComponents.add(Component.m_237113_("Status: GrabPack Mode OFF").m_130940_(ChatFormatting.GRAY));
        }
        tooltipComponents.add(Component.m_237113_("Press L while holding to lock/unlock GrabPack mode.").m_130940_(ChatFormatting.YELLOW));
        tooltipComponents.add(Component.m_237113_("When locked, you can switch hotbar slots and keep using the GrabPack.").m_130940_(ChatFormatting.YELLOW));
        super.m_7373_(itemStack, level, tooltipComponents, isAdvanced);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) {
            return true;
        }

        // Without a slot change the animation plays only when the item itself differs, so
        // rewriting DEPLOYED_TAG on the same stack does not replay it.
        return oldStack.m_41720_() != newStack.m_41720_();
    }
}
