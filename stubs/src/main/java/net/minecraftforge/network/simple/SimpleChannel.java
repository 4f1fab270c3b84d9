// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages by id: a sent message is encoded into bytes and queued; the host delivers the queue,
 * decoding each message and handing it to its consumer on the other side.
 */
public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private record Queued(Message<?> message, FriendlyByteBuf payload) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new LinkedHashMap<>();
    private final Deque<Queued> toServer = new ArrayDeque<>();
    private final Deque<Queued> toClient = new ArrayDeque<>();
    private final List<String> sent = new ArrayList<>();
    private final List<byte[]> payloads = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void sendToServer(Object message) {
        toServer.add(encode(message));
    }

    /**
     * The target is ignored, unlike Forge, which sends only to the target's player: every message
     * sent here goes into the one client queue.
     */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        toClient.add(encode(message));
    }

    @SuppressWarnings("unchecked")
    private <M> Queued encode(M message) {
        Message<M> found = null;
        for (Message<?> m : byId.values()) {
            if (m.type == message.getClass()) {
                found = (Message<M>) m;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        found.encoder.accept(message, buf);
        sent.add(found.direction + " " + found.type.getSimpleName());
        // The recorded bytes hold only what the encoder wrote, without the message id that Forge
        // writes ahead of them.
        payloads.add(ByteBufUtil.getBytes(buf.unwrap()));
        return new Queued(found, buf);
    }

    /** Hands every queued client-to-server message to its consumer, with the sender. */
    public void deliverToServer(ServerPlayer sender) {
        deliver(toServer, sender);
    }

    /** Hands every queued server-to-client message to its consumer. */
    public void deliverToClient() {
        deliver(toClient, null);
    }

    /**
     * The direction a message was registered with is not checked here, unlike Forge, which drops a
     * message that arrives in the wrong direction.
     */
    private void deliver(Deque<Queued> queue, ServerPlayer sender) {
        while (!queue.isEmpty()) {
            Queued queued = queue.poll();
            handle(queued.message, queued.payload, new NetworkEvent.Context(sender));
        }
    }

    private static <M> void handle(Message<M> message, FriendlyByteBuf payload, NetworkEvent.Context context) {
        message.consumer.accept(message.decoder.apply(payload), () -> context);
    }

    /** Every message sent, as "direction ClassName", oldest first. */
    public List<String> sent() {
        return sent;
    }

    /** The bytes of every message sent, in the order of sent(). */
    public List<byte[]> payloads() {
        return payloads;
    }

    /** The message classes by id. */
    public Map<Integer, Class<?>> messages() {
        Map<Integer, Class<?>> types = new LinkedHashMap<>();
        byId.forEach((id, m) -> types.put(id, m.type));
        return types;
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The consumer is stored as given and called straight from deliverToServer or
         * deliverToClient on the caller's thread, unlike Forge, which wraps it to run on the main
         * thread and marks the packet handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(id)) {
                throw new IllegalArgumentException("Duplicate message id " + id + " on channel " + channel.name);
            }
            channel.byId.put(id, new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
