// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.gui.screens;

/** An open screen; while one is open the game's keys do not reach the world. */
public class Screen {
}
