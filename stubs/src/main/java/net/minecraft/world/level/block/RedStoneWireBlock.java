// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedStoneWireBlock extends Block {
    public static final IntegerProperty f_55500_ = IntegerProperty.m_61631_("power", 0, 15);

    public RedStoneWireBlock(Properties properties) {
        super(properties.noCollision());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only power is registered here. Minecraft's wire also has four side-connection
        // properties.
        builder.m_61104_(f_55500_);
    }
}
