// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type id: 4 long, 9 list, 10 compound. */
    byte getId();

    Tag copy();
}
