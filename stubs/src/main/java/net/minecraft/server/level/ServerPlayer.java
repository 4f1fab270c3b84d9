// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The server's player; the host moves it to where the client's player is each tick. */
public class ServerPlayer extends Player {
    public AbstractContainerMenu containerMenu;
    public Component containerTitle;
    private int nextContainerId = 1;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public int nextContainerId() {
        return nextContainerId++;
    }

    @Override
    protected void travel() {
    }
}
