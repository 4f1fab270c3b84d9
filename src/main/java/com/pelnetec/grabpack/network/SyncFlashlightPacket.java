/*
 * Carries one flashlight on/off flag from server to client; handle queues the flag for
 * ClientEvents on the client main thread and marks the packet handled.
 */
package com.pelnetec.grabpack.network;

import com.pelnetec.grabpack.client.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncFlashlightPacket {
    private final boolean on;

    public SyncFlashlightPacket(boolean on) {
        this.on = on;
    }

    public SyncFlashlightPacket(FriendlyByteBuf buf) {
        this.on = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(on);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ClientEvents.ClientForgeEvents.applyServerFlashlight(on));
        c.setPacketHandled(true);
    }
}
