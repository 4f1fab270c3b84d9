/*
 * Gives tagged small fireballs, called flares, an arcing flight and their own impact effects.
 * trackFlare records a fireball's entity id for its server level. At the end of each tick, the
 * level handler looks those ids up again, drops any that no longer resolve to a tagged fireball,
 * and applies drag and gravity to the rest. The impact handler acts only on fireballs that carry
 * FLARE_PROJECTILE_TAG: it sets a struck entity on fire, or puts fire in the empty cell in front
 * of a struck block face. A fireball needs both the tag and a trackFlare call to get gravity; the
 * tag alone changes only its impact.
 */
package com.pelnetec.grabpack;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 火焰弹事件处理器
 * 管理火焰弹丸的追踪、重力模拟、空气阻力和命中效果
 */
@Mod.EventBusSubscriber(modid = "grabpack")
public final class FlareEvents {
    /** 标记火焰弹丸的 NBT 标签 */
    public static final String FLARE_PROJECTILE_TAG = "GrabpackFlareProjectile";

    /** 火焰弹丸的重力加速度（每 tick） */
    private static final double FLARE_GRAVITY_PER_TICK = 0.019;
    /** 空气阻力系数（乘以速度） */
    private static final double FLARE_AIR_DRAG = 0.9915;
    /** 每 tick 的子步数（用于提高模拟精度） */
    private static final int FLARE_SUBSTEPS = 3;

    /** 追踪各服务端世界中的火焰弹丸 */
    private static final Map<ServerLevel, Set<Integer>> TRACKED_FLARES = new WeakHashMap<>();

    private FlareEvents() {
    }

    /**
     * 追踪新火焰弹丸
     * 将其 ID 添加到特定世界的追踪集合中
     * 
     * @param flare 要追踪的火焰弹丸
     */
    public static void trackFlare(SmallFireball flare) {
        // Fireballs in a client-side level are never tracked, so the flight simulation runs only
        // on the server.
        if (!(flare.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The map holds ids, not entity references, per weakly held level. A flare that disappears
        // stays in its set until the next tick fails to find it, and a set for a level that is no
        // longer referenced can be dropped along with it.
        TRACKED_FLARES.computeIfAbsent(serverLevel, level -> new HashSet<>()).add(flare.m_19879_());
    }

    /**
     * 世界 tick 事件处理器
     * 每 tick 末尾更新所有追踪的火焰弹丸，应用重力和阻力
     * 
     * @param event 世界 tick 事件
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // 只在 tick 结束阶段处理，且只在服务端执行
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }

        if (!(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        Set<Integer> flareIds = TRACKED_FLARES.get(serverLevel);
        if (flareIds == null || flareIds.isEmpty()) {
            // Levels with no flares return before any cost.
            return;
        }

        // 为子步计算每个 tick 的阻力和重力参数
        double airDragPerStep = Math.pow(FLARE_AIR_DRAG, 1.0D / FLARE_SUBSTEPS);
        // The per-tick values are split over three steps. Drag per step is the cube root of
        // 0.9915, about 0.997159, so three steps multiply back to 0.9915. Gravity per step is
        // 0.019 / 3, about 0.00633.
        double gravityPerStep = FLARE_GRAVITY_PER_TICK / FLARE_SUBSTEPS;
        Iterator<Integer> iterator = flareIds.iterator();

        while (iterator.hasNext()) {
            Entity entity = serverLevel.m_6815_(iterator.next());
            if (!(entity instanceof SmallFireball flare)) {
                // Ids that no longer resolve to a small fireball in this level are removed through
                // the iterator, which allows removal while the set is being walked.
                iterator.remove();
                continue;
            }

            CompoundTag data = flare.getPersistentData();
            if (!data.m_128471_(FLARE_PROJECTILE_TAG)) {
                // A fireball that lost the tag is also forgotten, so it keeps its own flight from
                // then on.
                iterator.remove();
                continue;
            }

            // 应用子步更新以获得更平滑的模拟
            Vec3 velocity = flare.m_20184_();
            // Only the velocity is stepped here; the position is not touched. Starting from zero
            // vertical speed, the three steps give -0.00633, then -0.01265, then -0.01895. That is
            // slightly under 0.019, because gravity added early is damped by the later steps.
            for (int i = 0; i < FLARE_SUBSTEPS; i++) {
                velocity = new Vec3(
                        velocity.f_82479_ * airDragPerStep,
                        velocity.f_82480_ * airDragPerStep - gravityPerStep,
                        velocity.f_82481_ * airDragPerStep);
            }

            // The combined result is written back once, after all three steps.
            flare.m_20256_(velocity);
        }
    }

    /**
     * 投射物命中事件处理器
     * 检测火焰弹丸的命中结果，处理点燃实体、引燃方块等效果
     * 
     * @param event 投射物命中事件
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        var projectile = event.getProjectile();
        // Untagged fireballs, including ordinary ones, are ignored. No branch of this handler
        // cancels the event.
        if (!(projectile instanceof SmallFireball) || !projectile.getPersistentData().m_128471_(FLARE_PROJECTILE_TAG)) {
            return;
        }

        HitResult hitResult = event.getRayTraceResult();
        if (hitResult instanceof EntityHitResult entityHit) {
            // 命中实体，点燃 6 秒
            Entity target = entityHit.m_82443_();
            target.m_20254_(6);
            // Returning here means an entity hit never also places fire.
            return;
        }

        if (!(hitResult instanceof BlockHitResult blockHit)) {
            return;
        }

        // 命中方块，计算点燃位置（命中面的前方）
        BlockPos firePos = blockHit.m_82425_().m_121945_(blockHit.m_82434_());
        // The target cell is the struck block offset toward the struck face. For example, hitting
        // the top face of a block at y=64 targets y=65. The check on this line must pass before
        // that cell is read or written.
        if (!projectile.m_9236_().m_46749_(firePos)) {
            return;
        }

        BlockState current = projectile.m_9236_().m_8055_(firePos);
        // A cell that fails this check is left as it is, so a flare never overwrites an existing
        // block.
        if (!current.m_60795_()) {
            return;
        }

        // 在目标位置放置火焰方块（标志 11：通知相邻方块、同步客户端并立即重新渲染）
        projectile.m_9236_().m_7731_(firePos, BaseFireBlock.m_49245_(projectile.m_9236_(), firePos), 11);
    }
}
