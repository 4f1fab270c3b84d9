/*
 * Base for electricity puzzle blocks that carry a POWERED flag and emit redstone strength 15 on
 * every side while it is set. Server-side placement, removal or a neighbor change passes this
 * position to ElectricityPuzzleNetwork.recompute, and subclasses only supply isPowerSource.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class AbstractElectricityPuzzleBlock extends FacingPuzzleBlock {
	/**
	 * Added to the state definition below, which must be in place before the constructor sets it
	 * on the default state.
	 */
	public static final BooleanProperty POWERED = BooleanProperty.m_61465_( "powered" );

	protected AbstractElectricityPuzzleBlock( BlockBehaviour.Properties properties, VoxelShape shape, boolean defaultPowered ) {
		super( properties, shape );
		// Each shown subclass passes false, so these blocks start unpowered.
		this.m_49959_( this.m_49966_().m_61124_( POWERED, defaultPowered ) );
	}

	public abstract boolean isPowerSource( BlockState state, BlockPos pos );

	@Override
	protected void m_7926_( StateDefinition.Builder<Block, BlockState> builder ) {
		super.m_7926_( builder );
		builder.m_61104_( POWERED );
	}

	@Override
	public void m_6807_( BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving ) {
		super.m_6807_( state, level, pos, oldState, isMoving );
		// The ServerLevel cast relies on the f_46443_ guard, and the block check skips changes
		// that keep the same block, so a POWERED flip alone starts no recompute.
		if( !level.f_46443_ && !state.m_60713_( oldState.m_60734_() ) ) {
			ElectricityPuzzleNetwork.recompute( (ServerLevel)level, pos );
		}
	}

	@Override
	public void m_6810_( BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving ) {
		super.m_6810_( state, level, pos, newState, isMoving );
		// Same guard on removal: only replacement by a different block recomputes.
		if( !level.f_46443_ && !state.m_60713_( newState.m_60734_() ) ) {
			ElectricityPuzzleNetwork.recompute( (ServerLevel)level, pos );
		}
	}

	@Override
	public void m_6861_( BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston ) {
		super.m_6861_( state, level, pos, neighborBlock, neighborPos, movedByPiston );
		// Every neighbor update recomputes here, with no block check.
		if( !level.f_46443_ ) {
			ElectricityPuzzleNetwork.recompute( (ServerLevel)level, pos );
		}
	}

	@Override
	public boolean m_7899_( BlockState state ) {
		return true;
	}

	@Override
	public int m_6378_( BlockState state, BlockGetter level, BlockPos pos, Direction direction ) {
		// Direction is ignored, and the method below returns this same value.
		return state.m_61143_( POWERED ) ? 15 : 0;
	}

	@Override
	public int m_6376_( BlockState state, BlockGetter level, BlockPos pos, Direction direction ) {
		return this.m_6378_( state, level, pos, direction );
	}
}
