package com.pelnetec.grabpack.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ElectricityOutputBlock extends AbstractElectricityPuzzleBlock {
	public ElectricityOutputBlock( BlockBehaviour.Properties properties, VoxelShape shape ) {
		super( properties, shape, false );
	}

	@Override
	public boolean isPowerSource( BlockState state ) {
		// A source only while POWERED is true. An unpowered output feeds nothing.
		return state.m_61143_( POWERED );
	}
}
