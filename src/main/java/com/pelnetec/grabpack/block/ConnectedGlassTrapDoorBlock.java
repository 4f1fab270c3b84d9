/*
 * Defines a glass trapdoor that toggles open on any use, whatever is held, and follows redstone
 * power. Every change is copied onto the neighbours to its left and right when they are the same
 * block with the same facing and half. Each copy is written with flag 2, which sends it to clients
 * without neighbour updates, so only the two direct partners are reached and the change does not
 * cascade further. This block is never treated as pathfindable.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;

public class ConnectedGlassTrapDoorBlock extends TrapDoorBlock {
   public ConnectedGlassTrapDoorBlock(BlockBehaviour.Properties properties) {
      super(properties, BlockSetType.f_271132_);
   }

   /**
    * The toggle is written first, then mirrored to partners, and the sound plays once for the
    * clicked block. The result is success on the client and consume on the server.
    */
   public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
      boolean open = !state.m_61143_(f_57514_);
      BlockState updatedState = state.m_61124_(f_57514_, open);
      level.m_7731_(pos, updatedState, 2);
      this.syncPartnerStates(level, pos, updatedState);
      this.m_57527_(player, level, pos, open);
      return InteractionResult.m_19078_(level.f_46443_);
   }

   /**
    * Power state comes from any neighbour signal, and when it changes, the open state is set to
    * match it. The sound plays only if the open state actually flips: a door already opened by
    * hand that then gets powered stays silent.
    */
   public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
      boolean powered = level.m_276867_(pos);
      if (powered != state.m_61143_(f_57516_)) {
         BlockState updatedState = state.m_61124_(f_57516_, powered).m_61124_(f_57514_, powered);
         level.m_7731_(pos, updatedState, 2);
         this.syncPartnerStates(level, pos, updatedState);
         if (state.m_61143_(f_57514_) != powered) {
            this.m_57527_(null, level, pos, powered);
         }
      }
   }

   public BlockState m_7417_(
      BlockState state,
      Direction direction,
      BlockState neighborState,
      LevelAccessor level,
      BlockPos pos,
      BlockPos neighborPos
   ) {
      return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
   }

   public BlockState m_5573_(BlockPlaceContext context) {
      return super.m_5573_(context);
   }

   public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
      return super.m_7898_(state, level, pos);
   }

   /**
    * Returning false for every path type keeps mobs from planning routes through this trapdoor,
    * open or shut.
    */
   public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
      return false;
   }

   private void syncPartnerStates(Level level, BlockPos pos, BlockState state) {
      for (BlockPos partnerPos : this.getPotentialPartnerPositions(pos, state)) {
         BlockState partnerState = level.m_8055_(partnerPos);
         if (this.isMatchingPartner(state, partnerState)) {
            BlockState synced = partnerState.m_61124_(f_57514_, state.m_61143_(f_57514_))
               .m_61124_(f_57516_, state.m_61143_(f_57516_))
               .m_61124_(f_57515_, state.m_61143_(f_57515_))
               .m_61124_(f_54117_, state.m_61143_(f_54117_));
            // Partners already in the synced state are not rewritten.
            if (!partnerState.equals(synced)) {
               level.m_7731_(partnerPos, synced, 2);
            }
         }
      }
   }

   /**
    * Partners lie along the hinge line, one step clockwise and one step counter-clockwise from the
    * facing. A door facing north checks its east and west neighbours.
    */
   private BlockPos[] getPotentialPartnerPositions(BlockPos pos, BlockState state) {
      Direction facing = state.m_61143_(f_54117_);
      return new BlockPos[]{pos.m_121945_(facing.m_122427_()), pos.m_121945_(facing.m_122428_())};
   }

   private boolean isMatchingPartner(BlockState source, BlockState candidate) {
      // A partner must match in block, facing and half. Open and powered may differ, because those
      // are the values that get copied over.
      return candidate.m_60713_(this)
         && candidate.m_61143_(f_54117_) == source.m_61143_(f_54117_)
         && candidate.m_61143_(f_57515_) == source.m_61143_(f_57515_);
   }
}
