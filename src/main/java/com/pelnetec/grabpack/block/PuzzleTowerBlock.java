/*
 * Block whose two shape queries both return one fixed box, so every tower has the same shape
 * regardless of state or context.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A tall "fence-like" tower segment whose shape reaches 40px up from its base. */
public class PuzzleTowerBlock extends Block {
	/**
	 * The box is in sixteenths of a block: x 1 to 15, z 2 to 14, y 0 to 40, so it rises 2.5
	 * blocks, above its own cell.
	 */
	private static final VoxelShape FENCE_LIKE_SHAPE = Shapes.m_83124_(
			Block.m_49796_( 1.0D, 0.0D, 2.0D, 15.0D, 40.0D, 14.0D )
	);

	public PuzzleTowerBlock( BlockBehaviour.Properties properties ) {
		super( properties );
	}

	@Override
	public VoxelShape m_5940_( BlockState state, BlockGetter level, BlockPos pos, CollisionContext context ) {
		return FENCE_LIKE_SHAPE;
	}

	@Override
	public VoxelShape m_5939_( BlockState state, BlockGetter level, BlockPos pos, CollisionContext context ) {
		return FENCE_LIKE_SHAPE;
	}
}
