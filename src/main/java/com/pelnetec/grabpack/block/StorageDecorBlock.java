/*
 * A decorative block with a horizontal facing that also works as a container backed by
 * PropStorageBlockEntity. Placing it turns it toward the player, and a builder wrench steps it to
 * the next facing. Any other use on the server opens the block entity's screen through
 * NetworkHooks. Outline and collision shapes are worked out from one north-facing shape by
 * rotateShape. Removing the block spills the container and refreshes comparator output.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.block.entity.PropStorageBlockEntity;
import com.pelnetec.grabpack.item.BuilderWrenchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * FACING is the only block-state property. Every facing-dependent answer reads it from the
 * BlockState passed in, so one block instance serves every position.
 */
public class StorageDecorBlock extends BaseEntityBlock implements EntityBlock {

    /**
     * This is the horizontal facing property of HorizontalDirectionalBlock, so only four values
     * are possible; rotateShape depends on that.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Shape in pixel units (0–16) for when FACING is NORTH. The other three faces are recomputed
     * from its bounds on every shape query.
     */
    private final VoxelShape northShape;

    public StorageDecorBlock(BlockBehaviour.Properties properties) {
        this(properties, Shapes.m_83144_());
    }

    public StorageDecorBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties);
        this.northShape = northShape;
        // The default state faces NORTH, which matches the orientation northShape is drawn in.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own PropStorageBlockEntity. It supplies the inventory for the
        // menu, for the drops on removal and for the comparator signal.
        return new PropStorageBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL is needed because BaseEntityBlock otherwise reports an invisible render shape.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is the opposite of the player's horizontal direction, so the front faces the
        // player. For example, a player looking east places a block facing west.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A wrench turns the block in place instead of opening it, stepping FACING to the next
        // horizontal direction from m_122427_.
        if (BuilderWrenchItem.isWrench(player.m_21120_(hand))) {
            // The client only reports SUCCESS. The server makes the state change, which then
            // reaches the client.
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }

            level.m_7731_(pos, state.m_61124_(FACING, state.m_61143_(FACING).m_122427_()), 3);
            return InteractionResult.CONSUME;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // The menu opens only if there is a PropStorageBlockEntity and the player is a
        // ServerPlayer. Otherwise the use passes on to other handlers.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof PropStorageBlockEntity storage && player instanceof ServerPlayer serverPlayer) {
            // Passing pos sends the position with the open request, so the client menu can find
            // the same block entity.
            NetworkHooks.openScreen(serverPlayer, storage, pos);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when a different block replaces this one, not when just FACING changes,
        // so wrench turns keep the inventory.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof PropStorageBlockEntity storage) {
                // Contents drop and neighbours learn of the output change before super runs,
                // because super removes the block entity.
                Containers.m_19002_(level, pos, storage);
                level.m_46717_(pos, this);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Returning true enables comparator reading; m_6782_ answers it with
     * AbstractContainerMenu.m_38918_ applied to the block entity at pos.
     */
    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return AbstractContainerMenu.m_38918_(level.m_7702_(pos));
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
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // Path computation never treats this block as passable, whatever the PathComputationType.
        return false;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision both use the rotated shape for the current FACING.
        return rotateShape(state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return rotateShape(state.m_61143_(FACING));
    }

    /**
     * Rotates the north box about the vertical axis. EAST maps (x, z) to (16 − z, x), SOUTH to (16
     * − x, 16 − z) and WEST to (z, 16 − x), with min and max swapped on flipped axes; Y bounds
     * never change. Example: a north box with x 2–14 and z 0–4 gives EAST x 12–16 z 2–14, SOUTH x
     * 2–14 z 12–16, and WEST x 0–4 z 2–14.
     */
    private VoxelShape rotateShape(Direction facing) {
        return switch (facing) {
            case EAST -> Block.m_49796_(16.0D - maxZ(northShape), minY(northShape), minX(northShape),
                    16.0D - minZ(northShape), maxY(northShape), maxX(northShape));
            case SOUTH -> Block.m_49796_(16.0D - maxX(northShape), minY(northShape), 16.0D - maxZ(northShape),
                    16.0D - minX(northShape), maxY(northShape), 16.0D - minZ(northShape));
            case WEST -> Block.m_49796_(minZ(northShape), minY(northShape), 16.0D - maxX(northShape),
                    maxZ(northShape), maxY(northShape), 16.0D - minX(northShape));
            // NORTH returns northShape unchanged. The other three faces are each a single box
            // built from northShape's corner coordinates.
            default -> northShape;
        };
    }

    /**
     * Each helper reads one corner coordinate of the shape's box through m_83215_ and scales it
     * from block units (0–1) to the pixel units (0–16) that Block.m_49796_ takes.
     */
    private static double minX(VoxelShape shape) { return shape.m_83215_().f_82288_ * 16.0D; }
    private static double minY(VoxelShape shape) { return shape.m_83215_().f_82289_ * 16.0D; }
    private static double minZ(VoxelShape shape) { return shape.m_83215_().f_82290_ * 16.0D; }
    private static double maxX(VoxelShape shape) { return shape.m_83215_().f_82291_ * 16.0D; }
    private static double maxY(VoxelShape shape) { return shape.m_83215_().f_82292_ * 16.0D; }
    private static double maxZ(VoxelShape shape) { return shape.m_83215_().f_82293_ * 16.0D; }
}
