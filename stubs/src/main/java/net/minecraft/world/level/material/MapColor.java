// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.material;

/** Map colours only name a colour here. */
public final class MapColor {
    public static final MapColor f_283743_ = new MapColor();
    public static final MapColor f_283779_ = new MapColor();
    public static final MapColor f_283808_ = new MapColor();
    public static final MapColor f_283811_ = new MapColor();
    public static final MapColor f_283818_ = new MapColor();
    public static final MapColor f_283825_ = new MapColor();
    public static final MapColor f_283832_ = new MapColor();
    public static final MapColor f_283869_ = new MapColor();
    public static final MapColor f_283906_ = new MapColor();
    public static final MapColor f_283913_ = new MapColor();
    public static final MapColor f_283927_ = new MapColor();
    public static final MapColor f_283942_ = new MapColor();

    private MapColor() {
    }
}
