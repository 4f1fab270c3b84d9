// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The packet buffer, over netty's ByteBuf. */
public class FriendlyByteBuf {
    /**
     * Wraps the buffer instead of extending ByteBuf as Minecraft's class does, so only these reads
     * and writes exist.
     */
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public ByteBuf unwrap() {
        return buf;
    }

    public boolean readBoolean() { return buf.readBoolean(); }
    public byte readByte() { return buf.readByte(); }
    public int readInt() { return buf.readInt(); }
    public double readDouble() { return buf.readDouble(); }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public FriendlyByteBuf writeByte(int value) {
        buf.writeByte(value);
        return this;
    }

    public FriendlyByteBuf writeInt(int value) {
        buf.writeInt(value);
        return this;
    }

    public FriendlyByteBuf writeDouble(double value) {
        buf.writeDouble(value);
        return this;
    }
}
