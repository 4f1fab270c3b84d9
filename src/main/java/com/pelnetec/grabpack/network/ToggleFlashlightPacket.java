package com.pelnetec.grabpack.network;

import com.pelnetec.grabpack.item.GrabPackModeState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ToggleFlashlightPacket {
    public ToggleFlashlightPacket() {
    }

    /**
     * The packet carries nothing, so there is nothing to read.
     */
    public ToggleFlashlightPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The server owns the flag and sends the new state back to the client that asked.
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            if (player == null) {
                return;
            }
            boolean on = !GrabPackModeState.isFlashlightOn(player);
            GrabPackModeState.setFlashlightOn(player, on);
            ModMessages.sendToPlayer(player, new SyncFlashlightPacket(on));
        });
        c.setPacketHandled(true);
    }
}
