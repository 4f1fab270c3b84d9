/*
 * Tracks the visual animation phase of a reinforced door. startOpening and startClosing set a
 * transitional phase and record the level's game time, and tick moves the phase to OPEN or CLOSED
 * once ANIMATION_TICKS have passed. ensureOpenVisual and ensureClosedVisual jump straight to a
 * resting phase. Every change goes through sync, which marks the entity changed and sends a block
 * update, so clients load the phase, start tick and sequence count from the update tag or data
 * packet.
 */
package com.pelnetec.grabpack.block.entity;

import com.pelnetec.grabpack.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ReinforcedDoorBlockEntity extends BlockEntity
{
    /**
     * Length of an opening or closing animation in game ticks.
     */
    public static final int ANIMATION_TICKS = 10;

    private static final String PHASE_TAG = "VisualPhase";
    private static final String START_TICK_TAG = "AnimationStartTick";
    private static final String SEQUENCE_TAG = "AnimationSequence";

    private VisualPhase visualPhase = VisualPhase.CLOSED;

    /**
     * A value of Long.MIN_VALUE means no animation is running.
     */
    private long animationStartTick = Long.MIN_VALUE;
    /**
     * Increased by one on each start of opening or closing, then saved and synced along with the
     * phase.
     */
    private int animationSequence = 0;

    public ReinforcedDoorBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.REINFORCED_DOOR.get(), pos, state);
    }

    /**
     * Has no side check, so it finishes a transition wherever it is ticked. Example: an opening
     * started at game time 200 gives elapsed 10 at time 210 and becomes OPEN.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, ReinforcedDoorBlockEntity blockEntity)
    {
        if (blockEntity.visualPhase == VisualPhase.OPENING && blockEntity.elapsed(level) >= ANIMATION_TICKS)
        {
            blockEntity.visualPhase = VisualPhase.OPEN;
            blockEntity.sync();
        }
        else if (blockEntity.visualPhase == VisualPhase.CLOSING && blockEntity.elapsed(level) >= ANIMATION_TICKS)
        {
            blockEntity.visualPhase = VisualPhase.CLOSED;
            blockEntity.sync();
        }
    }

    public void startOpening()
    {
        this.visualPhase = VisualPhase.OPENING;
        // With no level the start tick is 0, and elapsed then counts from game time 0.
        this.animationStartTick = this.f_58857_ != null ? this.f_58857_.m_46467_() : 0;
        this.animationSequence++;
        this.sync();
    }

    public void startClosing()
    {
        this.visualPhase = VisualPhase.CLOSING;
        this.animationStartTick = this.f_58857_ != null ? this.f_58857_.m_46467_() : 0;
        this.animationSequence++;
        this.sync();
    }

    /**
     * Skips the animation; clearing the start tick makes elapsed report Long.MAX_VALUE if a
     * transitional phase is set later without a new start time.
     */
    public void ensureOpenVisual()
    {
        this.visualPhase = VisualPhase.OPEN;
        this.animationStartTick = Long.MIN_VALUE;
        this.sync();
    }

    public void ensureClosedVisual()
    {
        this.visualPhase = VisualPhase.CLOSED;
        this.animationStartTick = Long.MIN_VALUE;
        this.sync();
    }

    public VisualPhase getVisualPhase()
    {
        return this.visualPhase;
    }

    /**
     * True for both OPEN and CLOSING, so the open model stays in use for the whole closing
     * animation and changes only when the phase reaches CLOSED.
     */
    public boolean shouldUseOpenModel()
    {
        return this.visualPhase == VisualPhase.OPEN || this.visualPhase == VisualPhase.CLOSING;
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        tag.m_128359_(PHASE_TAG, this.visualPhase.name());
        tag.m_128356_(START_TICK_TAG, this.animationStartTick);
        tag.m_128405_(SEQUENCE_TAG, this.animationSequence);
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        // The phase is stored by enum name and read back by valueOf, so the tag string must match
        // one of the four constants.
        this.visualPhase = VisualPhase.valueOf(tag.m_128461_(PHASE_TAG));
        this.animationStartTick = tag.m_128454_(START_TICK_TAG);
        this.animationSequence = tag.m_128451_(SEQUENCE_TAG);
    }

    @Override
    public CompoundTag m_5995_()
    {
        return this.m_187482_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag)
    {
        this.m_142466_(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_()
    {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt)
    {
        if (pkt.m_131708_() != null)
        {
            this.m_142466_(pkt.m_131708_());
        }
    }

    // Long.MIN_VALUE start tick means no animation is running
    private long elapsed(Level level)
    {
        if (this.animationStartTick == Long.MIN_VALUE)
        {
            return Long.MAX_VALUE;
        }
        // Clamped at 0, so a start tick later than the level's current time yields 0 instead of a
        // negative value.
        return Math.max(0, level.m_46467_() - this.animationStartTick);
    }

    private void sync()
    {
        this.m_6596_();
        if (this.f_58857_ != null)
        {
            BlockState state = this.m_58900_();
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
        }
    }

    public enum VisualPhase
    {
        CLOSED,
        OPENING,
        OPEN,
        CLOSING
    }
}
