/*
 * Recomputes POWERED for every node in one link group around a position. It first scans a cube for
 * puzzle blocks in the same PuzzleLinkData group and notes which of them are power sources. A
 * breadth-first search then follows the stored links outward from the sources, but only through
 * the nodes that were found. Finally, each node's POWERED value is written wherever it differs
 * from the result.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.puzzle.PuzzleLinkData;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class ElectricityPuzzleNetwork {
   private static final int SEARCH_RADIUS = 48;

   private ElectricityPuzzleNetwork() {
   }

   public static void recompute(ServerLevel level, BlockPos center) {
      PuzzleLinkData links = PuzzleLinkData.get(level);
      int group = links.getGroup(center.m_121878_());
      // A position that is not in any group has nothing to update.
      if (group < 0) {
         return;
      }

      Set<BlockPos> puzzleNodes = new HashSet<>();
      Set<BlockPos> sources = new HashSet<>();
      // A radius of 48 means 97 × 97 × 97 = 912,673 positions are read per call. Linked nodes
      // outside this cube are not found, so they are neither powered nor cleared.
      BlockPos min = center.m_7918_(-SEARCH_RADIUS, -SEARCH_RADIUS, -SEARCH_RADIUS);
      BlockPos max = center.m_7918_(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS);

      for (BlockPos pos : BlockPos.m_121940_(min, max)) {
         BlockState state = level.m_8055_(pos);
         if (state.m_60734_() instanceof AbstractElectricityPuzzleBlock node) {
            if (links.getGroup(pos.m_121878_()) == group) {
               // A copy is stored because the positions returned by the cube iteration are not
               // safe to keep in a set.
               BlockPos immutable = pos.m_7949_();
               puzzleNodes.add(immutable);
               if (node.isPowerSource(state, pos)) {
                  sources.add(immutable);
               }
            }
         }
      }

      if (!puzzleNodes.isEmpty()) {
         Set<BlockPos> powered = new HashSet<>();
         ArrayDeque<BlockPos> queue = new ArrayDeque<>(sources);
         powered.addAll(sources);

         while (!queue.isEmpty()) {
            BlockPos current = queue.poll();

            for (Long linkedLong : links.getLinked(current.m_121878_())) {
               BlockPos linked = BlockPos.m_122022_(linkedLong);
               // The add call fails for nodes that are already powered, so each node is queued at
               // most once and cycles in the links still end.
               if (puzzleNodes.contains(linked) && powered.add(linked)) {
                  queue.add(linked);
               }
            }
         }

         for (BlockPos pos : puzzleNodes) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof AbstractElectricityPuzzleBlock node) {
               // Sources stay powered even without links. A node that is neither a source nor
               // reached by the search is switched off.
               boolean shouldBePowered = node.isPowerSource(state, pos) || powered.contains(pos);
               if (state.m_61143_(AbstractElectricityPuzzleBlock.POWERED) != shouldBePowered) {
                  level.m_7731_(pos, state.m_61124_(AbstractElectricityPuzzleBlock.POWERED, shouldBePowered), 3);
               }
            }
         }
      }
   }
}
