/*
 * Defines an electricity puzzle node that holds no battery, a small one or a large one, and is a
 * power source whenever it holds either. An empty hand on an empty socket pulls in the nearest
 * loose battery physics box in front of it. A battery item in hand is inserted, and an empty hand
 * on a full socket ejects the battery as a physics box. Each of these changes writes the new
 * state, plays sounds and particles, and then calls ElectricityPuzzleNetwork.recompute so that
 * linked nodes gain or lose power.
 */
package com.pelnetec.grabpack.block;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.registry.ModEntities;
import com.pelnetec.grabpack.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BatterySocketBlock extends AbstractElectricityPuzzleBlock {
   /**
    * 0 means empty, 1 small, 2 large.
    */
   public static final IntegerProperty BATTERY_KIND = IntegerProperty.m_61631_("battery_kind", 0, 2);
   private static final int BATTERY_NONE = 0;
   private static final int BATTERY_SMALL = 1;
   private static final int BATTERY_LARGE = 2;

   public BatterySocketBlock(BlockBehaviour.Properties properties, VoxelShape baseShape) {
      super(properties, baseShape, false);
      // The default state sets FACING and POWERED, which the super call in the property builder
      // registers, together with an empty socket.
      this.m_49959_(
         this.m_49966_().m_61124_(FACING, Direction.NORTH)
            .m_61124_(POWERED, false)
            .m_61124_(BATTERY_KIND, BATTERY_NONE)
      );
   }

   @Override
   public boolean isPowerSource(BlockState state, BlockPos pos) {
      // Reads BATTERY_KIND, not POWERED, so power that reaches an empty socket through its links
      // does not make it a source.
      return state.m_61143_(BATTERY_KIND) != BATTERY_NONE;
   }

   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      super.m_7926_(builder);
      builder.m_61104_(BATTERY_KIND);
   }

   /**
    * On the client, success is returned whenever a battery is held, the socket is occupied or the
    * hand is empty, so the hand swings before the server decides. The server then tries insert
    * from hand, absorb from the world and eject, in that order.
    */
   public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
      ItemStack held = player.m_21120_(hand);
      int heldBatteryKind = getBatteryKind(held);
      boolean socketOccupied = state.m_61143_(BATTERY_KIND) != BATTERY_NONE;
      if (level.f_46443_) {
         return heldBatteryKind != BATTERY_NONE || socketOccupied || held.m_41619_() ? InteractionResult.SUCCESS : InteractionResult.PASS;
      } else {
         // Insertion needs an empty socket. The held stack shrinks by one unless the player's
         // abilities allow instant building.
         if (!socketOccupied && heldBatteryKind != BATTERY_NONE) {
            setSocketBattery((ServerLevel)level, pos, state, heldBatteryKind);
            if (!player.m_150110_().f_35937_) {
               held.m_41774_(1);
            }

            return InteractionResult.CONSUME;
         } else if (!socketOccupied && held.m_41619_()) {
            PhysicsBoxEntity nearbyBattery = findNearbyBattery(level, pos, state);
            if (nearbyBattery != null) {
               setSocketBattery((ServerLevel)level, pos, state, getBatteryKind(nearbyBattery.getVariant()));
               nearbyBattery.m_146870_();
               return InteractionResult.CONSUME;
            } else {
               return InteractionResult.PASS;
            }
         } else if (socketOccupied && held.m_41619_()) {
            ejectBatteryEntity((ServerLevel)level, pos, state, state.m_61143_(BATTERY_KIND));
            return InteractionResult.CONSUME;
         } else {
            // This case is reached when the socket is occupied and something is held, or when the
            // socket is empty and a non-battery item is held.
            return InteractionResult.PASS;
         }
      }
   }

   private static void setSocketBattery(ServerLevel level, BlockPos pos, BlockState state, int batteryKind) {
      // The socket is marked powered at once for any battery. The state is written before
      // recompute so that the network scan sees the new battery kind.
      BlockState updated = state.m_61124_(BATTERY_KIND, batteryKind).m_61124_(POWERED, batteryKind != BATTERY_NONE);
      level.m_7731_(pos, updated, 3);
      playSocketInsertFeedback(level, pos, state);
      ElectricityPuzzleNetwork.recompute(level, pos);
   }

   private static void ejectBatteryEntity(ServerLevel level, BlockPos pos, BlockState state, int batteryKind) {
      BlockState updated = state.m_61124_(BATTERY_KIND, BATTERY_NONE).m_61124_(POWERED, false);
      level.m_7731_(pos, updated, 3);
      // The battery entity is spawned only if creation returns an entity. The state is cleared,
      // and the feedback and recompute run, either way.
      PhysicsBoxEntity battery = ModEntities.PHYSICS_BOX.get().m_20615_(level);
      if (battery != null) {
         Direction facing = state.m_61143_(FACING);
         // The spawn point is the block centre moved 0.58 along the facing and 0.18 down, just
         // past the front face at 0.5. For a socket facing south, that is an offset of (0, -0.18,
         // 0.58).
         Vec3 spawn = Vec3.m_82512_(pos).m_82520_(facing.m_122429_() * 0.58, -0.18, facing.m_122431_() * 0.58);
         battery.setVariant(batteryKind == BATTERY_LARGE ? PhysicsBoxEntity.Variant.LARGE_BATTERY : PhysicsBoxEntity.Variant.SMALL_BATTERY);
         battery.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, facing.m_122435_(), 0.0F);
         battery.refreshCollisionBounds();
         // A gentle push of 0.1 outward along the facing and 0.08 upward moves the box away from
         // the socket.
         battery.m_20334_(facing.m_122429_() * 0.1, 0.08, facing.m_122431_() * 0.1);
         level.m_7967_(battery);
      }

      playSocketEjectFeedback(level, pos, state);
      ElectricityPuzzleNetwork.recompute(level, pos);
   }

   private static void playSocketInsertFeedback(ServerLevel level, BlockPos pos, BlockState state) {
      Direction facing = state.m_61143_(FACING);
      // Particles start 0.38 toward the front and 0.28 above the centre, and eight of them spread
      // about 0.12 to 0.16 around that point.
      Vec3 effectCenter = Vec3.m_82512_(pos).m_82520_(facing.m_122429_() * 0.38, 0.28, facing.m_122431_() * 0.38);
      level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.45F, 1.35F);
      level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.7F, 0.95F);
      level.m_8767_(ParticleTypes.f_175830_, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, 8, 0.12, 0.16, 0.12, 0.02);
   }

   private static void playSocketEjectFeedback(ServerLevel level, BlockPos pos, BlockState state) {
      Direction facing = state.m_61143_(FACING);
      Vec3 effectCenter = Vec3.m_82512_(pos).m_82520_(facing.m_122429_() * 0.46, 0.24, facing.m_122431_() * 0.46);
      level.m_5594_(null, pos, SoundEvents.f_12377_.m_203334_(), SoundSource.BLOCKS, 0.42F, 1.08F);
      level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 0.7F, 0.95F);
      level.m_8767_(ParticleTypes.f_175830_, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, 6, 0.1, 0.14, 0.1, 0.02);
   }

   @Nullable
   private static PhysicsBoxEntity findNearbyBattery(Level level, BlockPos pos, BlockState state) {
      Direction facing = state.m_61143_(FACING);
      // The search centre is 0.72 in front of the block centre. The box extends 1.15 to each side
      // horizontally (2.3 wide) and runs from 0.35 below the block's base to 1.55 above it.
      Vec3 center = Vec3.m_82512_(pos).m_82520_(facing.m_122429_() * 0.72, 0.0, facing.m_122431_() * 0.72);
      AABB searchBox = new AABB(
         center.f_82479_ - 1.15, pos.m_123342_() - 0.35, center.f_82481_ - 1.15, center.f_82479_ + 1.15, pos.m_123342_() + 1.55, center.f_82481_ + 1.15
      );
      PhysicsBoxEntity nearest = null;
      double nearestDist = Double.POSITIVE_INFINITY;

      // Only living entities whose variant maps to a battery kind are considered.
      for (PhysicsBoxEntity box : level.m_6443_(
         PhysicsBoxEntity.class, searchBox, entity -> entity.m_6084_() && isBattery(entity)
      )) {
         // Squared distance is enough for comparison. On a tie, the first box found is kept.
         double dist = box.m_20182_().m_82557_(center);
         if (dist < nearestDist) {
            nearestDist = dist;
            nearest = box;
         }
      }

      return nearest;
   }

   private static boolean isBattery(PhysicsBoxEntity box) {
      return getBatteryKind(box.getVariant()) != BATTERY_NONE;
   }

   /**
    * The large battery is checked first, and any other item, including an empty stack, gives
    * BATTERY_NONE.
    */
   private static int getBatteryKind(ItemStack stack) {
      if (stack.m_150930_(ModItems.LARGE_BATTERY.get())) {
         return BATTERY_LARGE;
      } else {
         return stack.m_150930_(ModItems.SMALL_BATTERY.get()) ? BATTERY_SMALL : BATTERY_NONE;
      }
   }

   /**
    * Physics box variants other than the two batteries count as no battery, which is how isBattery
    * filters entities.
    */
   private static int getBatteryKind(PhysicsBoxEntity.Variant variant) {
      if (variant == PhysicsBoxEntity.Variant.LARGE_BATTERY) {
         return BATTERY_LARGE;
      } else {
         return variant == PhysicsBoxEntity.Variant.SMALL_BATTERY ? BATTERY_SMALL : BATTERY_NONE;
      }
   }
}
