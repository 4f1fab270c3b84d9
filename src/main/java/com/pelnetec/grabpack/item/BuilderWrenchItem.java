package com.pelnetec.grabpack.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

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
}
