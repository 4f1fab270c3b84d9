/*
 * Lets players pick up physics box entities, and drag or throw them with the phys stick.
 * Right-clicking a box with the stick, or using the stick while aiming at one, toggles a hold. The
 * held box's entity id is stored in the player's persistent data under ITEMSTICK_HELD_ENTITY_TAG.
 * On each server player tick, the held box is pulled toward a point 4.4 blocks along the look
 * direction. Attacking a box with a stick in either hand launches it with spin, and ends the hold
 * if it was the held box. Right-clicking a box with a box, crate or battery item, or a battery box
 * with an empty hand, removes it and gives its drop item. Each player holds at most one box, since
 * only toggleItemStickHold writes the id and only clearItemStickHold removes it.
 */
package com.pelnetec.grabpack;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 物理盒子事件订阅类
 * 处理玩家与物理盒子实体的交互、物理棍持有、投掷等逻辑
 */
@Mod.EventBusSubscriber(modid = "grabpack", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhysicsBoxEvents {

    /** 存储物理棍持有实体 ID 的 NBT 标签键 */
    private static final String ITEMSTICK_HELD_ENTITY_TAG = "GrabpackItemStickHeldEntity";
    /** 物理棍持有时的距离（方块） */
    private static final double ITEMSTICK_HOLD_DISTANCE = 4.4;
    /** 物理棍拉力强度系数 */
    private static final double ITEMSTICK_PULL_STRENGTH = 0.34;
    /** 物理棍持有时的最大速度限制 */
    private static final double ITEMSTICK_MAX_HOLD_SPEED = 1.25;
    /** 物理棍射线追踪的最大距离 */
    private static final double ITEMSTICK_RANGE = 18.0;

    /**
     * 实体交互事件处理器
     * 处理玩家对物理盒子实体右键交互时的物理棍持有和拾取逻辑
     * 
     * @param event 实体交互事件
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        // 只处理物理盒子实体
        if (!(event.getTarget() instanceof PhysicsBoxEntity physicsBox)) {
            return;
        }

        Player player = event.getEntity();
        ItemStack held = event.getItemStack();

        // 物理棍交互：切换持有状态
        if (held.m_41720_() == ModItems.PHYS_STICK.get()) {
            // Only the server changes the hold. Both sides cancel with SUCCESS and return, so the
            // pickup logic below never runs for a stick click.
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
                toggleItemStickHold(serverPlayer, physicsBox);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // 检查是否为可拾取的物品（箱子或电池）
        boolean validPickupItem = held.m_41720_() == ModItems.PHYSICS_BOX_ITEM.get()
                || held.m_41720_() == ModItems.PHYSICS_CRATE_ITEM.get()
                || held.m_41720_() == ModItems.HEAVY_PHYSICS_CRATE_ITEM.get()
                || held.m_41720_() == ModItems.SMALL_BATTERY.get()
                || held.m_41720_() == ModItems.LARGE_BATTERY.get();
        
        // 检查空手是否可以拾取电池
        boolean emptyHandBatteryPickup = held.m_41619_() && isBattery(physicsBox);
        
        // Any listed item can pick up any box variant, but an empty hand works only on battery
        // variants. Any other held item leaves the event untouched.
        if (!validPickupItem && !emptyHandBatteryPickup) {
            return;
        }

        // 服务端逻辑：移除实体并给予玩家物品
        if (!player.m_9236_().f_46443_) {
            // The entity is removed first. When the player ability flag tested below is set, no
            // item is given, so the box simply disappears.
            physicsBox.m_146870_();
            if (!player.m_150110_().f_35937_) {
                player.m_150109_().m_150079_(physicsBox.createDropStack());
            }
            player.m_9236_().m_6263_(
                    null,
                    physicsBox.m_20185_(),
                    physicsBox.m_20186_(),
                    physicsBox.m_20189_(),
                    SoundEvents.f_12019_,
                    SoundSource.PLAYERS,
                    0.45F,
                    0.85F
            );
        }

        // The click is consumed on both client and server alike, including the client, where
        // nothing above was changed.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * 右键点击物品事件处理器
     * 处理玩家使用物理棍时的逻辑
     * 
     * @param event 右键点击物品事件
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) {
            return;
        }

        // 只处理物理棍
        if (event.getItemStack().m_41720_() != ModItems.PHYS_STICK.get()) {
            return;
        }

        // This cast is reached only after the client-side check above has returned, so it runs
        // only on the server.
        ServerPlayer serverPlayer = (ServerPlayer) player;
        
        // 潜行时清除物理棍持有状态
        if (player.m_6144_()) {
            // Sneak-using the stick always releases the hold, whatever the player is aiming at.
            clearItemStickHold(serverPlayer);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // 射线追踪物理盒子
        PhysicsBoxEntity target = raycastPhysicsBox(serverPlayer);
        // A ray hit on the held box releases it, and a hit on another box moves the hold to that
        // box. A miss releases any hold, so using the stick on empty air drops the box.
        if (target != null) {
            toggleItemStickHold(serverPlayer, target);
        } else {
            clearItemStickHold(serverPlayer);
        }

        // The event is cancelled only on the server, because the client returned early above.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * 攻击实体事件处理器
     * 处理玩家用物理棍攻击物理盒子时的投掷逻辑
     * 
     * @param event 攻击实体事件
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(event.getTarget() instanceof PhysicsBoxEntity box)) {
            return;
        }

        // 只有持有物理棍时才能投掷
        if (!isHoldingPhysStick(player)) {
            return;
        }

        // 计算投掷方向和速度
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        // For a look vector of (0,0,1) and a launch scale of 1, launch is (0, 0.33, 1.75). The new
        // velocity keeps a fifth of the old one, so a resting box leaves at about 1.78 per tick.
        Vec3 launchVelocity = look.m_82490_(1.75 * box.getLaunchPowerScale()).m_82520_(0.0, 0.33, 0.0);
        box.m_20256_(box.m_20184_().m_82490_(0.2).m_82549_(launchVelocity));

        // 根据投掷方向给予旋转
        Vec3 sideways = look.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // sideSign is the x part of the horizontal side vector, from -1 to 1, not just a sign.
        // Looking along +z gives a side of (-1,0,0) and a sign of -1; looking along +x gives 0.
        // Looking nearly straight up or down makes the cross product almost zero, and the
        // threshold avoids normalising it.
        float sideSign = sideways.m_82556_() > 1.0E-6 ? (float) sideways.m_82541_().f_82479_ : 0.0F;
        // With the example launch speed of about 1.78, spin is 12 + 1.78 × 6.2, about 23.0.
        float spinMagnitude = 12.0F + (float) (launchVelocity.m_82553_() * 6.2);
        box.addAngularImpulse(spinMagnitude, 3.2F * sideSign, spinMagnitude * 0.9F);
        // This class sets the same flag after every velocity change to a box and when a hold is
        // released.
        box.f_19864_ = true;

        // 如果是正在持有的箱子，清除持有状态
        if (player.getPersistentData().m_128451_(ITEMSTICK_HELD_ENTITY_TAG) == box.m_19879_()) {
            clearItemStickHold(player);
        }
    }

    /**
     * 玩家 tick 事件处理器
     * 更新物理棍持有状态和对应的物理盒子位置
     * 
     * @param event 玩家 tick 事件
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // 检查玩家是否持有物理盒子
        int heldEntityId = player.getPersistentData().m_128451_(ITEMSTICK_HELD_ENTITY_TAG);
        // An id of 0 or less means no hold. clearItemStickHold removes the tag entirely.
        if (heldEntityId <= 0) {
            return;
        }

        // 如果不再持有物理棍，清除持有状态
        if (!isHoldingPhysStick(player)) {
            // Moving the stick out of both hands drops the hold on the next tick.
            clearItemStickHold(player);
            return;
        }

        // 获取持有的物理盒子实体
        Entity entity = player.m_9236_().m_6815_(heldEntityId);
        if (!(entity instanceof PhysicsBoxEntity box) || !entity.m_6084_()) {
            // The hold is released if the id now resolves to nothing, to a non-box entity, or to a
            // box that fails the alive check.
            clearItemStickHold(player);
            return;
        }

        // 计算物理盒子的目标位置（玩家前方指定距离）
        Vec3 target = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82541_().m_82490_(ITEMSTICK_HOLD_DISTANCE));
        // Aims the box's vertical middle, not its base, at the hold point.
        Vec3 boxCenter = box.m_20182_().m_82520_(0.0, box.m_20206_() * 0.5, 0.0);
        Vec3 toTarget = target.m_82546_(boxCenter);

        // 应用弹簧式拉力并限制最大速度
        Vec3 desiredVelocity = toTarget.m_82490_(ITEMSTICK_PULL_STRENGTH);
        // The pull is proportional to the distance and then capped. For example, 5 blocks away
        // gives 5 × 0.34 = 1.7, which is scaled down to 1.25, while 2 blocks away gives 0.68,
        // which is kept.
        double speed = desiredVelocity.m_82553_();
        if (speed > ITEMSTICK_MAX_HOLD_SPEED) {
            desiredVelocity = desiredVelocity.m_82490_(ITEMSTICK_MAX_HOLD_SPEED / speed);
        }

        // 平滑过渡到目标速度（阻尼系数 0.25）
        box.m_20256_(box.m_20184_().m_82490_(0.25).m_82549_(desiredVelocity));
        // Each tick keeps a quarter of the old velocity and adds the desired one. With a constant
        // desired velocity d, this settles at d / 0.75, so 0.68 settles near 0.91.
        box.f_19864_ = true;
    }

    /**
     * 切换物理棍对指定盒子的持有状态
     * 如果已经持有则释放，否则锁定该盒子
     * 
     * @param player 玩家
     * @param target 目标物理盒子
     */
    private static void toggleItemStickHold(ServerPlayer player, PhysicsBoxEntity target) {
        int heldId = player.getPersistentData().m_128451_(ITEMSTICK_HELD_ENTITY_TAG);
        // Matching the stored id releases the hold. Any other id, including no stored id, switches
        // the hold to the target.
        if (heldId == target.m_19879_()) {
            clearItemStickHold(player);
            return;
        }

        // 清除旧的持有状态，并锁定新目标
        clearItemStickHold(player);
        // Clearing first lets the old box get its flag set before its id is overwritten.
        player.getPersistentData().m_128405_(ITEMSTICK_HELD_ENTITY_TAG, target.m_19879_());
    }

    /**
     * 清除物理棍持有状态
     * 释放当前持有的物理盒子
     * 
     * @param player 玩家
     */
    private static void clearItemStickHold(ServerPlayer player) {
        // The id is read before the tag is removed, so a box that is still alive can be flagged. A
        // missing or dead box is simply forgotten.
        int heldId = player.getPersistentData().m_128451_(ITEMSTICK_HELD_ENTITY_TAG);
        if (heldId > 0) {
            Entity old = player.m_9236_().m_6815_(heldId);
            if (old instanceof PhysicsBoxEntity oldBox && oldBox.m_6084_()) {
                oldBox.f_19864_ = true;
            }
        }
        // The tag is removed even when it held no valid id.
        player.getPersistentData().m_128473_(ITEMSTICK_HELD_ENTITY_TAG);
    }

    /**
     * 检查玩家是否持有物理棍
     * 
     * @param player 要检查的玩家
     * @return 如果在任何手上持有物理棍则返回 true，否则返回 false
     */
    private static boolean isHoldingPhysStick(Player player) {
        // Either hand counts, so a stick in the off hand keeps a hold alive and still allows
        // throws.
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() == ModItems.PHYS_STICK.get()
                || player.m_21120_(InteractionHand.OFF_HAND).m_41720_() == ModItems.PHYS_STICK.get();
    }

    /**
     * 射线追踪物理盒子
     * 查找玩家视线方向上最近的物理盒子
     * 
     * @param player 玩家
     * @return 最近的物理盒子，如果没有则返回 null
     */
    private static PhysicsBoxEntity raycastPhysicsBox(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(ITEMSTICK_RANGE));
        
        // 搜索范围：玩家碰撞箱沿视线方向延伸，再向外扩展 1.25 格
        AABB search = player.m_20191_()
                .m_82369_(player.m_20252_(1.0F).m_82490_(ITEMSTICK_RANGE))
                .m_82400_(1.25);
        // The search area is the player's bounding box stretched along the 18-block ray and
        // widened by 1.25. This keeps boxes near the ray as candidates.
        PhysicsBoxEntity best = null;
        double bestDist = Double.POSITIVE_INFINITY;

        // 遍历范围内的所有物理盒子，找到最近的命中目标
        for (PhysicsBoxEntity entity : player.m_9236_().m_6443_(
                PhysicsBoxEntity.class,
                search,
                candidate -> candidate.m_6084_() && candidate.m_6087_())) {
            // Each candidate is tested against its own rotated shape. A null result means the ray
            // misses it, even though its bounds overlap the search area.
            Vec3 hit = entity.clipRotatedBox(start, end);
            if (hit == null) {
                continue;
            }

            // Squared distance is enough for ordering. Because the comparison is strict, the first
            // candidate found wins on a tie.
            double dist = start.m_82557_(hit);
            if (dist < bestDist) {
                bestDist = dist;
                best = entity;
            }
        }

        // Returns null when no alive, matching box is hit.
        return best;
    }

    /**
     * 检查物理盒子是否为电池
     * 
     * @param box 物理盒子
     * @return 如果是小型或大型电池则返回 true，否则返回 false
     */
    private static boolean isBattery(PhysicsBoxEntity box) {
        PhysicsBoxEntity.Variant variant = box.getVariant();
        // Only these two variants allow empty-hand pickup.
        return variant == PhysicsBoxEntity.Variant.SMALL_BATTERY
                || variant == PhysicsBoxEntity.Variant.LARGE_BATTERY;
    }
}
