// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.network;

/** Client and server share one process here, so no connection is ever made. */
public class Connection {
}
