/*
 * Defines a puzzle block with a FACING property, the same property object
 * HorizontalDirectionalBlock exposes, which starts at NORTH, is set from the placement context and
 * follows world rotation and mirroring. Both shape hooks hand FACING and the stored shape to
 * rotateShape. rotateShape turns every box of that shape by quarter turns, so a shape made of
 * several boxes keeps its detail rather than being reduced to one box as in FacingDecorBlock.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FacingPuzzleBlock extends Block {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Base shape for the SOUTH value; every other value is rebuilt from it on each shape query.
     */
    private final VoxelShape shape;

    public FacingPuzzleBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties);
        this.shape = shape;
        // The default NORTH costs two quarter turns of the base shape on every query.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Stores the context direction directly, without the m_122424_ step FacingDecorBlock
        // applies.
        return this.m_49966_().m_61124_(FACING, context.m_8125_());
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
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return rotateShape(state.m_61143_(FACING), shape);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return rotateShape(state.m_61143_(FACING), shape);
    }

    // The base shape faces south; other facings apply quarter turns box by box.
    private static VoxelShape rotateShape(Direction facing, VoxelShape baseShape) {
        if (facing == Direction.SOUTH) return baseShape;
        // EAST reuses the same quarter-turn map three times instead of a reverse map; any unlisted
        // value gives 0 turns, so the loop leaves the base shape as is.
        int turns = switch (facing) {
            case EAST -> 3;
            case WEST -> 1;
            case NORTH -> 2;
            default -> 0;
        };
        VoxelShape current = baseShape;
        for (int i = 0; i < turns; i++) {
            // Each pass starts from Shapes.m_83040_() and joins every turned box into it with
            // Shapes.m_83148_ and BooleanOp.f_82695_.
            VoxelShape next = Shapes.m_83040_();
            for (AABB box : current.m_83299_()) {
                // Per box, the new first value is 1 - f_82293_, the third is the old f_82288_, the
                // fourth is 1 - f_82290_ and the sixth is the old f_82291_, with the second and
                // fifth copied; for example (0, 0, 0, 0.25, 1, 0.5) becomes (0.5, 0, 0, 1, 1,
                // 0.25).
                next = Shapes.m_83148_(next, Shapes.m_83048_(
                        1.0 - box.f_82293_, box.f_82289_, box.f_82288_,
                        1.0 - box.f_82290_, box.f_82292_, box.f_82291_
                ), BooleanOp.f_82695_);
            }
            // The joined result passes through m_83296_ before the next pass, so each further turn
            // starts from the previous pass's output.
            current = next.m_83296_();
        }
        return current;
    }
}
