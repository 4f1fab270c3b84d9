// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.phys.shapes;

public final class BooleanOp {
    /** Union, the only operation the mod joins shapes with. */
    public static final BooleanOp f_82695_ = new BooleanOp();

    private BooleanOp() {
    }
}
