/*
 * Defines an item type with no behaviour beyond the base Item.
 */
package com.pelnetec.grabpack.item;

import net.minecraft.world.item.Item;

public class ItemStickItem extends Item {
    public ItemStickItem(Properties properties) {
        super(properties);
    }
}
