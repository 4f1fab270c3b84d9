package com.pelnetec.grabpack.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;

public class BuilderWrenchItem extends Item {
    public BuilderWrenchItem(Properties properties) {
        super(properties);
    }

    /**
     * Any subclass of BuilderWrenchItem also passes, since the check uses instanceof.
     */
    public static boolean isWrench(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof BuilderWrenchItem;
    }

    /**
     * A sneaking click still reaches the block, which reads the sneak to pick what it adjusts.
     */
    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return true;
    }
}
