// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GRAY, GREEN, LIGHT_PURPLE, YELLOW
}
