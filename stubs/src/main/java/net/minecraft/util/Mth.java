// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float value) { return (float) Math.sin(value); }
    public static float m_14089_(float value) { return (float) Math.cos(value); }
    public static float m_14154_(float value) { return Math.abs(value); }
}
