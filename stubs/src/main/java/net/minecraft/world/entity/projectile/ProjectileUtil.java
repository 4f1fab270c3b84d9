// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The entity in the box whose bounds (grown by 0.3) the segment meets first, or null. */
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hitEntity = null;
        Vec3 hitPoint = null;
        for (Entity entity : level.m_6249_(shooter, box, filter)) {
            AABB bounds = entity.m_20191_().m_82400_(0.3);
            // The game ignores a start inside a box and reports the entity's own position, but
            // here that start hits at once and the clip point is kept.
            if (bounds.contains(from)) {
                if (best > 0.0) {
                    best = 0.0;
                    hitEntity = entity;
                    hitPoint = from;
                }
                continue;
            }
            Optional<Vec3> clip = bounds.clip(from, to);
            if (clip.isPresent() && from.m_82557_(clip.get()) < best) {
                best = from.m_82557_(clip.get());
                hitEntity = entity;
                hitPoint = clip.get();
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPoint);
    }
}
