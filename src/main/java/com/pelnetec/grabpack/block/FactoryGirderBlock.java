/*
 * Adds a girder block built on RotatedPillarBlock with three state properties: the parent's
 * f_55923_ axis, a FACING direction and a STYLE drawn from GirderStyle. Placement picks the axis
 * and FACING from the placement context. A BuilderWrenchItem then cycles STYLE when the player is
 * in the m_6144_ state, or the axis otherwise, and sends a chat line after each change. Shapes
 * depend only on axis and STYLE: a full-length bar along the axis whose cross-section widens with
 * the style, with FACING leaving the shape untouched.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.item.BuilderWrenchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FactoryGirderBlock extends RotatedPillarBlock {

    /**
     * Each value is named by GirderStyle.m_7912_, so the property serializes to single, double or
     * braced.
     */
    public static final EnumProperty<GirderStyle> STYLE = EnumProperty.m_61587_("style", GirderStyle.class);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public FactoryGirderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // All three properties get defaults here (axis Y, FACING NORTH, STYLE SINGLE) because
        // m_7926_ registers all three.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_55923_, Direction.Axis.Y)
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(STYLE, GirderStyle.SINGLE));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        // FACING takes m_122424_ of the context direction, as FacingDecorBlock does.
        Direction facing = context.m_8125_().m_122424_();
        Direction.Axis axis = face.m_122434_();
        // When the face's axis is Y, the axis comes from the context direction instead; with that
        // direction on Z, the girder lies along Z. STYLE is not set here and is left as m_49966_()
        // has it.
        if (axis == Direction.Axis.Y) {
            axis = context.m_8125_().m_122434_();
        }
        return m_49966_()
                .m_61124_(f_55923_, axis)
                .m_61124_(FACING, facing);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hitResult) {
        if (!BuilderWrenchItem.isWrench(player.m_21120_(hand))) {
            return InteractionResult.PASS;
        }
        // Same guard as FacingDecorBlock: SUCCESS with no change while f_46443_ is set.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockState updated;
        // In the m_6144_ state the wrench cycles only STYLE and leaves axis and FACING alone;
        // otherwise it cycles the axis.
        if (player.m_6144_()) {
            updated = state.m_61124_(STYLE, state.m_61143_(STYLE).next());
            // The message uses the label rather than the serialized name, e.g. "Girder style:
            // Double" after one use on SINGLE.
            player.m_5661_(Component.m_237113_("Girder style: " + updated.m_61143_(STYLE).label), true);
        } else {
            // Axis order is X, Y, Z, then X again. FACING steps via m_122427_ only when the new
            // axis is X or Z, so moving into Y keeps the old FACING; from Z with FACING NORTH, one
            // use gives axis X and FACING NORTH.m_122427_().
            Direction.Axis axis = nextAxis(state.m_61143_(f_55923_));
            updated = state.m_61124_(f_55923_, axis);
            if (axis != Direction.Axis.Y) {
                updated = updated.m_61124_(FACING, state.m_61143_(FACING).m_122427_());
            }
            player.m_5661_(Component.m_237113_("Girder axis: " + axis.m_122477_()), true);
        }
        // Both branches end in this single write with flag 3, then return CONSUME.
        level.m_7731_(pos, updated, 3);
        return InteractionResult.CONSUME;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // The pillar rotation swaps an X or Z axis on a quarter turn, and FACING turns with it.
        return super.m_6843_(state, rotation).m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // super must run so that f_55923_ is registered, since the constructor, placement and
        // wrench code all set it alongside FACING and STYLE.
        super.m_7926_(builder);
        builder.m_61104_(FACING, STYLE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state.m_61143_(f_55923_), state.m_61143_(STYLE));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Delegates to m_5940_, so both shape hooks always agree.
        return m_5940_(state, level, pos, context);
    }

    /**
     * Each bar runs 0..16 along its axis with a square cross-section centred on 8: SINGLE spans
     * 6..10 (4 wide), DOUBLE 4..12 (8 wide) and BRACED 3..13 (10 wide). All nine axis and style
     * pairs are listed, so the switches need no default arm.
     */
    private static VoxelShape shapeFor(Direction.Axis axis, GirderStyle style) {
        return switch (axis) {
            case Y -> switch (style) {
                case SINGLE -> Block.m_49796_(6, 0, 6, 10, 16, 10);
                case DOUBLE -> Block.m_49796_(4, 0, 4, 12, 16, 12);
                case BRACED -> Block.m_49796_(3, 0, 3, 13, 16, 13);
            };
            case X -> switch (style) {
                case SINGLE -> Block.m_49796_(0, 6, 6, 16, 10, 10);
                case DOUBLE -> Block.m_49796_(0, 4, 4, 16, 12, 12);
                case BRACED -> Block.m_49796_(0, 3, 3, 16, 13, 13);
            };
            case Z -> switch (style) {
                case SINGLE -> Block.m_49796_(6, 6, 0, 10, 10, 16);
                case DOUBLE -> Block.m_49796_(4, 4, 0, 12, 12, 16);
                case BRACED -> Block.m_49796_(3, 3, 0, 13, 13, 16);
            };
        };
    }

    /**
     * Used by the wrench; three uses bring the girder back to its starting axis.
     */
    private static Direction.Axis nextAxis(Direction.Axis axis) {
        return switch (axis) {
            case X -> Direction.Axis.Y;
            case Z -> Direction.Axis.X;
            case Y -> Direction.Axis.Z;
        };
    }

    /**
     * Each value carries a serialized name, returned by m_7912_, and a label shown in the wrench's
     * chat message.
     */
    public enum GirderStyle implements StringRepresentable {
        SINGLE("single", "Single"),
        DOUBLE("double", "Double"),
        BRACED("braced", "Braced");

        private final String serializedName;
        private final String label;

        GirderStyle(String serializedName, String label) {
            this.serializedName = serializedName;
            this.label = label;
        }

        /**
         * Wraps from BRACED back to SINGLE, so three wrench uses restore the original style.
         */
        public GirderStyle next() {
            return switch (this) {
                case SINGLE -> DOUBLE;
                case DOUBLE -> BRACED;
                case BRACED -> SINGLE;
            };
        }

        @Override
        public String m_7912_() {
            return serializedName;
        }
    }
}
