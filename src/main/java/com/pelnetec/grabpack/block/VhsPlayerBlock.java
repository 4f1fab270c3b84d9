/*
 * A tape player with a horizontal facing whose VhsPlayerBlockEntity holds tapes passed in through
 * insertTape, mirrored in the HAS_TAPE state flag. An empty hand ejects the tape into the player's
 * inventory, a tape item inserts one, and a builder wrench turns the block. Each server-side tape
 * change goes through updateTapeState, so the flag and comparator output follow. The block entity
 * is ticked through the VHS_PLAYER ticker, and breaking the block drops any tape it holds.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.block.entity.VhsPlayerBlockEntity;
import com.pelnetec.grabpack.item.BuilderWrenchItem;
import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public class VhsPlayerBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * HAS_TAPE lives in the block state, so the insert check in m_6227_ can read it without the
     * block entity. updateTapeState keeps it in step with the block entity.
     */
    public static final BooleanProperty HAS_TAPE = BooleanProperty.m_61465_("has_tape");

    private final VoxelShape northShape;

    public VhsPlayerBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties);
        this.northShape = northShape;
        // The default state faces NORTH and holds no tape.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(HAS_TAPE, false));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new VhsPlayerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Gives a ticker only for the VHS_PLAYER block entity type and null for any other. level
        // is not checked, so both client and server receive the same ticker.
        return m_152132_(type, ModBlockEntities.VHS_PLAYER.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> VhsPlayerBlockEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is the opposite of the player's horizontal direction, so the front faces whoever
        // placed it.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The wrench is checked first, so a wrench never inserts or ejects a tape.
        if (BuilderWrenchItem.isWrench(player.m_21120_(hand))) {
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }

            level.m_7731_(pos, state.m_61124_(FACING, state.m_61143_(FACING).m_122427_()), 3);
            return InteractionResult.CONSUME;
        }

        // Without a VhsPlayerBlockEntity at pos, nothing else is attempted on either side.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof VhsPlayerBlockEntity vhsPlayer)) {
            return InteractionResult.PASS;
        }

        ItemStack handStack = player.m_21120_(hand);
        // An empty hand means eject. The client answers SUCCESS before knowing whether a tape is
        // present; the server may then PASS if removeTape returns an empty stack.
        if (handStack.m_41619_()) {
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }

            ItemStack removed = vhsPlayer.removeTape();
            if (removed.m_41619_()) {
                return InteractionResult.PASS;
            }

            // A copy is offered to the inventory, so the removed stack stays untouched and can be
            // dropped at the player if it does not fit.
            if (!player.m_36356_(removed.m_41777_())) {
                player.m_36176_(removed, false);
            }

            // The cast holds because the client already returned above. The flag and neighbours
            // are updated before the eject sound plays.
            updateTapeState((ServerLevel) level, pos, state, false);
            level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 0.8f, 0.9f);
            return InteractionResult.CONSUME;
        }

        // Only a tape item going into an empty player continues. This check comes before the
        // client test, so both sides answer PASS for other items and for a player that already has
        // a tape.
        if (!isTapeItem(handStack) || state.m_61143_(HAS_TAPE)) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // A copy with count 1 is inserted whatever the held count. For example, holding 5 tapes
        // puts one in and leaves 4.
        ItemStack inserted = handStack.m_41777_();
        inserted.m_41764_(1);
        if (!vhsPlayer.insertTape(inserted)) {
            return InteractionResult.PASS;
        }

        // The held stack shrinks only after insertTape accepts the tape, and not at all while the
        // abilities flag f_35937_ is set.
        if (!player.m_150110_().f_35937_) {
            handStack.m_41774_(1);
        }

        updateTapeState((ServerLevel) level, pos, state, true);
        level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.8f, 1.0f);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when a different block replaces this one. Any held tape is then dropped
        // at pos before super removes the block entity.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof VhsPlayerBlockEntity vhsPlayer) {
                ItemStack tape = vhsPlayer.removeTape();
                if (!tape.m_41619_()) {
                    m_49840_(level, pos, tape);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Comparator reading is enabled. The strength comes from getComparatorSignal, or 0 when
        // there is no VhsPlayerBlockEntity at pos.
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity instanceof VhsPlayerBlockEntity vhsPlayer ? vhsPlayer.getComparatorSignal() : 0;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, HAS_TAPE);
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
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Rotation is handed to FacingShapeHelper with the north shape and current FACING. m_5939_
        // reuses this, so collision matches the outline.
        return FacingShapeHelper.rotateNorthShape(northShape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    /**
     * Exactly five item kinds count as tapes; a stack of any other item fails every test.
     */
    public static boolean isTapeItem(ItemStack stack) {
        return stack.m_150930_(ModItems.VHS_TAPE.get())
                || stack.m_150930_(ModItems.VHS_TAPE_BLUE.get())
                || stack.m_150930_(ModItems.VHS_TAPE_RED.get())
                || stack.m_150930_(ModItems.VHS_TAPE_YELLOW.get())
                || stack.m_150930_(ModItems.VHS_TAPE_GREEN.get());
    }

    /**
     * The state is written only when HAS_TAPE actually changes, so repeated calls cause no extra
     * updates. The neighbour call afterwards lets comparators re-read getComparatorSignal. The
     * state passed in is the one m_6227_ received, so a change made in between would be
     * overwritten.
     */
    private static void updateTapeState(ServerLevel level, BlockPos pos, BlockState state, boolean hasTape) {
        if (state.m_61143_(HAS_TAPE) != hasTape) {
            level.m_7731_(pos, state.m_61124_(HAS_TAPE, hasTape), 3);
            level.m_46717_(pos, state.m_60734_());
        }
    }
}
