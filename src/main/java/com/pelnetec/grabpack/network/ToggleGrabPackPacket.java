/*
 * Sends the client's lock toggle to the server as five bytes: the lock flag and the locked hotbar
 * slot. On the server thread the handler stores both values on the sending player. It then walks
 * every GrabPackChestplateItem stack in two of the player's stack lists and sets its deployed
 * flag. While locked, only the stack returned by getActiveGrabPackStack ends up deployed.
 */
package com.pelnetec.grabpack.network;

import com.pelnetec.grabpack.item.GrabPackChestplateItem;
import com.pelnetec.grabpack.item.GrabPackModeState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ToggleGrabPackPacket {
    private final boolean locked;
    private final int lockedHotbarSlot;

    public ToggleGrabPackPacket(boolean locked, int lockedHotbarSlot) {
        this.locked = locked;
        this.lockedHotbarSlot = lockedHotbarSlot;
    }

    /**
     * Reads exactly what encode writes, the lock and its hotbar slot.
     */
    public ToggleGrabPackPacket(FriendlyByteBuf buf) {
        this.locked = buf.readBoolean();
        this.lockedHotbarSlot = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(locked);
        buf.writeInt(lockedHotbarSlot);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The server keeps the client's lock on its own player, and only the locked active pack
        // is deployed, so every pack's tooltip shows the lock.
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            // Without a sending player there is no state to change, so the queued work stops here.
            if (player == null) {
                return;
            }
            GrabPackModeState.setLocked(player, locked);
            // The slot is stored as received; nothing here checks its range.
            GrabPackModeState.setLockedHotbarSlot(player, lockedHotbarSlot);
            // When unlocked, getActiveGrabPackStack is never consulted and active is f_41583_.
            ItemStack active = locked ? GrabPackModeState.getActiveGrabPackStack(player) : ItemStack.f_41583_;
            // A fresh ArrayList copies f_35974_, so appending f_35976_ does not grow the player's
            // own list.
            List<ItemStack> stacks = new ArrayList<>(player.m_150109_().f_35974_);
            stacks.addAll(player.m_150109_().f_35976_);
            for (ItemStack stack : stacks) {
                // Stacks are matched by reference (==), so only the exact object chosen above
                // counts as active, even when another pack has equal contents. setDeployed runs
                // only on stacks whose flag has to change.
                if (stack.m_41720_() instanceof GrabPackChestplateItem && GrabPackChestplateItem.isDeployed(stack) != (stack == active)) {
                    GrabPackChestplateItem.setDeployed(stack, stack == active);
                }
            }
        });
        c.setPacketHandled(true);
    }
}
