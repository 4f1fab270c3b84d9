/*
 * Sets up one Forge network channel, grabpack:messages, and registers five packet types on it:
 * three sent from client to server and two from server to client. Each type supplies an encoder, a
 * decoder that is the constructor reading the buffer, and a handler run on the main thread.
 * register() must run on both sides before any packet is sent. The two send helpers only pass
 * messages on to the channel.
 */
package com.pelnetec.grabpack.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    /**
     * A client and server whose version strings differ fail the two predicates below and cannot
     * connect.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("grabpack", "messages"),
            () -> PROTOCOL_VERSION,
            clientVersion -> PROTOCOL_VERSION.equals(clientVersion),
            serverVersion -> PROTOCOL_VERSION.equals(serverVersion)
    );

    /**
     * Counter for packet ids; each id() call returns the current value and then increments it, so
     * the five registrations below get ids 0 to 4 in source order.
     */
    private static int packetId = 0;
    private static int id() { return packetId++; }

    public static void register() {
        // The order of registration fixes each type's id on the wire, so both sides must register
        // in the same order, and moving a block shifts the id of every later type.
        INSTANCE.messageBuilder(ToggleGrabPackPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleGrabPackPacket::encode)
                .decoder(ToggleGrabPackPacket::new)
                .consumerMainThread(ToggleGrabPackPacket::handle)
                .add();

        INSTANCE.messageBuilder(ToggleFlashlightPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleFlashlightPacket::encode)
                .decoder(ToggleFlashlightPacket::new)
                .consumerMainThread(ToggleFlashlightPacket::handle)
                .add();

        INSTANCE.messageBuilder(UseGrabPackPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UseGrabPackPacket::encode)
                .decoder(UseGrabPackPacket::new)
                .consumerMainThread(UseGrabPackPacket::handle)
                .add();

        // These last two go the other way, and their handlers run on the client's main thread.
        INSTANCE.messageBuilder(SyncGrabPackLatchPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncGrabPackLatchPacket::encode)
                .decoder(SyncGrabPackLatchPacket::new)
                .consumerMainThread(SyncGrabPackLatchPacket::handle)
                .add();

        INSTANCE.messageBuilder(SyncFlashlightPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncFlashlightPacket::encode)
                .decoder(SyncFlashlightPacket::new)
                .consumerMainThread(SyncFlashlightPacket::handle)
                .add();
    }

    public static void sendToServer(Object msg) {
        INSTANCE.sendToServer(msg);
    }

    /**
     * Targets only this one player's connection rather than broadcasting.
     */
    public static void sendToPlayer(ServerPlayer player, Object msg) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
