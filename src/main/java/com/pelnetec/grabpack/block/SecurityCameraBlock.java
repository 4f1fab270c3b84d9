/*
 * Defines a camera block with a horizontal FACING and an ACTIVE flag. Its shape is the
 * NORTH-facing VoxelShape passed to the constructor, turned to the current FACING by
 * FacingShapeHelper.rotateNorthShape. Ticking goes to SecurityCameraBlockEntity.tick through the
 * ticker for ModBlockEntities.SECURITY_CAMERA. On the server, using it with an item that
 * BuilderWrenchItem.isWrench accepts steps FACING once by m_122427_. While ACTIVE is true, m_6378_
 * and m_6376_ report 15; nothing in this class sets ACTIVE apart from its default of false.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.block.entity.SecurityCameraBlockEntity;
import com.pelnetec.grabpack.item.BuilderWrenchItem;
import com.pelnetec.grabpack.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class SecurityCameraBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Starts false in the constructor's default state; this class only reads it, in m_6378_.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    /**
     * The shape for FACING NORTH, shared by every state of this block instance; other facings come
     * from FacingShapeHelper on each shape call.
     */
    private final VoxelShape northShape;

    public SecurityCameraBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties);
        this.northShape = northShape;
        // m_5573_ replaces only FACING, so a newly placed camera always starts with ACTIVE false.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(ACTIVE, false));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SecurityCameraBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.SECURITY_CAMERA.get(),
                (lvl, pos, st, be) -> SecurityCameraBlockEntity.tick(lvl, pos, st, be));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Camera faces back toward the placing player
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, ACTIVE);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Rotate the camera to face a new direction using the wrench
        ItemStack heldItem = player.m_21120_(hand);
        // With any other held item, or an empty hand, the method returns PASS and changes nothing.
        if (BuilderWrenchItem.isWrench(heldItem)) {
            // The client returns SUCCESS before any change, so only the server writes the new
            // FACING, with flag 3.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            // Only FACING is replaced, so ACTIVE carries over unchanged through each wrench turn.
            BlockState nextState = state.m_61124_(FACING, state.m_61143_(FACING).m_122427_());
            level.m_7731_(pos, nextState, 3);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The signal is 15 on every side while ACTIVE holds and 0 otherwise; m_6376_ delegates
        // here, so both always agree.
        return state.m_61143_(ACTIVE) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return m_6378_(state, level, pos, direction);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // The stored northShape is passed to the helper together with FACING on every call, so
        // each instance keeps its own shape, set by whoever constructs it.
        return FacingShapeHelper.rotateNorthShape(northShape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // Both shape methods return the same rotated northShape.
        return m_5940_(state, level, pos, context);
    }
}
