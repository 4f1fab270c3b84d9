// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldStore;

public class ClientLevel extends Level {
    public ClientLevel(WorldStore store) {
        super(store, true);
    }
}
