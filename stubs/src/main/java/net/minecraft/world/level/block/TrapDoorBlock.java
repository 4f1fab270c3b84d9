// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty f_57514_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<Half> f_57515_ = EnumProperty.m_61587_("half", Half.class);
    public static final BooleanProperty f_57516_ = BlockStateProperties.f_61448_;
    private static final SoundEvent OPEN_SOUND = SoundEvent.m_262824_(new ResourceLocation("minecraft", "trapdoor_open"));
    private static final SoundEvent CLOSE_SOUND = SoundEvent.m_262824_(new ResourceLocation("minecraft", "trapdoor_close"));

    /**
     * The BlockSetType is ignored here. In Minecraft it chooses the open and close sounds and
     * whether a hand can open the trapdoor.
     */
    public TrapDoorBlock(Properties properties, BlockSetType type) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false)
                .m_61124_(f_57515_, Half.BOTTOM).m_61124_(f_57516_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's trapdoor also registers a waterlogged property, which this stub lacks.
        builder.m_61104_(f_54117_, f_57514_, f_57515_, f_57516_);
    }

    /** A 3-pixel slab: on the bottom or top while shut, against the facing side while open. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (!state.m_61143_(f_57514_)) {
            return state.m_61143_(f_57515_) == Half.TOP ? m_49796_(0, 13, 0, 16, 16, 16) : m_49796_(0, 0, 0, 16, 3, 16);
        }
        return switch (state.m_61143_(f_54117_)) {
            case SOUTH -> m_49796_(0, 0, 0, 16, 16, 3);
            case WEST -> m_49796_(13, 0, 0, 16, 16, 16);
            case EAST -> m_49796_(0, 0, 0, 3, 16, 16);
            default -> m_49796_(0, 0, 13, 16, 16, 16);
        };
    }

    /**
     * A side face gives that facing and the half the click is in; a top or bottom face faces away
     * from the player. A trapdoor placed beside a signal starts open and powered.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = m_49966_();
        Direction face = context.m_43719_();
        if (face.m_122434_() != Direction.Axis.Y) {
            double inBlock = context.getClickLocation().f_82480_ - context.m_8083_().m_123342_();
            state = state.m_61124_(f_54117_, face).m_61124_(f_57515_, inBlock > 0.5 ? Half.TOP : Half.BOTTOM);
        } else {
            state = state.m_61124_(f_54117_, context.m_8125_().m_122424_()).m_61124_(f_57515_, face == Direction.UP ? Half.BOTTOM : Half.TOP);
        }
        if (context.m_43725_().m_276867_(context.m_8083_())) {
            state = state.m_61124_(f_57514_, true).m_61124_(f_57516_, true);
        }
        return state;
    }

    protected void m_57527_(Player player, Level level, BlockPos pos, boolean open) {
        // Pitch stays at 1.0 and no game event is sent. Minecraft picks a slightly random pitch
        // and also emits an open or close game event.
        level.m_5594_(player, pos, open ? OPEN_SOUND : CLOSE_SOUND, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
