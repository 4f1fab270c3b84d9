// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The game's sounds the mod plays, each under an id of its own. */
public final class SoundEvents {
    public static final SoundEvent f_11677_ = of("armor_equip");
    public static final SoundEvent f_11737_ = of("spark");
    public static final SoundEvent f_11739_ = of("zap");
    public static final SoundEvent f_11744_ = of("chain_pull");
    public static final SoundEvent f_11983_ = of("glass_break");
    public static final SoundEvent f_12013_ = of("insert");
    public static final SoundEvent f_12016_ = of("eject");
    public static final SoundEvent f_12019_ = of("pickup");
    public static final Holder<SoundEvent> f_12209_ = Holder.direct(of("reject"));
    public static final SoundEvent f_12376_ = of("battery_click");
    public static final Holder<SoundEvent> f_12377_ = Holder.direct(of("battery_release"));
    public static final SoundEvent f_12443_ = of("switch_off");
    public static final SoundEvent f_12444_ = of("switch_on");
    public static final SoundEvent f_144243_ = of("chime");

    private SoundEvents() {
    }

    /**
     * Ids here are minecraft: plus a short name, which need not match the game's own sound ids.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
