// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape as a list of boxes in block units; boxes may reach outside the block. */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> m_83299_() {
        return boxes;
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    public VoxelShape m_83296_() {
        return this;
    }

    public AABB m_83215_() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, z1 = Double.MAX_VALUE;
        double x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE, z2 = -Double.MAX_VALUE;
        for (AABB b : boxes) {
            x1 = Math.min(x1, b.f_82288_);
            y1 = Math.min(y1, b.f_82289_);
            z1 = Math.min(z1, b.f_82290_);
            x2 = Math.max(x2, b.f_82291_);
            y2 = Math.max(y2, b.f_82292_);
            z2 = Math.max(z2, b.f_82293_);
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    /**
     * The nearest entry of the segment into the shape placed at pos. A segment that starts inside
     * hits at once, on the face it came from.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 travel = to.m_82546_(from);
        if (travel.m_82556_() < 1.0E-14) {
            return null;
        }
        Vec3 probe = from.m_82549_(travel.m_82490_(0.001));
        BlockHitResult best = null;
        for (AABB local : boxes) {
            AABB box = local.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (box.contains(probe)) {
                return new BlockHitResult(probe, Direction.m_122366_(travel.f_82479_, travel.f_82480_, travel.f_82481_).m_122424_(), pos, true);
            }
            BlockHitResult hit = box.clip(from, to, pos);
            if (hit != null && (best == null || from.m_82557_(hit.m_82450_()) < from.m_82557_(best.m_82450_()))) {
                best = hit;
            }
        }
        return best;
    }
}
