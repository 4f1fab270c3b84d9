// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A body that falls and slides: gravity 0.08, air drag 0.98, ground friction 0.546. */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }

    public ItemStack m_21206_() {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6087_() {
        return m_6084_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        travel();
    }

    /**
     * Simpler than the game: there is no walking input, fluids, climbing or per-block
     * slipperiness, so ground friction stays 0.546 whatever the block.
     */
    protected void travel() {
        Vec3 v = m_20184_();
        m_20334_(Math.abs(v.f_82479_) < 0.003 ? 0.0 : v.f_82479_, Math.abs(v.f_82480_) < 0.003 ? 0.0 : v.f_82480_,
                Math.abs(v.f_82481_) < 0.003 ? 0.0 : v.f_82481_);
        m_6478_(MoverType.SELF, m_20184_());
        v = m_20184_();
        double friction = m_20096_() ? 0.546 : 0.91;
        double gravity = m_20068_() ? 0.0 : 0.08;
        m_20334_(v.f_82479_ * friction, (v.f_82480_ - gravity) * 0.98, v.f_82481_ * friction);
    }
}
