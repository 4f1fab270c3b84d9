/*
 * Defines a scanner block that holds a required hand (BLUE, RED or OMNI), a horizontal FACING and
 * a VERIFIED flag, and passes ticking to HandScannerBlockEntity through the ticker for
 * ModBlockEntities.HAND_SCANNER. Callers change VERIFIED only through setVerified. It writes the
 * state, notifies the scanner's position and the block behind it, and on a change to true opens
 * each ReinforcedDoorBlock within two blocks. While VERIFIED is true, m_6378_ and m_6376_ report
 * 15. An interaction on the server while the player's m_6144_ is true calls resetScanner on the
 * block entity.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.block.entity.HandScannerBlockEntity;
import com.pelnetec.grabpack.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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

public class HandScannerBlock extends BaseEntityBlock {

    /**
     * Set per block instance through the constructor and exposed only by getRequiredHand; nothing
     * in this class compares it against a player or item.
     */
    public enum RequiredHand {
        BLUE,
        RED,
        OMNI
    }

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty VERIFIED = BooleanProperty.m_61465_("verified");

    /**
     * Each plate is 10 by 16 by 2 in sixteenths, spanning 3..13 across and flush with one edge of
     * the cell: NORTH at z 14..16, SOUTH at z 0..2, and EAST and WEST are the same box laid on the
     * x axis at x 0..2 and 14..16.
     */
    private static final VoxelShape SHAPE_NORTH = m_49796_(3, 0, 14, 13, 16, 16);
    private static final VoxelShape SHAPE_SOUTH = m_49796_(3, 0, 0, 13, 16, 2);
    private static final VoxelShape SHAPE_EAST  = m_49796_(0, 0, 3, 2, 16, 13);
    private static final VoxelShape SHAPE_WEST  = m_49796_(14, 0, 3, 16, 16, 13);

    private final RequiredHand requiredHand;

    public HandScannerBlock(BlockBehaviour.Properties properties, RequiredHand requiredHand) {
        super(properties);
        this.requiredHand = requiredHand;
        // The default state is FACING NORTH with VERIFIED false, and m_5573_ replaces only FACING,
        // so a newly placed scanner always starts unverified.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(VERIFIED, false));
    }

    public RequiredHand getRequiredHand() {
        return requiredHand;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HandScannerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.HAND_SCANNER.get(),
                (lvl, pos, st, be) -> HandScannerBlockEntity.tick(lvl, pos, st, be));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Unlike the door and the camera, FACING is taken from m_8125_ as it is, without
        // m_122424_.
        return m_49966_().m_61124_(FACING, context.m_8125_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Without m_6144_ the interaction passes on. The client answers SUCCESS without touching
        // the block entity, so the reset happens only on the server.
        if (!player.m_6144_()) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockEntity be = level.m_7702_(pos);
        // If the block entity is missing or of another type, nothing is reset and the interaction
        // passes.
        if (be instanceof HandScannerBlockEntity scanner) {
            scanner.resetScanner();
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public void setVerified(ServerLevel level, BlockPos pos, BlockState state, boolean verified) {
        // Returning early when VERIFIED already matches keeps repeated calls from rewriting the
        // state, notifying neighbours again or opening the doors again.
        if (state.m_61143_(VERIFIED) == verified) return;

        // The new state is stored before the notifications below, so anything they reach already
        // reads the updated m_6378_ value of 15 or 0.
        level.m_7731_(pos, state.m_61124_(VERIFIED, verified), 3);

        level.m_46672_(pos, this);
        // The second notification targets the block one step from pos along FACING.m_122424_(), in
        // addition to the one at pos itself.
        level.m_46672_(pos.m_121945_(state.m_61143_(FACING).m_122424_()), this);

        // Open any reinforced doors within 2 blocks (5x5x5 cube) when verified
        if (verified) {
            // Doors are only ever opened from here; a change of VERIFIED to false leaves nearby
            // doors as they are.
            openNearbyReinforcedDoors(level, pos);
        }
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The signal is 15 on every side while VERIFIED holds and 0 otherwise, whatever the
        // direction argument.
        return state.m_61143_(VERIFIED) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return m_6378_(state, level, pos, direction);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, VERIFIED);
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
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // FACING holds only horizontal values, so the default branch covers NORTH alone.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // Both shape methods return the same plate for a given FACING.
        return m_5940_(state, level, pos, context);
    }

    /**
     * Searches a 5x5x5 area centered on the hand scanner (2 blocks in each direction)
     * and opens any ReinforcedDoorBlock found.
     */
    private void openNearbyReinforcedDoors(ServerLevel level, BlockPos scannerPos) {
        // Offsets of -2 and +2 give 5 positions per axis, so 125 positions are read, the scanner's
        // own among them.
        BlockPos min = scannerPos.m_7918_(-2, -2, -2);
        BlockPos max = scannerPos.m_7918_(2, 2, 2);

        for (BlockPos checkPos : BlockPos.m_121940_(min, max)) {
            BlockState checkState = level.m_8055_(checkPos);
            if (checkState.m_60734_() instanceof ReinforcedDoorBlock door) {
                // A door that is already open does not replay its sound; setDoorState only makes
                // sure its block entity shows the open visual.
                door.setDoorState(level, checkPos.m_7949_(), checkState, true);
            }
        }
    }
}
