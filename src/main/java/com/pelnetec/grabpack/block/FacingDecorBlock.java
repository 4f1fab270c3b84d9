/*
 * Places a decorative block whose direction property f_54117_ starts at NORTH. The property takes
 * its value from the placement context and follows world rotation and mirroring. It is also
 * stepped by m_122427_ each time a player uses a BuilderWrenchItem on the block. Both shape hooks
 * pass the current direction to rotateShape, which rebuilds the stored north-facing shape for
 * SOUTH, EAST or WEST on every call, so no rotated shape is cached.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FacingDecorBlock extends HorizontalDirectionalBlock {

    /**
     * Shape used as is for NORTH; the helpers below read its extents and multiply them by 16, so
     * the rotated boxes are built in a 0..16 range where 16 minus a value mirrors it across the
     * block.
     */
    private final VoxelShape northShape;

    public FacingDecorBlock(BlockBehaviour.Properties properties) {
        this(properties, Shapes.m_83144_());
    }

    public FacingDecorBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties);
        this.northShape = northShape;
        // NORTH is the default direction, matching northShape, so a state never changed by
        // placement or the wrench uses the stored shape unrotated.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Applies m_122424_ to the context direction before storing it; FacingPuzzleBlock stores
        // the context direction without that call.
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only the property changes here; the shape follows by itself because it is derived from
        // f_54117_ at every query.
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
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hitResult) {
        // Any item that BuilderWrenchItem.isWrench rejects yields PASS and leaves the block as it
        // is.
        if (!BuilderWrenchItem.isWrench(player.m_21120_(hand))) {
            return InteractionResult.PASS;
        }
        // While f_46443_ is set the method reports SUCCESS but changes nothing; the state is only
        // rewritten on the other side of that flag.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // Each use advances the direction one step through m_122427_, so repeated uses walk
        // through the values it yields.
        Direction next = state.m_61143_(f_54117_).m_122427_();
        // Writes the new state with flag value 3; no separate shape update is needed since shapes
        // are recomputed from f_54117_.
        level.m_7731_(pos, state.m_61124_(f_54117_, next), 3);
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both shape hooks return the same rotated shape for the state's direction.
        return rotateShape(state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return rotateShape(state.m_61143_(f_54117_));
    }

    /**
     * Worked example in 0..16 units: a north box at x 2..6, z 0..4 becomes x 10..14, z 12..16 for
     * SOUTH; x 12..16, z 2..6 for EAST; and x 0..4, z 10..14 for WEST, with heights kept. Each of
     * those arms builds one box from six extent values, while default returns northShape as given,
     * covering NORTH and any other value.
     */
    protected VoxelShape rotateShape(Direction facing) {
        return switch (facing) {
            case SOUTH -> Block.m_49796_(
                    16 - maxX(northShape), minY(northShape), 16 - maxZ(northShape),
                    16 - minX(northShape), maxY(northShape), 16 - minZ(northShape)
            );
            case EAST -> Block.m_49796_(
                    16 - maxZ(northShape), minY(northShape), minX(northShape),
                    16 - minZ(northShape), maxY(northShape), maxX(northShape)
            );
            case WEST -> Block.m_49796_(
                    minZ(northShape), minY(northShape), 16 - maxX(northShape),
                    maxZ(northShape), maxY(northShape), 16 - minX(northShape)
            );
            default -> northShape;
        };
    }

    /**
     * Each of the six helpers reads one field of the value returned by m_83215_ and multiplies it
     * by 16, giving the numbers Block.m_49796_ receives.
     */
    private static double minX(VoxelShape shape) {
        return shape.m_83215_().f_82288_ * 16;
    }

    private static double minY(VoxelShape shape) {
        return shape.m_83215_().f_82289_ * 16;
    }

    private static double minZ(VoxelShape shape) {
        return shape.m_83215_().f_82290_ * 16;
    }

    private static double maxX(VoxelShape shape) {
        return shape.m_83215_().f_82291_ * 16;
    }

    private static double maxY(VoxelShape shape) {
        return shape.m_83215_().f_82292_ * 16;
    }

    private static double maxZ(VoxelShape shape) {
        return shape.m_83215_().f_82293_ * 16;
    }
}
