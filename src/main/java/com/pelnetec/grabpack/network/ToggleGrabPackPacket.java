package com.pelnetec.grabpack.network;

import com.pelnetec.grabpack.item.GrabPackChestplateItem;
import com.pelnetec.grabpack.item.GrabPackModeState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ToggleGrabPackPacket {
    public ToggleGrabPackPacket() {
    }

    /**
     * The packet carries nothing, so there is nothing to read.
     */
    public ToggleGrabPackPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Flips the deployed flag on the sender's active pack, so its tooltip follows the lock.
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            if (player == null) {
                return;
            }
            ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
            if (!grabPack.m_41619_()) {
                GrabPackChestplateItem.setDeployed(grabPack, !GrabPackChestplateItem.isDeployed(grabPack));
            }
        });
        c.setPacketHandled(true);
    }
}
