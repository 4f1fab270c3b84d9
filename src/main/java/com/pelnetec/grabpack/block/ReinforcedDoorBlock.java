/*
 * Defines a door block whose shape spans a frame three blocks wide and two and a half tall from a
 * single position. Its OPEN flag changes through setDoorState, which writes the state, plays the
 * ModSounds open or close sound and starts the ReinforcedDoorBlockEntity animation.
 * HandScannerBlock calls setDoorState to open it, while interaction here can only close an open
 * door. POWERED copies m_276867_ at placement and in m_6861_, but after placement it never changes
 * OPEN. m_5939_ leaves out the panel while OPEN, and m_5940_ always includes it.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.block.entity.ReinforcedDoorBlockEntity;
import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ReinforcedDoorBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    // ---- Closed frame shapes (40 units tall, 48 wide, 4 thick) ----

    // Z-facing: front/back face ±Z
    private static final VoxelShape FRAME_Z = Shapes.m_83124_(
            m_49796_(-16, 0, 6, -12, 40, 10),   // left pillar
            m_49796_(28, 0, 6, 32, 40, 10),      // right pillar
            m_49796_(-12, 36, 6, 28, 40, 10)     // lintel
    );
    /**
     * The panel fills the opening of 40 by 36 between the pillars and under the lintel, 2 thick at
     * z 7..9, so it sits in the middle of the frame's z 6..10.
     */
    private static final VoxelShape DOOR_Z = m_49796_(-12, 0, 7, 28, 36, 9);

    // X-facing: front/back face ±X
    private static final VoxelShape FRAME_X = Shapes.m_83124_(
            m_49796_(6, 0, -16, 10, 40, -12),   // left pillar
            m_49796_(6, 0, 28, 10, 40, 32),      // right pillar
            m_49796_(6, 36, -12, 10, 40, 28)     // lintel
    );
    /**
     * The same panel as DOOR_Z with x and z swapped, used when FACING is EAST or WEST.
     */
    private static final VoxelShape DOOR_X = m_49796_(7, 0, -12, 9, 36, 28);

    public ReinforcedDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is closed and unpowered facing NORTH; m_5573_ overrides all three
        // properties.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OPEN, false)
                .m_61124_(POWERED, false));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ReinforcedDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.REINFORCED_DOOR.get(),
                (lvl, pos, st, be) -> ReinforcedDoorBlockEntity.tick(lvl, pos, st, be));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // OPEN and POWERED both copy m_276867_ at the placed position, so a door placed while it
        // is true starts open without going through setDoorState, which means no sound and no
        // startOpening call.
        boolean powered = context.m_43725_().m_276867_(context.m_8083_());
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(OPEN, powered)
                .m_61124_(POWERED, powered);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS with no change; the cast below depends on the level that
        // reaches this point being a ServerLevel.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // An open door closes through setDoorState, so the close sound and startClosing follow
        // just as they do for a scanner-driven open.
        if (state.m_61143_(OPEN)) {
            setDoorState((ServerLevel) level, pos, state, false);
            return InteractionResult.CONSUME;
        }
        // A closed door can't be opened by hand
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block,
                        BlockPos fromPos, boolean isMoving) {
        if (level.f_46443_) return;
        // Only POWERED is refreshed, with flag 2; OPEN is left alone, so a change in m_276867_
        // neither opens nor closes the door.
        boolean powered = level.m_276867_(pos);
        if (powered != state.m_61143_(POWERED)) {
            level.m_7731_(pos, state.m_61124_(POWERED, powered), 2);
        }
    }

    /**
     * Set the door's open/closed state, playing sound and starting the block entity's animation.
     * Can be called externally (e.g. by the hand scanner).
     *
     * The sound is played here (server-side) so it's heard by all players.
     */
    public void setDoorState(ServerLevel level, BlockPos pos, BlockState state, boolean open) {
        // A matching request writes nothing and plays no sound, so repeated scanner verification
        // stays quiet and only resyncs the block entity.
        if (state.m_61143_(OPEN) == open) {
            // State already matches — still ensure block entity mesh state is correct
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof ReinforcedDoorBlockEntity door) {
                if (open) door.ensureOpenVisual();
                else door.ensureClosedVisual();
            }
            return;
        }
        // The state is written with flag 3 before the sound plays. The sound is played with no
        // source entity, at volume and pitch 1.0.
        level.m_7731_(pos, state.m_61124_(OPEN, open), 3);
        level.m_5594_(null, pos,
                open ? ModSounds.DOOR_OPEN.get() : ModSounds.DOOR_CLOSE.get(),
                SoundSource.BLOCKS, 1.0f, 1.0f);
        BlockEntity be = level.m_7702_(pos);
        // If the block entity is missing or of another type, the state and sound still change but
        // no animation starts.
        if (be instanceof ReinforcedDoorBlockEntity door) {
            if (open) door.startOpening();
            else door.startClosing();
        }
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
        builder.m_61104_(FACING, OPEN, POWERED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // This always includes the panel, whether the door is open or not.
        return getFixedDoorShape(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // An open door lets entities through; only its frame still collides.
        if (state.m_61143_(OPEN)) {
            // EAST and WEST lie on the X axis and pick FRAME_X; NORTH and SOUTH pick FRAME_Z.
            return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? FRAME_X : FRAME_Z;
        }
        return getFixedDoorShape(state);
    }

    /**
     * m_5940_ always uses this union, and m_5939_ uses it only while the door is closed. The axis
     * test sends EAST and WEST to the X shapes and NORTH and SOUTH to the Z shapes.
     */
    private static VoxelShape getFixedDoorShape(BlockState state) {
        boolean isXAxis = state.m_61143_(FACING).m_122434_() == Direction.Axis.X;
        VoxelShape frame = isXAxis ? FRAME_X : FRAME_Z;
        VoxelShape doorPanel = isXAxis ? DOOR_X : DOOR_Z;
        // The outline includes the panel, so an open door keeps the same outline as a closed one.
        return Shapes.m_83110_(frame, doorPanel);
    }
}
