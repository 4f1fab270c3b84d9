// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /** Makes the menu through the provider; the player then holds it open. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        player.containerMenu = provider.createMenu(player.nextContainerId(), player.m_150109_(), player);
        player.containerTitle = provider.getDisplayName();
    }

    /** Entities are shared by client and server here, so the spawn packet carries nothing. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {
        };
    }
}
