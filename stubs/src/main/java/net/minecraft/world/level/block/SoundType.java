// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.block;

/** Block sound types only name a kind here. */
public final class SoundType {
    public static final SoundType f_56736_ = new SoundType();
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();
    public static final SoundType f_56744_ = new SoundType();
    public static final SoundType f_56745_ = new SoundType();

    private SoundType() {
    }
}
