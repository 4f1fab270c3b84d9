/*
 * Defines a horizontally facing factory panel whose block state also carries a profile (panel,
 * beam or post) and a height (low, mid or full). When a player uses a wrench on it, the server
 * works out the next state, shows the new value in the action bar and writes the state. Sneaking
 * cycles the height; otherwise the profile advances and the facing turns clockwise. Both the
 * outline and collision shapes come from a north-facing box chosen by profile and height, which
 * FacingShapeHelper then rotates to the block's facing.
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
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AdjustableFactoryPanelBlock extends HorizontalDirectionalBlock {
   public static final EnumProperty<PanelProfile> PROFILE = EnumProperty.<PanelProfile>m_61587_("profile", PanelProfile.class);
   public static final EnumProperty<PanelHeight> HEIGHT = EnumProperty.<PanelHeight>m_61587_("height", PanelHeight.class);

   public AdjustableFactoryPanelBlock(BlockBehaviour.Properties properties) {
      super(properties);
      // The default state is facing north with the full-height panel profile, so a freshly
      // registered block has a defined value for each of the three properties.
      this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(PROFILE, PanelProfile.PANEL).m_61124_(HEIGHT, PanelHeight.FULL));
   }

   public BlockState m_5573_(BlockPlaceContext context) {
      // Facing is the opposite of the placer's horizontal look direction, so the front of the
      // panel points back at the player who placed it.
      return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
   }

   /**
    * A held item that is not a wrench passes, so other items keep their normal behaviour. The
    * client returns success without changing anything so the hand swings, and only the server
    * computes and stores the new state.
    */
   public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
      ItemStack held = player.m_21120_(hand);
      if (!BuilderWrenchItem.isWrench(held)) {
         return InteractionResult.PASS;
      } else if (level.f_46443_) {
         return InteractionResult.SUCCESS;
      } else {
         // Profile and facing advance together, so PANEL facing north becomes BEAM facing east.
         // Three profiles against four facings means both only return to their starting values
         // after 12 non-sneaking clicks.
         BlockState nextState = player.m_6144_()
            ? state.m_61124_(HEIGHT, state.m_61143_(HEIGHT).next())
            : state.m_61124_(PROFILE, state.m_61143_(PROFILE).next())
               .m_61124_(f_54117_, state.m_61143_(f_54117_).m_122427_());
         // The message is read from nextState, so it names the value just applied rather than the
         // old one.
         Component message = Component.m_237113_(
            player.m_6144_()
               ? "Panel height: " + nextState.m_61143_(HEIGHT).m_7912_()
               : "Panel profile: " + nextState.m_61143_(PROFILE).m_7912_()
         );
         player.m_5661_(message, true);
         level.m_7731_(pos, nextState, 3);
         return InteractionResult.CONSUME;
      }
   }

   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // All three properties must be registered here, because the constructor and every wrench
      // click set them.
      builder.m_61104_(f_54117_, PROFILE, HEIGHT);
   }

   public BlockState m_6843_(BlockState state, Rotation rotation) {
      // Rotation and mirroring change only the facing; profile and height carry over as they are.
      return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirror) {
      return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
   }

   public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
      return FacingShapeHelper.rotateNorthShape(
         getNorthShape(state.m_61143_(PROFILE), state.m_61143_(HEIGHT)), state.m_61143_(f_54117_)
      );
   }

   public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
      return this.m_5940_(state, level, pos, context);
   }

   /**
    * Coordinates are in sixteenths of a block, and every box sits against the high-z edge. PANEL
    * is full width and 2 deep, BEAM is 8 wide and 4 deep, and POST is 4 wide and 4 deep. For
    * example, MID gives a top of 10, which is 0.625 of a block.
    */
   private static VoxelShape getNorthShape(PanelProfile profile, PanelHeight height) {
      int top = switch (height) {
         case LOW -> 6;
         case MID -> 10;
         case FULL -> 16;
      };
      return switch (profile) {
         case PANEL -> Block.m_49796_(0.0, 0.0, 14.0, 16.0, top, 16.0);
         case BEAM -> Block.m_49796_(4.0, 0.0, 12.0, 12.0, top, 16.0);
         case POST -> Block.m_49796_(6.0, 0.0, 12.0, 10.0, top, 16.0);
      };
   }

   public static enum PanelHeight implements StringRepresentable {
      LOW("low"),
      MID("mid"),
      FULL("full");

      private final String name;

      private PanelHeight(String name) {
         this.name = name;
      }

      /**
       * The cycle wraps, so FULL goes back to LOW.
       */
      public PanelHeight next() {
         return switch (this) {
            case LOW -> MID;
            case MID -> FULL;
            case FULL -> LOW;
         };
      }

      /**
       * This lowercase name is both the serialized property value and the text shown in the wrench
       * message.
       */
      public String m_7912_() {
         return this.name;
      }
   }

   public static enum PanelProfile implements StringRepresentable {
      PANEL("panel"),
      BEAM("beam"),
      POST("post");

      private final String name;

      private PanelProfile(String name) {
         this.name = name;
      }

      /**
       * The cycle wraps, so POST goes back to PANEL.
       */
      public PanelProfile next() {
         return switch (this) {
            case PANEL -> BEAM;
            case BEAM -> POST;
            case POST -> PANEL;
         };
      }

      public String m_7912_() {
         return this.name;
      }
   }
}
