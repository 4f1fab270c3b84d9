// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>();

    private EntityDataSerializers() {
    }
}
