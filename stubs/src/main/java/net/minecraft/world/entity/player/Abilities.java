// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: blocks and items are not used up. */
    public boolean f_35937_;
}
