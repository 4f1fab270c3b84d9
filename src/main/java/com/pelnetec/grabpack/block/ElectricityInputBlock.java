/*
 * Electricity puzzle block that starts unpowered and never reports itself as a power source,
 * whatever its state or position, leaving POWERED handling and signal output to the base class.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ElectricityInputBlock extends AbstractElectricityPuzzleBlock {
	public ElectricityInputBlock( BlockBehaviour.Properties properties, VoxelShape shape ) {
		super( properties, shape, false );
	}

	@Override
	public boolean isPowerSource( BlockState state, BlockPos pos ) {
		return false;
	}
}
