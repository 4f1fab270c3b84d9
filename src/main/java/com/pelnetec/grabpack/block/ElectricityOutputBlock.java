package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.network.UseGrabPackPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ElectricityOutputBlock extends AbstractElectricityPuzzleBlock {
	public ElectricityOutputBlock( BlockBehaviour.Properties properties, VoxelShape shape ) {
		super( properties, shape, false );
	}

	@Override
	public boolean isPowerSource( BlockState state, BlockPos pos ) {
		// A source only while a conductive hand holds it. Power it takes from its group through the
		// links feeds nothing back.
		return UseGrabPackPacket.isSourceLocked( pos );
	}
}
