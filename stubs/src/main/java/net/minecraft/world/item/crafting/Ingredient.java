// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.item.crafting;

public final class Ingredient {
    public static final Ingredient f_43901_ = new Ingredient();

    private Ingredient() {
    }
}
