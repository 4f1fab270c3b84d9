package com.pelnetec.grabpack.item;

import com.pelnetec.grabpack.client.render.GrabpackBlockItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * A block item drawn through its block entity, so the door and scanners show their animated
 * models in hand.
 */
public class AnimatedBlockItem extends BlockItem {
    public AnimatedBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return GrabpackBlockItemRenderer.getInstance();
            }
        });
    }
}
