/*
 * Runs a timed hand scan on a scanner block. A caller starts the scan with beginScanning, the
 * server-side tick counts up to SCAN_DURATION_TICKS, and then completeScan sets the block's
 * VERIFIED property, plays a sound and spawns particles. cancelScanning, rejectScan and
 * resetScanner stop or undo a scan, and rejectScan is rate-limited by the level's game time. The
 * scanning flag and tick count are written to the tag and sent to clients through the update tag
 * and data packet, so state changes outside the tick end with sync. Whether a scan has succeeded
 * lives in the block state's VERIFIED property, not in this entity.
 */
package com.pelnetec.grabpack.block.entity;

import com.pelnetec.grabpack.block.HandScannerBlock;
import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class HandScannerBlockEntity extends BlockEntity
{
    /**
     * At the usual 20 ticks per second, 40 ticks is two seconds of scanning before completion.
     */
    public static final int SCAN_DURATION_TICKS = 40;

    private static final String SCANNING_TAG = "Scanning";
    private static final String SCAN_TICKS_TAG = "ScanTicks";
    /**
     * Minimum game-time gap between two rejections that take effect; a second rejectScan within 12
     * ticks of the last one does nothing.
     */
    private static final int REJECT_COOLDOWN_TICKS = 12;

    private boolean scanning;
    private int scanTicks;
    /**
     * Kept only in memory: the save and load methods below do not write or read it.
     */
    private long lastRejectTick = Long.MIN_VALUE;

    public HandScannerBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.HAND_SCANNER.get(), pos, state);
    }

    /**
     * Advances an active scan by one tick, only outside the client side and only while scanning.
     * Example: the call that raises scanTicks from 39 to 40 reaches SCAN_DURATION_TICKS and
     * completes the scan.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, HandScannerBlockEntity blockEntity)
    {
        if (level.f_46443_ || !blockEntity.scanning)
        {
            return;
        }

        // If the block became verified some other way during a scan, the scan stops and the
        // counter is cleared without running completeScan.
        if (state.m_61143_(HandScannerBlock.VERIFIED))
        {
            blockEntity.scanning = false;
            blockEntity.scanTicks = 0;
            blockEntity.m_6596_();
            return;
        }

        blockEntity.scanTicks++;
        if (blockEntity.scanTicks >= SCAN_DURATION_TICKS)
        {
            blockEntity.completeScan((ServerLevel) level);
            return;
        }

        // Intermediate ticks only mark the entity changed and do not call sync, so clients get the
        // counter only when a scan begins, is cancelled or completes.
        blockEntity.m_6596_();
    }

    /**
     * Returns true when the block is already verified, so the caller can treat access as granted;
     * otherwise it starts a scan if none is running and returns false. Repeated calls during a
     * scan do not restart the counter or replay the sound.
     */
    public boolean beginScanning()
    {
        BlockState state = this.m_58900_();
        if (state.m_61143_(HandScannerBlock.VERIFIED))
        {
            return true;
        }

        if (!this.scanning)
        {
            this.scanning = true;
            this.scanTicks = 0;
            this.m_6596_();
            this.sync();

            // The level field can be null, and in that case the start sound is skipped while the
            // state change still applies.
            if (this.f_58857_ != null)
            {
                this.f_58857_.m_5594_(null, this.f_58858_, ModSounds.SCANNER_SCAN.get(), SoundSource.BLOCKS, 0.85F, 1.0F);
            }
        }

        return false;
    }

    public void cancelScanning()
    {
        if (!this.scanning)
        {
            return;
        }

        this.scanning = false;
        this.scanTicks = 0;
        this.m_6596_();
        this.sync();
    }

    /**
     * Works only with a level that is not client side. Calls within the cooldown are ignored;
     * others cancel any running scan and play the rejection sound even when no scan was running.
     */
    public void rejectScan()
    {
        if (this.f_58857_ == null || this.f_58857_.f_46443_)
        {
            return;
        }

        long now = this.f_58857_.m_46467_();
        // Long.MIN_VALUE means no rejection has happened yet
        if (this.lastRejectTick != Long.MIN_VALUE && now - this.lastRejectTick < REJECT_COOLDOWN_TICKS)
        {
            return;
        }

        this.lastRejectTick = now;
        this.cancelScanning();
        this.f_58857_.m_5594_(null, this.f_58858_, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.5F, 0.7F);
    }

    /**
     * Unlike cancelScanning, this runs even when no scan is active. It clears VERIFIED through the
     * block when on a server level, and it always marks the entity changed and syncs.
     */
    public void resetScanner()
    {
        this.scanning = false;
        this.scanTicks = 0;

        if (this.f_58857_ instanceof ServerLevel serverLevel
                && this.m_58900_().m_60734_() instanceof HandScannerBlock block)
        {
            block.setVerified(serverLevel, this.f_58858_, this.m_58900_(), false);
            serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12443_, SoundSource.BLOCKS, 0.55F, 0.75F);
        }

        this.m_6596_();
        this.sync();
    }

    public boolean isScanning()
    {
        return this.scanning;
    }

    /**
     * Called from tick once the count reaches the duration. Clearing scanning first makes later
     * ticks return early, and setting VERIFIED true makes beginScanning return true from then on.
     */
    private void completeScan(ServerLevel level)
    {
        this.scanning = false;
        this.scanTicks = 0;

        if (this.m_58900_().m_60734_() instanceof HandScannerBlock block)
        {
            block.setVerified(level, this.f_58858_, this.m_58900_(), true);
        }

        level.m_5594_(null, this.f_58858_, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.85F, 1.15F);
        // Ten particles centred on the block's x/z middle and 0.78 above its base, spread 0.18 on
        // each axis.
        level.m_8767_(ParticleTypes.f_175830_,
                this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.78, this.f_58858_.m_123343_() + 0.5,
                10, 0.18, 0.18, 0.18, 0.01);

        this.m_6596_();
        this.sync();
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        tag.m_128379_(SCANNING_TAG, this.scanning);
        tag.m_128405_(SCAN_TICKS_TAG, this.scanTicks);
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        this.scanning = tag.m_128471_(SCANNING_TAG);
        this.scanTicks = tag.m_128451_(SCAN_TICKS_TAG);
    }

    /**
     * The update tag reuses the full saved data, so clients read it through the same loading code
     * used for disk data.
     */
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

    /**
     * Sends a block update with the unchanged state and flags 3, which prompts clients to receive
     * this entity's data through the packet above.
     */
    private void sync()
    {
        if (this.f_58857_ != null)
        {
            BlockState state = this.m_58900_();
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
        }
    }
}
