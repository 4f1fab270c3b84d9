/*
 * Plain block that answers both of its shape queries with one VoxelShape given at construction,
 * whatever the state, position or context.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PuzzleShapeBlock extends Block {
	/**
	 * Shared by both shape queries and never replaced, so each instance keeps one fixed shape.
	 */
	private final VoxelShape shape;

	public PuzzleShapeBlock( BlockBehaviour.Properties properties, VoxelShape shape ) {
		super( properties );
		this.shape = shape;
	}

	@Override
	public VoxelShape m_5940_( BlockState state, BlockGetter level, BlockPos pos, CollisionContext context ) {
		return this.shape;
	}

	@Override
	public VoxelShape m_5939_( BlockState state, BlockGetter level, BlockPos pos, CollisionContext context ) {
		return this.shape;
	}
}
