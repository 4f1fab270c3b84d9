/*
 * Carries one hand's latch state from server to client: which hand, whether the latch is active,
 * an entity id and an x, y, z position. The client handler queues these values unchanged into
 * ClientEvents' applyServerLatch.
 */
package com.pelnetec.grabpack.network;

import com.pelnetec.grabpack.client.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncGrabPackLatchPacket {
    private final boolean leftHand;
    private final boolean active;
    private final int entityId;
    private final double x;
    private final double y;
    private final double z;

    public SyncGrabPackLatchPacket(boolean leftHand, boolean active, int entityId, double x, double y, double z) {
        this.leftHand = leftHand;
        this.active = active;
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Reads the six fields in the order encode writes them.
     */
    public SyncGrabPackLatchPacket(FriendlyByteBuf buf) {
        this.leftHand = buf.readBoolean();
        this.active = buf.readBoolean();
        this.entityId = buf.readInt();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
    }

    /**
     * Writes 30 bytes in all: one byte for each boolean, four for the int and eight for each of
     * the three doubles.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(leftHand);
        buf.writeBoolean(active);
        buf.writeInt(entityId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Network handlers run off the client's main thread, so enqueueWork defers
        // applyServerLatch until the main thread picks it up.
        c.enqueueWork(() -> ClientEvents.ClientForgeEvents.applyServerLatch(leftHand, active, entityId, x, y, z));
        // The packet is marked handled at once, before the queued work has run.
        c.setPacketHandled(true);
    }
}
