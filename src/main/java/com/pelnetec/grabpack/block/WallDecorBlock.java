/*
 * A thin wall panel whose only state is its facing. Placing it turns it toward the player, a
 * builder wrench steps it to the next horizontal direction, and any other use passes. Its outline
 * and collision come from four fixed one-pixel slabs chosen by FACING.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.item.BuilderWrenchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallDecorBlock extends HorizontalDirectionalBlock {

    /**
     * Each slab is one pixel thick and lies against the side opposite FACING. For example, facing
     * NORTH fills z 15–16 and facing EAST fills x 0–1.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(0.0D, 0.0D, 15.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 1.0D);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(15.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 1.0D, 16.0D, 16.0D);

    public WallDecorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is the opposite of the player's horizontal direction. A player looking north
        // places it facing SOUTH, which puts the slab at z 0–1 on the north side the player was
        // looking at.
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a wrench reacts; an empty hand or any other item passes on to normal handling.
        if (!BuilderWrenchItem.isWrench(player.m_21120_(hand))) {
            return InteractionResult.PASS;
        }

        // The client reports SUCCESS, and the server performs the turn.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Turning also moves the slab, because shape selection reads FACING.
        level.m_7731_(pos, state.m_61124_(f_54117_, state.m_61143_(f_54117_).m_122427_()), 3);
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_54117_)) {
            case SOUTH -> SOUTH_SHAPE;
            case WEST -> WEST_SHAPE;
            case EAST -> EAST_SHAPE;
            // The default case covers NORTH.
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so entities collide with the same one-pixel slab.
        return m_5940_(state, level, pos, context);
    }
}
