/*
 * Runs a client request for one GrabPack hand (left or right; press, hold or release) on the
 * server thread. A press raycasts up to 60 blocks and stores a LockedTarget per player and per
 * hand in static maps. The target's kind and phase then decide what later hold and release packets
 * do: pull the player or an entity, charge and fire a pressure blast, capture or apply a
 * conductive payload, boost off the ground, drive a hand scanner or use a door or lever. Every
 * change of latch state is reported back to that player with a SyncGrabPackLatchPacket. The static
 * entry points tickLatchedHands, tickPurpleAutoImpact and tickConductiveRedstone must be driven
 * from outside each tick: they advance scanners, fire the ground boost when the hand arrives, and
 * revert temporary redstone power. SOURCE_LOCK_COUNTS and FORCED_REDSTONE hold shared electrical
 * state across players.
 */
package com.pelnetec.grabpack.network;

import com.pelnetec.grabpack.FlareEvents;
import com.pelnetec.grabpack.block.AbstractElectricityPuzzleBlock;
import com.pelnetec.grabpack.block.BatterySocketBlock;
import com.pelnetec.grabpack.block.ElectricityInputBlock;
import com.pelnetec.grabpack.block.ElectricityOutputBlock;
import com.pelnetec.grabpack.block.ElectricityPuzzleNetwork;
import com.pelnetec.grabpack.block.ElectricityTowerBlock;
import com.pelnetec.grabpack.block.HandScannerBlock;
import com.pelnetec.grabpack.block.ReinforcedDoorBlock;
import com.pelnetec.grabpack.block.entity.HandScannerBlockEntity;
import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.item.GrabPackModeState;
import com.pelnetec.grabpack.puzzle.PuzzleLinkData;
import com.pelnetec.grabpack.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One instance per message; all of its latch state lives in static maps keyed by player UUID, so
 * it is shared by every packet and every tick call on the server.
 */
public class UseGrabPackPacket {
    /**
     * Launch raycast length in blocks. When the block trace misses, RANGE squared (3600) is the
     * distance an entity hit must beat.
     */
    private static final double RANGE = 60.0;
    /**
     * Fraction of the gap between the current and the target velocity that each pull step closes.
     * At 0.24, a player at rest with a target speed of 0.785 reaches about 0.188 after one step.
     */
    private static final double PULL_ACCEL = 0.24;
    private static final double MAX_PULL_SPEED = 1.1;
    private static final double MAX_VERTICAL_PULL_SPEED = 0.72;
    private static final double UPWARD_ASSIST = 0.12;
    private static final double GLOBAL_PULL_FORCE_MULT = 1.0;
    private static final double ENTITY_PULL_ACCEL = 0.16;
    private static final double ENTITY_MAX_PULL_SPEED = 0.82;
    private static final double PHYSICS_BOX_PULL_ACCEL = 0.1;
    private static final double PHYSICS_BOX_MAX_PULL_SPEED = 0.62;
    /**
     * A new launch on the same hand within 4 ticks of the last recorded launch is ignored. Presses
     * that only arm, retract or fire a flare never record a tick.
     */
    private static final int PRESS_COOLDOWN_TICKS = 4;
    private static final int COLLISION_UPDATE_INTERVAL_TICKS = 2;
    /**
     * Default travel time set by the LockedTarget constructor. Every launch path in handle
     * replaces it with computeTravelTicks.
     */
    private static final int HAND_TRAVEL_TICKS = 15;
    /**
     * Travel ticks are ceil(distance / 3.0). A target 20 blocks away takes 7 ticks before
     * hasArrived is true.
     */
    private static final double HAND_TRAVEL_SPEED_BLOCKS_PER_TICK = 3.0;
    /**
     * Added once per distinct cobweb the cable crosses. Two cobwebs on a 20-block path give 7 + 12
     * = 19 ticks.
     */
    private static final int COBWEB_TRAVEL_TICK_PENALTY = 6;
    /**
     * Distance the cable trace is pushed past a pass-through block before it starts again. Without
     * it the next clip would stop at the same hit point.
     */
    private static final double CABLE_TRACE_EPSILON = 0.08;
    /**
     * Upper bound on restarts in clipCableBlocks, so a path full of pass-through blocks still
     * ends.
     */
    private static final int MAX_CABLE_TRACE_STEPS = 64;
    /**
     * For this many ticks after the pull was armed, pulls get INITIAL_PULL_SPEED_BONUS added to
     * their target speed and INITIAL_UPWARD_BONUS added to the upward assist.
     */
    private static final int INITIAL_PULL_BURST_TICKS = 4;
    private static final double INITIAL_PULL_SPEED_BONUS = 0.16;
    private static final double INITIAL_UPWARD_BONUS = 0.05;
    /**
     * Most tower hops tracePuzzleCable follows in one update before it gives up and reports a
     * miss.
     */
    private static final int MAX_PUZZLE_TURNS = 12;
    /**
     * Keys in the player's persistent data holding the tick of the last accepted launch, kept
     * apart for each hand so the two hands have separate cooldowns.
     */
    private static final String LAST_PRESS_TICK_LEFT_TAG = "GrabPackLastPressTickLeft";
    private static final String LAST_PRESS_TICK_RIGHT_TAG = "GrabPackLastPressTickRight";
    private static final String LAST_FLARE_TICK_TAG = "GrabPackLastFlareShotTick";
    private static final int FLARE_COOLDOWN_TICKS = 8;
    /**
     * Flare ammo and reload start are stored on the GrabPack item stack, not on the player.
     */
    private static final String FLARE_AMMO_TAG = "GrabPackFlareAmmo";
    private static final String FLARE_RELOAD_START_TICK_TAG = "GrabPackFlareReloadStartTick";
    /**
     * Magazine size. When it is empty, a reload of FLARE_RELOAD_TOTAL_TICKS refills all five at
     * once.
     */
    private static final int FLARE_MAX_AMMO = 5;
    private static final int FLARE_RELOAD_TOTAL_TICKS = 44;
    /**
     * Highest right-hand index the client may request. handle maps index 2 to purple boost, 4 to
     * flare, 6 to pressure and 7 to conductive; scanners accept 1 or 5.
     */
    private static final int MAX_RIGHT_HAND_INDEX = 7;
    /**
     * Vertical speed the ground boost raises the player to at least; a higher existing upward
     * speed is kept.
     */
    private static final double PURPLE_GROUND_BOOST_VERTICAL = 1.18;
    private static final double PURPLE_GROUND_BOOST_FORWARD = 0.44;
    /**
     * Used instead of GLOBAL_PULL_FORCE_MULT when the pressureBurst flag is passed to the pull
     * steps, scaling target speed, acceleration and the caps.
     */
    private static final double PRESSURE_PULL_MULT = 1.65;
    private static final double PRESSURE_ENTITY_PULL_MULT = 1.75;
    /**
     * Item-stack tags for the pressure charge. The start tick decides the charge; the stored value
     * is rewritten on each hold.
     */
    private static final String PRESSURE_CHARGE_START_TAG = "GrabPackPressureChargeStart";
    private static final String PRESSURE_CHARGE_VALUE_TAG = "GrabPackPressureChargeValue";
    private static final String CONDUCTIVE_PAYLOAD_TAG = "GrabPackConductivePayload";
    /**
     * Charge stays 0 for the first 10 ticks after the start, then grows linearly to 1.0 over 50
     * more. Holding 35 ticks gives (35 - 10) / 50 = 0.5.
     */
    private static final int PRESSURE_START_DELAY_TICKS = 10;
    private static final int PRESSURE_MAX_CHARGE_TICKS = 50;
    /**
     * How long a conductive electricity payload keeps plain redstone powered before
     * tickConductiveRedstone reverts it.
     */
    private static final int CONDUCTIVE_REDSTONE_DURATION_TICKS = 200;

    /**
     * Written as its ordinal in one byte, so the order of constants must match on client and
     * server.
     */
    public enum Action {
        PRESS,
        HOLD,
        RELEASE
    }

    /**
     * At most one latched target per player per hand. An entry lasts until a release, retract,
     * sanitizeLock or an automatic trigger removes it.
     */
    private static final Map<UUID, LockedTarget> LEFT_LOCKS = new HashMap<>();
    private static final Map<UUID, LockedTarget> RIGHT_LOCKS = new HashMap<>();
    // How many conductive hands currently hold each electricity output block powered.
    private static final Map<BlockPos, Integer> SOURCE_LOCK_COUNTS = new HashMap<>();
    // Redstone temporarily powered by a conductive payload, reverted once it expires.
    private static final Map<String, ForcedRedstoneState> FORCED_REDSTONE = new HashMap<>();

    private final boolean leftHand;
    private final Action action;
    /**
     * Right-hand mode the client requested. resolveActiveHandIndex ignores it unless it is
     * unlocked and in range.
     */
    private final int handIndex;

    /**
     * Defaults to a right-hand press with index 0, which handle treats as no right-hand mode and
     * clears.
     */
    public UseGrabPackPacket() {
        this(false, Action.PRESS, 0);
    }

    public UseGrabPackPacket(boolean leftHand, Action action) {
        this(leftHand, action, 0);
    }

    public UseGrabPackPacket(boolean leftHand, Action action, int handIndex) {
        this.leftHand = leftHand;
        this.action = action;
        this.handIndex = handIndex;
    }

    /**
     * Must read in the same order encode writes: boolean, byte ordinal, int. A byte outside the
     * Action range makes the values() lookup throw.
     */
    public UseGrabPackPacket(FriendlyByteBuf buffer) {
        this.leftHand = buffer.readBoolean();
        this.action = Action.values()[buffer.readByte()];
        this.handIndex = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(leftHand);
        buffer.writeByte(action.ordinal());
        buffer.writeInt(handIndex);
    }

    /**
     * Game logic runs inside enqueueWork; the packet is marked handled right after the work is
     * queued, not after it runs.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // The left hand always resolves to 0. The right hand gets the requested index only
            // when it is unlocked, otherwise the player's selected hand.
            int resolvedHandIndex = resolveActiveHandIndex(player, leftHand, handIndex);
            boolean rightFlareShot = !leftHand && resolvedHandIndex == 4;
            boolean rightPurpleBoost = !leftHand && resolvedHandIndex == 2;
            boolean rightPressureBurst = !leftHand && resolvedHandIndex == 6;
            boolean rightConductive = !leftHand && resolvedHandIndex == 7;
            // Each hand has its own map, so left and right latches never overwrite each other.
            Map<UUID, LockedTarget> locks = leftHand ? LEFT_LOCKS : RIGHT_LOCKS;
            UUID playerId = player.m_20148_();
            // With the pack inactive, any latch on this hand is dropped silently and the client is
            // told the hand is free.
            if (!GrabPackModeState.isGrabPackActive(player)) {
                clearLatchedHandState(player, locks, leftHand, false);
                return;
            }

            if (!leftHand && resolvedHandIndex == 0) {
                clearLatchedHandState(player, locks, false, false);
                return;
            }

            // Tick used for the cooldowns, for travel arrival and for the pressure charge.
            long currentTick = player.m_9236_().m_46467_();

            // Release: each mode has its own rules for when letting go retracts the hand and when
            // the latch is kept.
            if (action == Action.RELEASE) {
                if (rightPressureBurst) {
                    LockedTarget currentLock = locks.get(playerId);
                    // A pressure lock still flying or latched but not yet charging ignores the
                    // release, so the hand is not pulled back early. Only a charging lock, or a
                    // non-pressure lock left on this hand, goes on to fire.
                    if (currentLock != null && currentLock.kind == LockedTargetKind.PRESSURE && currentLock.phase != HandPhase.PRESSURE_CHARGING) {
                        return;
                    }
                    currentLock = locks.remove(playerId);
                    // Read before clearPressureCharge wipes the tags. Charge exceeds 0.05 only
                    // when the release comes more than 12.5 ticks after the charge started (10
                    // delay plus 2.5); earlier releases just retract.
                    float charge = getPressureCharge(player, currentTick);
                    if (currentLock != null && charge > 0.05F) {
                        // An entity lock launches that entity away from the player and also blasts
                        // around its current center. A block lock blasts around the latched hit
                        // point.
                        if (currentLock.entityId >= 0) {
                            Entity targetEntity = player.m_9236_().m_6815_(currentLock.entityId);
                            if (targetEntity != null && targetEntity.m_6084_() && targetEntity != player) {
                                applyPressureEntityReleaseBlast(player, targetEntity, charge);
                            }
                        }
                        // resolveTargetPosition gives null for a vanished entity, which skips the
                        // area blast.
                        Vec3 impactPos = currentLock.entityId >= 0 ? resolveTargetPosition(player, currentLock) : currentLock.position;
                        if (impactPos != null) {
                            applyPressureBlast(player, impactPos, charge);
                        }
                    } else if (charge > 0.05F) {
                        // Released without a target: recoil the player away from the look direction.
                        Vec3 look = player.m_20252_(1.0F).m_82541_();
                        // Recoil with no target, opposite the look. Looking level at charge 1.0
                        // gives 1.2 horizontally against the look and 0.30 + 0.28 = 0.58 upward.
                        // Looking straight down, vertical becomes 0.45 + 0.28 = 0.73.
                        Vec3 recoilBoost = new Vec3(
                                -look.f_82479_ * (0.35 + charge * 0.85),
                                Math.max(0.30, -look.f_82480_ * 0.45) + charge * 0.28,
                                -look.f_82481_ * (0.35 + charge * 0.85)
                        );
                        player.m_20256_(player.m_20184_().m_82549_(recoilBoost));
                        player.f_19864_ = true;
                    }
                    // The charge is cleared on every pressure release, so the next hold starts a
                    // fresh charge.
                    clearPressureCharge(player);
                    if (currentLock != null) {
                        releaseLock(player, currentLock);
                    }
                    playRetractSound(player);
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }
                // Conductive release is ignored while the hand is still launching. Once the lock
                // is in CONDUCTIVE_HOLD, or there is no conductive lock, it is released with no
                // retract sound; releaseLock also removes collision-powered input and source
                // power.
                if (rightConductive) {
                    LockedTarget currentLock = locks.get(playerId);
                    if (currentLock != null && currentLock.kind == LockedTargetKind.CONDUCTIVE && currentLock.phase != HandPhase.CONDUCTIVE_HOLD) {
                        return;
                    }
                    currentLock = locks.remove(playerId);
                    if (currentLock != null) {
                        releaseLock(player, currentLock);
                    }
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }
                // Flare mode keeps no latch, so release only clears a leftover lock and the cable.
                if (rightFlareShot) {
                    LockedTarget currentLock = locks.remove(playerId);
                    if (currentLock != null) {
                        releaseLock(player, currentLock);
                    }
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }
                // With no lock left, the client is still told the hand is free, which keeps its
                // view in step.
                LockedTarget currentLock = locks.get(playerId);
                if (currentLock == null) {
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }

                // An armed ground boost still in flight keeps its latch, so the boost fires on
                // arrival from a hold or from tickPurpleAutoImpact.
                if (rightPurpleBoost && currentLock.purpleGroundBoostArmed && !currentLock.hasArrived(currentTick)) {
                    return;
                }
                // Scanner locks are released only by tickLatchedHand, when the scan is verified or
                // rejected or the scanner block is gone.
                if (isHandScannerLock(player, currentLock)) {
                    return;
                }
                // Applies to any lock whose block has a scanner block entity, not only SCANNER
                // kinds.
                if (isScannerStillScanning(player, currentLock)) {
                    return;
                }

                // A freshly latched PULL lock keeps hanging on the target after the button is let
                // go; a second press is needed to arm the pull.
                if (currentLock.isAwaitingPullArm()) {
                    return;
                }

                // The release that follows the arming press finds PULL_ARMED and keeps the lock.
                // Hold packets move it to PULLING, and only then does a release retract it.
                if (currentLock.isPullActive()) {
                    if (currentLock.phase == HandPhase.PULLING) {
                        LockedTarget released = locks.remove(playerId);
                        releaseLock(player, released);
                        playRetractSound(player);
                        GrabPackModeState.clearCableCollision(player, leftHand);
                        ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    }
                    return;
                }

                // Every other phase left here (for example a utility hold, or a launching pull
                // lock not yet checked) retracts with sound.
                locks.remove(playerId);
                releaseLock(player, currentLock);
                playRetractSound(player);
                GrabPackModeState.clearCableCollision(player, leftHand);
                ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                return;
            }

            if (action == Action.PRESS) {
                // Flare mode drops any latch and fires; ammo and the fire cooldown are checked
                // inside fireFlareShot.
                if (rightFlareShot) {
                    LockedTarget existing = locks.remove(playerId);
                    if (existing != null) {
                        releaseLock(player, existing);
                    }
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    fireFlareShot(player);
                    return;
                }

                // sanitizeLock clears a lock that is no longer valid (entity gone, block broken,
                // mode locked) before a second press is read as arm or retract.
                LockedTarget existing = sanitizeLock(player, locks, leftHand, resolvedHandIndex);
                if (existing != null) {
                    if (isScannerStillScanning(player, existing)) {
                        return;
                    }
                    // For pressure and conductive hands a second press always retracts, whatever
                    // the phase.
                    if (rightPressureBurst || rightConductive) {
                        retractLock(player, locks, leftHand, true);
                        return;
                    }
                    // A second press on an already latched hand arms the pull.
                    if (existing.kind.supportsPullArm()) {
                        existing.beginPullArm(currentTick);
                        playPullArmSound(player);
                        if (existing.hasArrived(currentTick)) {
                            if (!isImmediateUtilityLock(player, existing)) {
                                applyLatchedPull(player, existing, false);
                            }
                        }
                    } else {
                        // Non-pull kinds (scanner, utility, purple boost) retract with sound on a
                        // second press.
                        retractLock(player, locks, leftHand, true);
                    }
                    return;
                }

                // The cooldown is checked only for a new launch, after the checks for an existing
                // latch.
                String lastPressTag = leftHand ? LAST_PRESS_TICK_LEFT_TAG : LAST_PRESS_TICK_RIGHT_TAG;
                long lastPressTick = player.getPersistentData().m_128454_(lastPressTag);
                if (currentTick - lastPressTick < PRESS_COOLDOWN_TICKS) {
                    return;
                }
                // The tick is stored before the raycast, so even a miss starts the 4-tick
                // cooldown.
                player.getPersistentData().m_128356_(lastPressTag, currentTick);

                HitResult hitResult = raycast(player);
                // The launch sound plays whether or not the raycast hits.
                playLaunchSound(player);
                if (hitResult.m_6662_() == HitResult.Type.MISS) {
                    releaseLock(player, locks.remove(playerId));
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }

                if (hitResult.m_6662_() == HitResult.Type.ENTITY) {
                    EntityHitResult entityHitResult = (EntityHitResult) hitResult;
                    Entity target = entityHitResult.m_82443_();
                    // Sneaking while aiming at a physics box turns it into its drop stack instead
                    // of latching; the hand is reported free right away.
                    if (target instanceof PhysicsBoxEntity && player.m_6144_()) {
                        if (!player.m_9236_().f_46443_) {
                            target.m_19983_(((PhysicsBoxEntity) target).createDropStack());
                            target.m_146870_();
                        }
                        GrabPackModeState.clearCableCollision(player, leftHand);
                        ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                        return;
                    }
                    // A pressure entity lock calls neither acquireLock nor a cable collision
                    // update. It starts LAUNCHING, so holds start charging only after hasArrived.
                    if (rightPressureBurst) {
                        LockedTarget entityLock = LockedTarget.forEntity(target.m_19879_());
                        entityLock.launchTick = currentTick;
                        // Travel is measured from the player's eye position to the target's
                        // mid-height, the same point sent to the client.
                        entityLock.travelTicks = computeTravelTicks(player.m_9236_(), player, player.m_146892_(), target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0));
                        entityLock.handIndex = resolvedHandIndex;
                        entityLock.leftHand = leftHand;
                        entityLock.kind = LockedTargetKind.PRESSURE;
                        entityLock.phase = HandPhase.LAUNCHING;
                        locks.put(playerId, entityLock);
                        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0);
                        ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, true, target.m_19879_(), targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_));
                        return;
                    }
                    // Pull or conductive entity lock. A PULL entity lock keeps the constructor
                    // phase AWAITING_PULL_ARM until a second press arms it.
                    LockedTarget entityLock = LockedTarget.forEntity(target.m_19879_());
                    entityLock.launchTick = currentTick;
                    entityLock.travelTicks = computeTravelTicks(player.m_9236_(), player, player.m_146892_(), target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0));
                    entityLock.nextCollisionUpdateTick = currentTick;
                    entityLock.handIndex = resolvedHandIndex;
                    entityLock.leftHand = leftHand;
                    entityLock.conductiveLink = rightConductive;
                    entityLock.kind = rightConductive ? LockedTargetKind.CONDUCTIVE : LockedTargetKind.PULL;
                    if (rightConductive) {
                        entityLock.phase = HandPhase.LAUNCHING;
                    }
                    locks.put(playerId, entityLock);

                    Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0);
                    updateCableCollisionState(player, leftHand, entityLock);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, true, target.m_19879_(), targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_));
                    return;
                }

                Vec3 hitPos = hitResult.m_82450_();
                BlockHitResult blockHitResult = (BlockHitResult) hitResult;
                BlockPos hitBlockPos = blockHitResult.m_82425_();
                // forBlock stores an immutable copy of the block position, so later changes to the
                // hit result cannot move the lock.
                LockedTarget blockLock = LockedTarget.forBlock(hitPos, hitBlockPos);
                // The ground boost is armed only for the purple hand and only when
                // shouldTriggerPurpleGroundBoost accepts the surface.
                blockLock.purpleGroundBoostArmed = rightPurpleBoost && shouldTriggerPurpleGroundBoost(player, blockHitResult);
                blockLock.conductiveLink = rightConductive;
                blockLock.handIndex = resolvedHandIndex;
                blockLock.leftHand = leftHand;
                // Kind precedence: purple boost, scanner block, conductive, pressure, utility
                // block, pull. A conductive hand on a scanner therefore becomes a SCANNER lock.
                blockLock.kind = classifyBlockLock(player.m_9236_().m_8055_(hitBlockPos), rightPressureBurst, rightConductive, blockLock.purpleGroundBoostArmed);
                // The phase assignments below run in order and later ones win. A pressure hand
                // hitting a scanner ends up SCANNING; an armed boost always ends up PURPLE_BOOST.
                if (rightPressureBurst) {
                    blockLock.phase = HandPhase.LAUNCHING;
                }
                if (rightConductive) {
                    blockLock.phase = HandPhase.LAUNCHING;
                }
                if (isHandScannerBlock(player.m_9236_().m_8055_(hitBlockPos))) {
                    blockLock.phase = HandPhase.SCANNING;
                }
                if (blockLock.kind == LockedTargetKind.UTILITY) {
                    blockLock.phase = HandPhase.UTILITY_HOLD;
                }
                if (blockLock.purpleGroundBoostArmed) {
                    blockLock.phase = HandPhase.PURPLE_BOOST;
                }
                blockLock.launchTick = currentTick;
                // Measured from the eye to the exact hit point, so a hit 9 blocks away with no
                // cobwebs arrives after 3 ticks.
                blockLock.travelTicks = computeTravelTicks(player.m_9236_(), player, player.m_146892_(), hitPos);
                blockLock.utilityHitResult = blockHitResult;
                // Setting the next update to now makes the first hold packet recompute the cable
                // collision at once.
                blockLock.nextCollisionUpdateTick = currentTick;
                // The lock is stored before acquireLock and the collision update, which read its
                // fields and can power puzzle blocks.
                locks.put(playerId, blockLock);
                acquireLock(player, blockLock);
                updateCableCollisionState(player, leftHand, blockLock);
                // Sends the block hit point with entity id -1, so the client anchors the hand to
                // the hit point rather than to an entity.
                ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, true, -1, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_));
                return;
            }

            // Hold: every path below works on the sanitized lock.
            LockedTarget currentLock = sanitizeLock(player, locks, leftHand, resolvedHandIndex);
            // Pressure hold does nothing until the hand arrives on a PRESSURE lock. The start tag
            // is written only once, so repeated hold packets keep building the same charge.
            if (rightPressureBurst && action == Action.HOLD) {
                if (currentLock == null || !currentLock.hasArrived(currentTick)) {
                    return;
                }
                if (currentLock.kind != LockedTargetKind.PRESSURE) {
                    return;
                }
                currentLock.beginPressureCharge();
                if (!hasPressureChargeStarted(player)) {
                    startPressureCharge(player, currentTick);
                }
                // Stores the current charge on the item on every hold, so anything reading the tag
                // sees the live value.
                tickPressureCharge(player, currentTick);
                playPressureChargeFeedback(player, currentLock, currentTick);
                return;
            }
            // Conductive hold refreshes the cable collision every 2 ticks even in flight, so a
            // cable from an output block can power inputs it crosses.
            if (rightConductive && action == Action.HOLD) {
                if (currentLock == null) {
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    return;
                }
                if (currentLock.kind != LockedTargetKind.CONDUCTIVE) {
                    return;
                }
                if (currentTick >= currentLock.nextCollisionUpdateTick) {
                    updateCableCollisionState(player, leftHand, currentLock);
                    currentLock.nextCollisionUpdateTick = currentTick + COLLISION_UPDATE_INTERVAL_TICKS;
                }
                if (!currentLock.hasArrived(currentTick)) {
                    return;
                }
                currentLock.beginConductiveHold();
                // A capture or an apply retracts the hand. When neither happens the lock stays and
                // the transfer is tried again on the next hold.
                if (tryHandleConductiveTransfer(player, getLatchedBlockHit(currentLock), getLatchedHitResult(player, currentLock))) {
                    LockedTarget released = locks.remove(playerId);
                    releaseLock(player, released);
                    playRetractSound(player);
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                }
                return;
            }
            // Flare mode never holds a latch, so holding just drops any leftover one.
            if (rightFlareShot) {
                if (currentLock != null) {
                    locks.remove(playerId);
                    releaseLock(player, currentLock);
                }
                GrabPackModeState.clearCableCollision(player, leftHand);
                return;
            }
            if (currentLock == null) {
                GrabPackModeState.clearCableCollision(player, leftHand);
                return;
            }

            // The collision recompute is throttled to at most once per
            // COLLISION_UPDATE_INTERVAL_TICKS.
            if (currentTick >= currentLock.nextCollisionUpdateTick) {
                updateCableCollisionState(player, leftHand, currentLock);
                currentLock.nextCollisionUpdateTick = currentTick + COLLISION_UPDATE_INTERVAL_TICKS;
            }

            // Fires the ground boost on the first hold after arrival; tickPurpleAutoImpact does
            // the same from the tick loop if no hold arrives.
            if (rightPurpleBoost && currentLock.purpleGroundBoostArmed && currentLock.hasArrived(currentTick)) {
                applyPurpleGroundBoost(player);
                playPurpleBoostSound(player);
                locks.remove(playerId);
                releaseLock(player, currentLock);
                playRetractSound(player);
                GrabPackModeState.clearCableCollision(player, leftHand);
                ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                return;
            }

            // Filters out LAUNCHING and AWAITING_PULL_ARM, so an unarmed pull lock never pulls.
            if (!currentLock.isReadyForHoldAction()) {
                return;
            }

            if (!currentLock.hasArrived(currentTick)) {
                return;
            }
            // Turns PULL_ARMED into PULLING, so the next release retracts instead of being
            // ignored.
            currentLock.beginHoldAction();
            if (currentLock.kind == LockedTargetKind.SCANNER && currentLock.entityId < 0) {
                // The hand retracts when beginScanning returns true; a wrong hand only triggers
                // rejectScan here.
                if (tryTickHandScanner(player, currentLock, leftHand, resolvedHandIndex)) {
                    LockedTarget released = locks.remove(playerId);
                    releaseLock(player, released);
                    playRetractSound(player);
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }
            }
            if (currentLock.kind == LockedTargetKind.UTILITY && currentLock.entityId < 0) {
                // The door or lever is used once after arrival; the hand retracts only if the
                // interaction reports success.
                if (tryInteractWithUtilityBlock(player, currentLock.utilityHitResult)) {
                    LockedTarget released = locks.remove(playerId);
                    releaseLock(player, released);
                    playRetractSound(player);
                    GrabPackModeState.clearCableCollision(player, leftHand);
                    ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
                    return;
                }
            }
            // Only PULL locks pull on hold. Other kinds stay latched and idle until released.
            if (!currentLock.kind.supportsPullHold()) {
                return;
            }
            // A pull fails only when the latched entity is gone, dead or the player; the lock is
            // then dropped without a retract sound.
            if (!applyLatchedPull(player, currentLock, false)) {
                locks.remove(playerId);
                releaseLock(player, currentLock);
                GrabPackModeState.clearCableCollision(player, leftHand);
                ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
            }
        });

        context.setPacketHandled(true);
    }

    private static void applyPullStep(ServerPlayer player, Vec3 targetPos, boolean pressureBurst) {
        applyPullStep(player, targetPos, pressureBurst, false);
    }

    /**
     * Steers the player's velocity toward targetPos from the position raised by m_20192_. At 5
     * blocks with normal force the target speed is 0.46 + 5 * 0.065 = 0.785; at 10 blocks it is
     * capped at 1.1.
     */
    private static void applyPullStep(ServerPlayer player, Vec3 targetPos, boolean pressureBurst, boolean initialBurst) {
        Vec3 playerPos = player.m_20182_().m_82520_(0.0, player.m_20192_(), 0.0);
        Vec3 desired = targetPos.m_82546_(playerPos);
        double distanceSq = desired.m_82556_();
        // Within about 0.45 blocks (square root of 0.2) no pull is applied, which stops jitter at
        // the anchor.
        if (distanceSq < 0.2D) {
            return;
        }

        double distance = Math.sqrt(distanceSq);
        Vec3 direction = desired.m_82490_(1.0D / distance);
        double forceMult = pressureBurst ? PRESSURE_PULL_MULT : GLOBAL_PULL_FORCE_MULT;
        double targetSpeed = Math.min(MAX_PULL_SPEED * forceMult, 0.46D + distance * 0.065D * forceMult);
        // Burst example at 5 blocks: min(1.26, 0.785 + 0.16) = 0.945.
        if (initialBurst) {
            targetSpeed = Math.min((MAX_PULL_SPEED + INITIAL_PULL_SPEED_BONUS) * forceMult, targetSpeed + INITIAL_PULL_SPEED_BONUS);
        }
        Vec3 targetVelocity = direction.m_82490_(targetSpeed * GLOBAL_PULL_FORCE_MULT);

        Vec3 velocity = player.m_20184_();
        Vec3 newVelocity = velocity.m_82549_(targetVelocity.m_82546_(velocity).m_82490_(PULL_ACCEL * GLOBAL_PULL_FORCE_MULT * forceMult));

        // Only for targets with an upward component above 0.05. It adds 0.12 times that component
        // (0.17 during the burst) on top of the blended velocity.
        if (direction.f_82480_ > 0.05D) {
            double assist = UPWARD_ASSIST + (initialBurst ? INITIAL_UPWARD_BONUS : 0.0D);
            newVelocity = new Vec3(newVelocity.f_82479_, newVelocity.f_82480_ + assist * direction.f_82480_ * forceMult, newVelocity.f_82481_);
        }

        // Caps upward speed at 0.72 and horizontal speed at 0.62 (times forceMult). The horizontal
        // cap scales x and z together, keeping the heading.
        double maxVertical = MAX_VERTICAL_PULL_SPEED * forceMult;
        if (newVelocity.f_82480_ > maxVertical) {
            newVelocity = new Vec3(newVelocity.f_82479_, maxVertical, newVelocity.f_82481_);
        }

        double horizontalSpeed = Math.sqrt(newVelocity.f_82479_ * newVelocity.f_82479_ + newVelocity.f_82481_ * newVelocity.f_82481_);
        double maxHorizontal = 0.62D * forceMult;
        if (horizontalSpeed > maxHorizontal * GLOBAL_PULL_FORCE_MULT) {
            double scale = (maxHorizontal * GLOBAL_PULL_FORCE_MULT) / horizontalSpeed;
            newVelocity = new Vec3(newVelocity.f_82479_ * scale, newVelocity.f_82480_, newVelocity.f_82481_ * scale);
        }

        player.m_20256_(newVelocity);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
    }

    private static void pullEntityTowardPlayer(ServerPlayer player, Entity target, boolean pressureBurst) {
        pullEntityTowardPlayer(player, target, pressureBurst, false);
    }

    /**
     * Entity counterpart of applyPullStep, pulling the target's mid-height toward a point at 0.65
     * of m_20192_ above the player. A plain entity 8 blocks away gets min(0.82, 0.30 + 0.48) =
     * 0.78; unlike the player pull, nothing caps vertical or horizontal speed.
     */
    private static void pullEntityTowardPlayer(ServerPlayer player, Entity target, boolean pressureBurst, boolean initialBurst) {
        Vec3 playerPos = player.m_20182_().m_82520_(0.0, player.m_20192_() * 0.65D, 0.0);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0);
        Vec3 desired = playerPos.m_82546_(targetPos);
        double distSq = desired.m_82556_();
        // Stops within about 0.28 blocks so the entity does not oscillate around the player.
        if (distSq < 0.08D) {
            return;
        }
        double dist = Math.sqrt(distSq);
        Vec3 dir = desired.m_82490_(1.0D / dist);
        double burstMult = pressureBurst ? PRESSURE_ENTITY_PULL_MULT : GLOBAL_PULL_FORCE_MULT;
        boolean physicsBoxPull = target instanceof PhysicsBoxEntity;
        double maxSpeed = ENTITY_MAX_PULL_SPEED;
        double pullAccel = ENTITY_PULL_ACCEL;
        // A physics box uses its own scales. With both scales at 1, target speed is min(0.62, 0.16
        // + dist * 0.045) and the blend factor is 0.1.
        if (physicsBoxPull) {
            maxSpeed = PHYSICS_BOX_MAX_PULL_SPEED * ((PhysicsBoxEntity) target).getPullMaxScale();
            pullAccel = PHYSICS_BOX_PULL_ACCEL * ((PhysicsBoxEntity) target).getPullAccelScale();
        }

        double baseSpeed = physicsBoxPull ? (0.16D * ((PhysicsBoxEntity) target).getPullAccelScale()) : 0.30D;
        double distanceFactor = physicsBoxPull ? (0.045D * ((PhysicsBoxEntity) target).getPullMaxScale()) : 0.06D;
        double targetSpeed = Math.min(maxSpeed * burstMult, baseSpeed + dist * distanceFactor * burstMult);
        if (initialBurst) {
            targetSpeed = Math.min((maxSpeed + INITIAL_PULL_SPEED_BONUS) * burstMult, targetSpeed + INITIAL_PULL_SPEED_BONUS);
        }

        Vec3 targetVel = dir.m_82490_(targetSpeed * GLOBAL_PULL_FORCE_MULT);
        Vec3 vel = target.m_20184_();
        Vec3 newVel = vel.m_82549_(targetVel.m_82546_(vel).m_82490_(pullAccel * GLOBAL_PULL_FORCE_MULT * burstMult));
        target.m_20256_(newVel);
        target.f_19789_ = 0.0F;
    }

    /**
     * The burst window covers the arming tick and the 4 ticks after it. Returns false only when an
     * entity target cannot be pulled, which makes the caller drop the lock.
     */
    private static boolean applyLatchedPull(ServerPlayer player, LockedTarget currentLock, boolean pressureBurst) {
        boolean initialBurst = player.m_9236_().m_46467_() - currentLock.pullArmedTick <= INITIAL_PULL_BURST_TICKS;
        if (currentLock.entityId >= 0) {
            Entity target = player.m_9236_().m_6815_(currentLock.entityId);
            if (target == null || target == player || !target.m_6084_()) {
                return false;
            }
            pullEntityTowardPlayer(player, target, pressureBurst, initialBurst);
            return true;
        }
        // Block locks pull toward the stored hit point, which never moves after launch.
        applyPullStep(player, currentLock.position, pressureBurst, initialBurst);
        return true;
    }

    /**
     * Traces blocks by collision shape, ignoring fluids. Entities are searched in the player's box
     * stretched along the look and grown by 1 block; an entity wins only when strictly nearer than
     * the block hit.
     */
    private static HitResult raycast(ServerPlayer player) {
        Level level = player.m_9236_();
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(RANGE));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        double blockDistanceSq = RANGE * RANGE;
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            blockDistanceSq = start.m_82557_(blockHit.m_82450_());
        }

        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0D);
        EntityHitResult entityHit = findPreciseEntityHit(level, player, start, end, searchBox, null);
        if (entityHit != null && start.m_82557_(entityHit.m_82450_()) < blockDistanceSq) {
            return entityHit;
        }

        return blockHit;
    }

    /**
     * The returned value is never below 1, so hasArrived is never true on the launch tick itself.
     */
    private static int computeTravelTicks(Level level, Entity traceEntity, Vec3 start, Vec3 destination) {
        double distance = start.m_82554_(destination);
        int travel = (int) Math.ceil(distance / HAND_TRAVEL_SPEED_BLOCKS_PER_TICK);
        travel += clipCableBlocks(level, traceEntity, start, destination).cobwebCount * COBWEB_TRAVEL_TICK_PENALTY;
        return Math.max(1, travel);
    }

    /**
     * The server decides the mode: unlocks are refreshed first, and a requested index outside 1..7
     * or still locked falls back to the selected hand.
     */
    private static int resolveActiveHandIndex(ServerPlayer player, boolean leftHand, int requestedHandIndex) {
        if (leftHand) {
            return 0;
        }

        GrabPackModeState.refreshUnlockedModes(player);
        if (requestedHandIndex >= 1 && requestedHandIndex <= MAX_RIGHT_HAND_INDEX && GrabPackModeState.isRightHandModeUnlocked(player, requestedHandIndex)) {
            return requestedHandIndex;
        }
        return GrabPackModeState.getSelectedHand(player);
    }

    /**
     * With no active GrabPack stack no start is recorded, so getPressureCharge stays 0.
     */
    private static void startPressureCharge(ServerPlayer player, long currentTick) {
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (grabPack.m_41619_()) {
            return;
        }
        CompoundTag tag = grabPack.m_41784_();
        tag.m_128356_(PRESSURE_CHARGE_START_TAG, currentTick);
        tag.m_128350_(PRESSURE_CHARGE_VALUE_TAG, 0.0F);
    }

    private static boolean hasPressureChargeStarted(ServerPlayer player) {
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        // Only presence of the start tag counts; its value is not checked.
        return !grabPack.m_41619_() && grabPack.m_41782_() && grabPack.m_41783_().m_128441_(PRESSURE_CHARGE_START_TAG);
    }

    private static void tickPressureCharge(ServerPlayer player, long currentTick) {
        float charge = getPressureCharge(player, currentTick);
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (!grabPack.m_41619_()) {
            grabPack.m_41784_().m_128350_(PRESSURE_CHARGE_VALUE_TAG, charge);
        }
    }

    /**
     * Computes the charge from the stored start tick, not the stored value. Started at tick 200,
     * at tick 235 it gives (235 - 200 - 10) / 50 = 0.5, clamped to 0..1.
     */
    private static float getPressureCharge(ServerPlayer player, long currentTick) {
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (grabPack.m_41619_() || !grabPack.m_41782_() || !grabPack.m_41783_().m_128441_(PRESSURE_CHARGE_START_TAG)) {
            return 0.0F;
        }
        long startedAt = grabPack.m_41783_().m_128454_(PRESSURE_CHARGE_START_TAG);
        long delayed = Math.max(0L, currentTick - startedAt - PRESSURE_START_DELAY_TICKS);
        return Math.max(0.0F, Math.min(1.0F, delayed / (float) PRESSURE_MAX_CHARGE_TICKS));
    }

    /**
     * Removing the start tag is what resets the charge; the value tag is only zeroed.
     */
    private static void clearPressureCharge(ServerPlayer player) {
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (grabPack.m_41619_()) {
            return;
        }
        CompoundTag tag = grabPack.m_41784_();
        tag.m_128473_(PRESSURE_CHARGE_START_TAG);
        tag.m_128350_(PRESSURE_CHARGE_VALUE_TAG, 0.0F);
    }

    /**
     * Radius grows from 1.75 to 4.75 at full charge. Entities are pushed out from the center with
     * strength 0.45 + 1.4 * charge plus a lift of 0.20 + 0.35 * charge. Glass and ice inside the
     * sphere are broken, and the door block checked below is opened.
     */
    private static void applyPressureBlast(ServerPlayer player, Vec3 center, float charge) {
        double radius = 1.75D + charge * 3.0D;
        AABB box = new AABB(center, center).m_82400_(radius);
        int brokenGlass = 0;
        int brokenIce = 0;

        for (Entity target : player.m_9236_().m_6249_(player, box, e -> e.m_6084_() && e.m_6087_())) {
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0);
            Vec3 push = targetPos.m_82546_(center);
            // An entity sitting exactly on the center has no push direction and is skipped.
            if (push.m_82556_() < 1.0E-6D) {
                continue;
            }
            push = push.m_82541_();

            double strength = 0.45D + charge * 1.4D;
            target.m_20256_(target.m_20184_().m_82549_(push.m_82490_(strength)).m_82520_(0.0D, 0.20D + charge * 0.35D, 0.0D));
            target.f_19864_ = true;
        }

        BlockPos centerPos = BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_);
        // Scans a cube of side 2r + 1 and keeps block centers inside the sphere. At full charge r
        // = 5, so 11^3 = 1331 positions are checked.
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos pos = centerPos.m_7918_(x, y, z);
                    if (Vec3.m_82512_(pos).m_82557_(center) > (radius * radius)) {
                        continue;
                    }

                    BlockState state = player.m_9236_().m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }

                    // The blast forces this door open instead of breaking it.
                    if (state.m_60713_(Blocks.f_50166_)) {
                        if (state.m_61138_(DoorBlock.f_52727_) && !state.m_61143_(DoorBlock.f_52727_)) {
                            player.m_9236_().m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, true), 10);
                        }
                        continue;
                    }

                    if (!isBreakablePressureBlock(state)) {
                        continue;
                    }

                    boolean ice = state.m_204336_(BlockTags.f_13047_);
                    if (ice) {
                        brokenIce++;
                    } else {
                        brokenGlass++;
                    }

                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(
                                new BlockParticleOption(ParticleTypes.f_123794_, state),
                                pos.m_123341_() + 0.5D,
                                pos.m_123342_() + 0.5D,
                                pos.m_123343_() + 0.5D,
                                ice ? 20 : 14,
                                0.22D,
                                0.22D,
                                0.22D,
                                ice ? 0.04D : 0.03D
                        );
                    }
                    // The block is replaced with the default state of Blocks.f_50016_ by a direct
                    // state set, after the particles are spawned from its old state.
                    player.m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // At most one sound per category per blast, whatever the count; ice plays lower.
        if (brokenGlass > 0) {
            player.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.0F, 0.9F + player.m_9236_().f_46441_.m_188501_() * 0.2F);
        }
        if (brokenIce > 0) {
            player.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.0F, 0.7F + player.m_9236_().f_46441_.m_188501_() * 0.2F);
        }
    }

    /**
     * Launches the latched entity along the line from the player's eye through its center, keeping
     * 35% of its old velocity. At full charge the push is 2.8 sideways and 0.71 up, scaled by
     * getLaunchPowerScale for physics boxes.
     */
    private static void applyPressureEntityReleaseBlast(ServerPlayer player, Entity target, float charge) {
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0);
        Vec3 away = targetPos.m_82546_(player.m_146892_());
        // If the target center is at the eye, the look direction is used instead, to avoid
        // normalizing a zero vector.
        if (away.m_82556_() < 1.0E-6D) {
            away = player.m_20252_(1.0F);
        }
        away = away.m_82541_();

        double horizontalStrength = 0.55D + charge * 2.25D;
        double verticalStrength = 0.16D + charge * 0.55D;

        if (target instanceof PhysicsBoxEntity box) {
            horizontalStrength *= box.getLaunchPowerScale();
            verticalStrength *= box.getLaunchPowerScale();
        }

        Vec3 launchVelocity = target.m_20184_().m_82490_(0.35D).m_82549_(away.m_82490_(horizontalStrength)).m_82520_(0.0D, verticalStrength, 0.0D);
        target.m_20256_(launchVelocity);
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;
    }

    /**
     * Ice is recognized by block tag; any block whose registry key contains "glass" also counts,
     * which includes all colors and panes of glass.
     */
    private static boolean isBreakablePressureBlock(BlockState state) {
        if (state.m_204336_(BlockTags.f_13047_)) {
            return true;
        }
        String key = String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
        return key.contains("glass");
    }

    // Captures a payload when empty, otherwise tries to apply the stored one.
    private static boolean tryHandleConductiveTransfer(ServerPlayer player, BlockHitResult blockHitResult, HitResult hitResult) {
        // With no GrabPack stack nothing happens and false keeps the hand holding.
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (grabPack.m_41619_()) {
            return false;
        }

        CompoundTag tag = grabPack.m_41784_();
        String payload = tag.m_128461_(CONDUCTIVE_PAYLOAD_TAG);
        // A missing or empty tag counts as "none", so the first transfer is always a capture.
        if (payload == null || payload.isEmpty()) {
            payload = "none";
        }

        if ("none".equals(payload)) {
            String detected = detectConductivePayload(player, blockHitResult, hitResult);
            if (!"none".equals(detected)) {
                tag.m_128359_(CONDUCTIVE_PAYLOAD_TAG, detected);
                playConductiveCaptureFeedback(player, blockHitResult, hitResult, detected);
                return true;
            }
            return false;
        }

        // A payload is used up only when applying it changes something; otherwise it stays stored
        // for another try.
        boolean applied = applyConductivePayload(player, payload, blockHitResult, hitResult);
        if (applied) {
            tag.m_128359_(CONDUCTIVE_PAYLOAD_TAG, "none");
            playConductiveApplyFeedback(player, blockHitResult, hitResult, payload);
        }
        return applied;
    }

    /**
     * For an entity lock a fresh hit result is built from the entity's current state. A dead or
     * missing entity yields null, so detection and applying find nothing.
     */
    private static HitResult getLatchedHitResult(ServerPlayer player, LockedTarget lock) {
        if (lock == null) {
            return null;
        }
        if (lock.entityId >= 0) {
            Entity target = player.m_9236_().m_6815_(lock.entityId);
            return target != null && target.m_6084_() ? new EntityHitResult(target) : null;
        }
        return lock.utilityHitResult;
    }

    private static BlockHitResult getLatchedBlockHit(LockedTarget lock) {
        return lock != null ? lock.utilityHitResult : null;
    }

    /**
     * Precedence is fire, then ice, then electricity. For an entity only the m_6060_ check is
     * used, giving fire or none.
     */
    private static String detectConductivePayload(ServerPlayer player, BlockHitResult blockHitResult, HitResult hitResult) {
        if (hitResult instanceof EntityHitResult entityHitResult) {
            Entity target = entityHitResult.m_82443_();
            if (target.m_6060_()) {
                return "fire";
            }
            return "none";
        }
        if (blockHitResult == null) {
            return "none";
        }

        BlockState blockState = player.m_9236_().m_8055_(blockHitResult.m_82425_());
        if (blockState.m_60713_(Blocks.f_50083_) || blockState.m_60713_(Blocks.f_50084_) || blockState.m_60713_(Blocks.f_50450_) || blockState.m_60713_(Blocks.f_49991_)
                || blockState.m_60713_(Blocks.f_152477_) || blockState.m_60713_(Blocks.f_50683_) || blockState.m_60713_(Blocks.f_50684_)) {
            return "fire";
        }
        if (blockState.m_204336_(BlockTags.f_13047_) || blockState.m_60713_(Blocks.f_50127_) || blockState.m_60713_(Blocks.f_152499_)) {
            return "ice";
        }
        // Puzzle output blocks yield electricity whether or not they are powered.
        if (blockState.m_60734_() instanceof ElectricityOutputBlock) {
            return "electricity";
        }
        if (blockState.m_60713_(Blocks.f_50330_) || blockState.m_60713_(Blocks.f_50174_) || blockState.m_60713_(Blocks.f_50123_)) {
            return "electricity";
        }

        BlockPos pos = blockHitResult.m_82425_();
        // A block yields electricity if it is a signal source sending power in any of the six
        // directions, or if its position receives any signal from its neighbours.
        if (blockState.m_60803_()) {
            for (Direction direction : Direction.values()) {
                if (blockState.m_60746_(player.m_9236_(), pos, direction) > 0 || blockState.m_60775_(player.m_9236_(), pos, direction) > 0) {
                    return "electricity";
                }
            }
        }
        if (player.m_9236_().m_277086_(pos) > 0) {
            return "electricity";
        }
        return "none";
    }

    /**
     * Entity effects: fire calls m_20254_(4); ice raises m_146888_ to at least 120; electricity
     * shoves the target 0.55 along the player's look plus 0.22 up. Block effects follow below.
     */
    private static boolean applyConductivePayload(ServerPlayer player, String payload, BlockHitResult blockHitResult, HitResult hitResult) {
        if (hitResult instanceof EntityHitResult entityHitResult) {
            Entity target = entityHitResult.m_82443_();
            if ("fire".equals(payload)) {
                target.m_20254_(4);
                return true;
            }
            if ("ice".equals(payload)) {
                target.m_146917_(Math.max(target.m_146888_(), 120));
                return true;
            }
            if ("electricity".equals(payload)) {
                Vec3 impulse = player.m_20252_(1.0F).m_82541_().m_82490_(0.55D);
                target.m_20256_(target.m_20184_().m_82549_(impulse).m_82520_(0.0D, 0.22D, 0.0D));
                target.f_19864_ = true;
                return true;
            }
            return false;
        }

        if (blockHitResult == null) {
            return false;
        }

        BlockPos hitPos = blockHitResult.m_82425_();
        BlockState hitState = player.m_9236_().m_8055_(hitPos);
        if ("fire".equals(payload)) {
            // Fire goes in the hit block itself if that is air, otherwise in the cell on the hit
            // face, and only if that cell is air.
            BlockPos target = hitState.m_60795_() ? hitPos : hitPos.m_121945_(blockHitResult.m_82434_());
            if (player.m_9236_().m_8055_(target).m_60795_()) {
                player.m_9236_().m_7731_(target, Blocks.f_50083_.m_49966_(), 3);
                return true;
            }
            return false;
        }
        if ("ice".equals(payload)) {
            // Blocks.f_49990_ at the hit position is replaced in place; otherwise Blocks.f_50449_
            // is placed in the free cell in the same way as fire.
            if (hitState.m_60713_(Blocks.f_49990_)) {
                player.m_9236_().m_7731_(hitPos, Blocks.f_50126_.m_49966_(), 3);
                return true;
            }
            BlockPos target = hitState.m_60795_() ? hitPos : hitPos.m_121945_(blockHitResult.m_82434_());
            if (player.m_9236_().m_8055_(target).m_60795_()) {
                player.m_9236_().m_7731_(target, Blocks.f_50449_.m_49966_(), 3);
                return true;
            }
            return false;
        }
        if ("electricity".equals(payload)) {
            // A puzzle input is powered and its network recomputed. Returning true even when it
            // was already powered means the payload is used up either way.
            if (hitState.m_60734_() instanceof ElectricityInputBlock) {
                if (!hitState.m_61143_(AbstractElectricityPuzzleBlock.POWERED)) {
                    player.m_9236_().m_7731_(hitPos, hitState.m_61124_(AbstractElectricityPuzzleBlock.POWERED, true), 3);
                    ElectricityPuzzleNetwork.recompute((ServerLevel) player.m_9236_(), hitPos);
                }
                return true;
            }
            // Any other block falls back to temporary redstone power, which fails (keeping the
            // payload) when there is nothing to switch.
            return applyTemporaryRedstonePower((ServerLevel) player.m_9236_(), hitPos, hitState);
        }
        return false;
    }

    /**
     * Raises wire to power 15 and sets the two boolean properties true where present. No change
     * means false. Neighbours are notified so the redstone spreads.
     */
    private static boolean applyTemporaryRedstonePower(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState newState = state;
        boolean changed = false;

        if (state.m_60734_() instanceof RedStoneWireBlock && state.m_61143_(RedStoneWireBlock.f_55500_) < 15) {
            newState = newState.m_61124_(RedStoneWireBlock.f_55500_, 15);
            changed = true;
        }
        if (state.m_61138_(BlockStateProperties.f_61448_) && !state.m_61143_(BlockStateProperties.f_61448_)) {
            newState = newState.m_61124_(BlockStateProperties.f_61448_, true);
            changed = true;
        }
        if (state.m_61138_(BlockStateProperties.f_61443_) && !state.m_61143_(BlockStateProperties.f_61443_)) {
            newState = newState.m_61124_(BlockStateProperties.f_61443_, true);
            changed = true;
        }

        if (!changed) {
            return false;
        }

        level.m_7731_(pos, newState, 3);
        level.m_46672_(pos, newState.m_60734_());

        // Keyed by dimension id and packed position, so the same coordinates in two dimensions are
        // tracked apart.
        String key = level.m_46472_().m_135782_().toString() + "|" + pos.m_121878_();
        ForcedRedstoneState forced = FORCED_REDSTONE.get(key);
        long expiresAt = level.m_46467_() + CONDUCTIVE_REDSTONE_DURATION_TICKS;
        if (forced == null) {
            FORCED_REDSTONE.put(key, new ForcedRedstoneState(level.m_46472_().m_135782_().toString(), pos.m_7949_(), expiresAt));
        } else {
            // Reapplying keeps the later expiry. Applied at tick 1000 it expires at 1200;
            // reapplied at 1100 it expires at 1300.
            forced.expiresAtTick = Math.max(forced.expiresAtTick, expiresAt);
        }
        return true;
    }

    /**
     * Checks, in order: active stack, ammo, then the 8-tick fire cooldown. Only after all pass are
     * a round spent and the cooldown tick stored.
     */
    private static void fireFlareShot(ServerPlayer player) {
        long currentTick = player.m_9236_().m_46467_();
        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (grabPack.m_41619_()) {
            return;
        }
        int ammo = getFlareAmmo(grabPack, currentTick);
        if (ammo <= 0) {
            return;
        }
        long lastFlareTick = player.getPersistentData().m_128454_(LAST_FLARE_TICK_TAG);
        if (currentTick - lastFlareTick < FLARE_COOLDOWN_TICKS) {
            return;
        }
        player.getPersistentData().m_128356_(LAST_FLARE_TICK_TAG, currentTick);
        setFlareAmmo(grabPack, ammo - 1, currentTick);

        SmallFireball flare = new SmallFireball(player.m_9236_(), player, 0.0D, 0.0D, 0.0D);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 up = player.m_20289_(1.0F);
        // The right vector is the cross product of look and m_20289_. When the two are nearly
        // parallel it falls back to the +X axis instead of normalizing a near-zero vector.
        Vec3 right = look.m_82537_(up);
        if (right.m_82556_() > 1.0E-5D) {
            right = right.m_82541_();
        } else {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        }
        // Spawn point offset to the right hand, slightly ahead and below the eyes.
        Vec3 muzzle = eye.m_82549_(look.m_82490_(0.52D)).m_82549_(right.m_82490_(0.58D)).m_82520_(0.0D, -0.31D, 0.0D);
        flare.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        flare.getPersistentData().m_128379_(FlareEvents.FLARE_PROJECTILE_TAG, true);
        flare.m_20242_(true);
        flare.m_20254_(30);
        flare.m_37251_(player, player.m_146909_() - 1.5F, player.m_146908_(), 0.0F, 2.35F, 0.0F);

        // Only a flare that was added to the level is handed to FlareEvents for tracking; the fire
        // sound plays either way.
        if (player.m_9236_().m_7967_(flare)) {
            FlareEvents.trackFlare(flare);
        }

        playFlareFireSound(player);
    }

    /**
     * A missing tag means a full magazine, and values are clamped to 0..5. At zero, the first call
     * starts the reload clock; once 44 ticks have passed the call refills to 5. Emptied at tick
     * 500, it returns 0 at 543 and 5 at 544.
     */
    private static int getFlareAmmo(ItemStack grabPack, long currentTick) {
        CompoundTag tag = grabPack.m_41784_();
        int ammo = Math.max(0, Math.min(FLARE_MAX_AMMO, tag.m_128441_(FLARE_AMMO_TAG) ? tag.m_128451_(FLARE_AMMO_TAG) : FLARE_MAX_AMMO));
        if (ammo > 0) {
            tag.m_128405_(FLARE_AMMO_TAG, ammo);
            tag.m_128473_(FLARE_RELOAD_START_TICK_TAG);
            return ammo;
        }
        if (!tag.m_128441_(FLARE_RELOAD_START_TICK_TAG)) {
            tag.m_128356_(FLARE_RELOAD_START_TICK_TAG, currentTick);
            return 0;
        }
        long reloadStartTick = tag.m_128454_(FLARE_RELOAD_START_TICK_TAG);
        long ticksPassed = Math.max(0L, currentTick - reloadStartTick);
        if (ticksPassed >= FLARE_RELOAD_TOTAL_TICKS) {
            tag.m_128405_(FLARE_AMMO_TAG, FLARE_MAX_AMMO);
            tag.m_128473_(FLARE_RELOAD_START_TICK_TAG);
            return FLARE_MAX_AMMO;
        }
        return 0;
    }

    /**
     * Reaching zero starts the reload clock at the current tick; any nonzero amount clears it.
     */
    private static void setFlareAmmo(ItemStack grabPack, int ammo, long currentTick) {
        CompoundTag tag = grabPack.m_41784_();
        int normalized = Math.max(0, Math.min(FLARE_MAX_AMMO, ammo));
        tag.m_128405_(FLARE_AMMO_TAG, normalized);
        if (normalized >= FLARE_MAX_AMMO) {
            tag.m_128473_(FLARE_RELOAD_START_TICK_TAG);
        } else if (normalized == 0) {
            tag.m_128356_(FLARE_RELOAD_START_TICK_TAG, currentTick);
        } else {
            tag.m_128473_(FLARE_RELOAD_START_TICK_TAG);
        }
    }

    private static boolean canHitEntity(Entity entity) {
        // Excludes entities for which m_5833_ is true, and requires m_6087_.
        return !entity.m_5833_() && entity.m_6087_();
    }

    /**
     * Cables from a puzzle output block are routed through matching towers. Any other cable is a
     * straight segment from the eye to the target, where the nearest entity or solid block becomes
     * the collision the client is told about.
     */
    private static void updateCableCollisionState(ServerPlayer player, boolean leftHand, LockedTarget currentLock) {
        if (currentLock.blockPos != null) {
            BlockState sourceState = player.m_9236_().m_8055_(currentLock.blockPos);
            if (sourceState.m_60734_() instanceof ElectricityOutputBlock) {
                TraceResult puzzleTrace = tracePuzzleCable(player, currentLock);
                if (puzzleTrace == null) {
                    GrabPackModeState.clearCableCollision(player, leftHand);
                } else if (puzzleTrace.hitEntity != null) {
                    GrabPackModeState.setCableCollisionEntity(player, leftHand, puzzleTrace.hitEntity.m_19879_(), puzzleTrace.hitPoint);
                } else if (puzzleTrace.hitBlock != null) {
                    // Powering runs before recording the collision block, so an input crossed by a
                    // charged conductive cable switches on in the same update.
                    maybePowerInputByCollision(player, currentLock, puzzleTrace.hitBlock);
                    GrabPackModeState.setCableCollisionBlock(player, leftHand, puzzleTrace.hitBlock);
                } else {
                    GrabPackModeState.clearCableCollision(player, leftHand);
                }
                return;
            }
        }

        Vec3 start = player.m_146892_();
        Vec3 end = resolveTargetPosition(player, currentLock);
        if (end == null) {
            GrabPackModeState.clearCableCollision(player, leftHand);
            return;
        }

        CableBlockTrace cableBlockTrace = clipCableBlocks(player.m_9236_(), player, start, end);
        BlockHitResult blockHit = cableBlockTrace.hitResult;
        // Infinity when the cable is clear, so any entity on the segment then counts as nearer.
        double blockDistanceSq = Double.POSITIVE_INFINITY;
        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            blockDistanceSq = start.m_82557_(blockHit.m_82450_());
        }

        AABB searchBox = new AABB(start, end).m_82400_(0.30D);
        // The latched entity is excluded, otherwise the cable would always collide with its own
        // target.
        Entity excludedEntity = currentLock.entityId >= 0 ? player.m_9236_().m_6815_(currentLock.entityId) : null;
        EntityHitResult entityHit = findPreciseEntityHit(player.m_9236_(), player, start, end, searchBox, excludedEntity);
        if (entityHit != null) {
            double entityDistSq = start.m_82557_(entityHit.m_82450_());
            // On equal distance the entity wins over the block.
            if (entityDistSq <= blockDistanceSq) {
                GrabPackModeState.setCableCollisionEntity(player, leftHand, entityHit.m_82443_().m_19879_(), entityHit.m_82450_());
                return;
            }
        }

        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            maybePowerInputByCollision(player, currentLock, blockHit.m_82425_());
            GrabPackModeState.setCableCollisionBlock(player, leftHand, blockHit.m_82425_());
            return;
        }

        GrabPackModeState.clearCableCollision(player, leftHand);
    }

    // Physics boxes are tested against their rotated box instead of their axis-aligned bounds.
    private static EntityHitResult findPreciseEntityHit(Level level, ServerPlayer player, Vec3 start, Vec3 end, AABB searchBox, Entity excludedEntity) {
        EntityHitResult vanillaHit = ProjectileUtil.m_37304_(level, player, start, end, searchBox, entity -> canHitEntity(entity) && entity != excludedEntity && !(entity instanceof PhysicsBoxEntity));
        PhysicsBoxEntity bestBox = null;
        Vec3 bestBoxHit = null;
        double bestBoxDistanceSq = Double.POSITIVE_INFINITY;

        for (PhysicsBoxEntity candidate : level.m_6443_(PhysicsBoxEntity.class, searchBox, entity -> canHitEntity(entity) && entity != excludedEntity)) {
            Vec3 hitPoint = candidate.clipRotatedBox(start, end);
            if (hitPoint == null) {
                continue;
            }
            double distanceSq = start.m_82557_(hitPoint);
            if (distanceSq < bestBoxDistanceSq) {
                bestBoxDistanceSq = distanceSq;
                bestBox = candidate;
                bestBoxHit = hitPoint;
            }
        }

        if (bestBox == null) {
            return vanillaHit;
        }
        if (vanillaHit == null || start.m_82557_(vanillaHit.m_82450_()) > bestBoxDistanceSq) {
            return new EntityHitResult(bestBox, bestBoxHit);
        }
        return vanillaHit;
    }

    // Routes a puzzle cable from its output block through towers of the same group toward the player.
    private static TraceResult tracePuzzleCable(ServerPlayer player, LockedTarget currentLock) {
        Vec3 finalTarget = player.m_146892_();
        Vec3 current = Vec3.m_82512_(currentLock.blockPos);
        List<BlockPos> anchors = currentLock.bendAnchors;

        int anchorIndex = 0;
        while (anchorIndex < anchors.size()) {
            BlockPos anchor = anchors.get(anchorIndex);
            if (!isValidPuzzleTower(player, currentLock, anchor)) {
                // Removing an element shifts the list, so the index stays put in that case.
                anchors.remove(anchorIndex);
                continue;
            }
            current = Vec3.m_82512_(anchor);
            anchorIndex++;
        }

        for (int step = 0; step < MAX_PUZZLE_TURNS; step++) {
            CableBlockTrace segmentTrace = clipCableBlocks(player.m_9236_(), player, current, finalTarget);
            BlockHitResult blockHit = segmentTrace.hitResult;
            if (blockHit == null || blockHit.m_6662_() == HitResult.Type.MISS) {
                return TraceResult.miss();
            }

            BlockPos hitPos = blockHit.m_82425_();
            if (!isValidPuzzleTower(player, currentLock, hitPos)) {
                return TraceResult.hitBlock(hitPos, blockHit.m_82450_());
            }

            // The newest anchor is not added again when the trace hits it a second time in a row.
            if (anchors.isEmpty() || !anchors.get(anchors.size() - 1).equals(hitPos)) {
                anchors.add(hitPos.m_7949_());
            }
            current = Vec3.m_82512_(hitPos);
        }

        // After 12 towers without reaching the player the trace gives up and clears the collision.
        return TraceResult.miss();
    }

    /**
     * A negative group never matches, so towers and outputs without a group never link.
     */
    private static boolean isValidPuzzleTower(ServerPlayer player, LockedTarget currentLock, BlockPos hitPos) {
        BlockState hitState = player.m_9236_().m_8055_(hitPos);
        if (!(hitState.m_60734_() instanceof ElectricityTowerBlock)) {
            return false;
        }

        int sourceGroup = PuzzleLinkData.get((ServerLevel) player.m_9236_()).getGroup(currentLock.blockPos.m_121878_());
        int towerGroup = PuzzleLinkData.get((ServerLevel) player.m_9236_()).getGroup(hitPos.m_121878_());
        return sourceGroup >= 0 && sourceGroup == towerGroup;
    }

    private static Vec3 resolveTargetPosition(ServerPlayer player, LockedTarget currentLock) {
        if (currentLock.entityId >= 0) {
            Entity target = player.m_9236_().m_6815_(currentLock.entityId);
            if (target != null && target.m_6084_()) {
                return target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5D, 0.0);
            }
            return null;
        }
        return currentLock.position;
    }

    /**
     * An unusable lock is cleared completely (released, cable cleared, client told) without a
     * sound, and null is returned.
     */
    private static LockedTarget sanitizeLock(ServerPlayer player, Map<UUID, LockedTarget> locks, boolean leftHand, int requestedHandIndex) {
        LockedTarget currentLock = locks.get(player.m_20148_());
        if (currentLock == null) {
            return null;
        }
        if (isLockStillUsable(player, currentLock, leftHand, requestedHandIndex)) {
            return currentLock;
        }
        clearLatchedHandState(player, locks, leftHand, false);
        return null;
    }

    /**
     * Checks in order: same hand, pack active, right mode still unlocked for the lock's own index,
     * entity alive and not the player. For blocks: not air, and either one of the interactive
     * types, an output block, or a block with a non-empty collision shape for the player.
     */
    private static boolean isLockStillUsable(ServerPlayer player, LockedTarget currentLock, boolean leftHand, int requestedHandIndex) {
        if (currentLock == null || currentLock.leftHand != leftHand) {
            return false;
        }
        if (!GrabPackModeState.isGrabPackActive(player)) {
            return false;
        }
        if (!leftHand && !GrabPackModeState.isRightHandModeUnlocked(player, currentLock.handIndex)) {
            return false;
        }

        if (currentLock.entityId >= 0) {
            Entity entity = player.m_9236_().m_6815_(currentLock.entityId);
            return entity != null && entity.m_6084_() && entity != player;
        }

        if (currentLock.blockPos == null) {
            return false;
        }

        BlockState state = player.m_9236_().m_8055_(currentLock.blockPos);
        if (state.m_60795_()) {
            return false;
        }
        if (state.m_60734_() instanceof HandScannerBlock
                || state.m_60734_() instanceof BatterySocketBlock
                || state.m_60734_() instanceof ReinforcedDoorBlock
                || state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof TrapDoorBlock
                || state.m_60734_() instanceof LeverBlock
                || state.m_60734_() instanceof ButtonBlock) {
            return true;
        }
        if (state.m_60734_() instanceof ElectricityOutputBlock) {
            return true;
        }
        return !state.m_60742_(player.m_9236_(), currentLock.blockPos, CollisionContext.m_82750_(player)).m_83281_();
    }

    /**
     * Powers a puzzle input only for a conductive lock on a powered output block whose hand has
     * arrived, and only when the input shares the output's group.
     */
    private static void maybePowerInputByCollision(ServerPlayer player, LockedTarget currentLock, BlockPos collisionPos) {
        if (currentLock == null || currentLock.blockPos == null) {
            return;
        }
        if (!currentLock.conductiveLink) {
            return;
        }
        BlockState sourceState = player.m_9236_().m_8055_(currentLock.blockPos);
        if (!(sourceState.m_60734_() instanceof ElectricityOutputBlock)) {
            return;
        }
        if (!sourceState.m_61143_(AbstractElectricityPuzzleBlock.POWERED)) {
            return;
        }
        if (!currentLock.hasArrived(player.m_9236_().m_46467_())) {
            return;
        }
        BlockState hitState = player.m_9236_().m_8055_(collisionPos);
        if (!(hitState.m_60734_() instanceof ElectricityInputBlock)) {
            return;
        }
        int sourceGroup = PuzzleLinkData.get((ServerLevel) player.m_9236_()).getGroup(currentLock.blockPos.m_121878_());
        int inputGroup = PuzzleLinkData.get((ServerLevel) player.m_9236_()).getGroup(collisionPos.m_121878_());
        if (sourceGroup < 0 || sourceGroup != inputGroup) {
            return;
        }
        // An input already powered is still recorded, so releaseLock will switch it off later.
        if (hitState.m_61143_(AbstractElectricityPuzzleBlock.POWERED)) {
            currentLock.inputPoweredByCollision = collisionPos.m_7949_();
            return;
        }
        player.m_9236_().m_7731_(collisionPos, hitState.m_61124_(AbstractElectricityPuzzleBlock.POWERED, true), 3);
        player.m_9236_().m_5594_(null, collisionPos, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.3F, 1.55F);
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_175830_, collisionPos.m_123341_() + 0.5D, collisionPos.m_123342_() + 0.7D, collisionPos.m_123343_() + 0.5D, 7, 0.18D, 0.18D, 0.18D, 0.01D);
        ElectricityPuzzleNetwork.recompute((ServerLevel) player.m_9236_(), collisionPos);
        // Only one input is remembered per lock; a later one replaces the earlier record without
        // unpowering it.
        currentLock.inputPoweredByCollision = collisionPos.m_7949_();
    }

    // Traces the cable through pass-through blocks such as cobwebs, counting the cobwebs crossed.
    private static CableBlockTrace clipCableBlocks(Level level, Entity traceEntity, Vec3 start, Vec3 end) {
        // A set, so a cobweb crossed twice on one path counts once toward the travel penalty.
        Set<BlockPos> passedCobwebs = new HashSet<>();
        Vec3 currentStart = start;
        Vec3 travel = end.m_82546_(start);
        // Fixed once from the whole path, so every miss result returned carries the same side.
        Direction finalMissDirection = Direction.m_122366_(travel.f_82479_, travel.f_82480_, travel.f_82481_);

        for (int i = 0; i < MAX_CABLE_TRACE_STEPS; i++) {
            BlockHitResult hit = level.m_45547_(new ClipContext(
                    currentStart,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    traceEntity
            ));

            if (hit.m_6662_() == HitResult.Type.MISS) {
                // A clear path ends in the result built by createMissHit at the end point.
                return new CableBlockTrace(createMissHit(currentStart, end, finalMissDirection), passedCobwebs.size());
            }

            BlockPos hitPos = hit.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);
            if (hitState.m_60713_(Blocks.f_50033_)) {
                passedCobwebs.add(hitPos.m_7949_());
            }
            if (!shouldCablePassThrough(level, hitPos, hitState)) {
                return new CableBlockTrace(hit, passedCobwebs.size());
            }

            Vec3 remaining = end.m_82546_(hit.m_82450_());
            // If the pass-through block reaches within 0.08 of the end there is nothing left to
            // trace, so the loop stops.
            if (remaining.m_82556_() <= (CABLE_TRACE_EPSILON * CABLE_TRACE_EPSILON)) {
                break;
            }

            currentStart = hit.m_82450_().m_82549_(remaining.m_82541_().m_82490_(CABLE_TRACE_EPSILON));
        }

        // Also reached when all 64 steps pass through blocks; the result is built at the end point
        // like a clear path.
        return new CableBlockTrace(BlockHitResult.m_82426_(
                end,
                finalMissDirection,
                BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_)
        ), passedCobwebs.size());
    }

    /**
     * Cobwebs pass explicitly; any other block passes only when its collision shape for
     * CollisionContext.m_82749_() is empty.
     */
    private static boolean shouldCablePassThrough(Level level, BlockPos pos, BlockState state) {
        if (state.m_60713_(Blocks.f_50033_)) {
            return true;
        }
        return state.m_60742_(level, pos, CollisionContext.m_82749_()).m_83281_();
    }

    private static BlockHitResult createMissHit(Vec3 start, Vec3 end) {
        Vec3 travel = end.m_82546_(start);
        Direction direction = Direction.m_122366_(travel.f_82479_, travel.f_82480_, travel.f_82481_);
        return createMissHit(start, end, direction);
    }

    private static BlockHitResult createMissHit(Vec3 start, Vec3 end, Direction direction) {
        return BlockHitResult.m_82426_(end, direction, BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_));
    }

    /**
     * All GrabPack sounds play at the player's position with a null player argument, so the player
     * who caused them hears them too.
     */
    private static void playLaunchSound(ServerPlayer player) {
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                ModSounds.GRABPACK_LAUNCH.get(),
                SoundSource.MASTER,
                1.35F,
                1.0F
        );
    }

    private static void playRetractSound(ServerPlayer player) {
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                ModSounds.GRABPACK_RETRACT.get(),
                SoundSource.MASTER,
                1.35F,
                1.0F
        );
    }

    private static void playPullArmSound(ServerPlayer player) {
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11744_,
                SoundSource.MASTER,
                0.85F,
                1.15F
        );
    }

    private static void playFlareFireSound(ServerPlayer player) {
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                ModSounds.FLARE_FIRE.get(),
                SoundSource.MASTER,
                1.25F,
                1.0F
        );
    }

    private static void playPurpleBoostSound(ServerPlayer player) {
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                ModSounds.PURPLE_BOOST.get(),
                SoundSource.MASTER,
                1.20F,
                1.0F
        );
    }

    /**
     * Accepts a hit only when the player's m_20188_ minus the hit Y is between -0.35 and 7.5,
     * m_146909_ is not below -2, and the hit lies within 24 blocks of the eye. A floor 1.6 below
     * and 10 blocks ahead passes.
     */
    private static boolean shouldTriggerPurpleGroundBoost(ServerPlayer player, BlockHitResult blockHitResult) {
        if (blockHitResult == null) {
            return false;
        }

        double blockHeightBelowPlayer = player.m_20188_() - blockHitResult.m_82450_().f_82480_;
        boolean groundBelowPlayer = blockHeightBelowPlayer >= -0.35D && blockHeightBelowPlayer <= 7.5D;
        if (!groundBelowPlayer) {
            return false;
        }

        if (player.m_146909_() < -2.0F) {
            return false;
        }

        double maxTargetDistanceSq = 24.0D * 24.0D;
        return player.m_146892_().m_82557_(blockHitResult.m_82450_()) <= maxTargetDistanceSq;
    }

    private static void playPressureChargeFeedback(ServerPlayer player, LockedTarget lock, long currentTick) {
        // Only every fourth tick.
        if ((currentTick & 3L) != 0L) {
            return;
        }

        ItemStack grabPack = GrabPackModeState.getActiveGrabPackStack(player);
        if (grabPack.m_41619_() || !grabPack.m_41782_() || !grabPack.m_41783_().m_128441_(PRESSURE_CHARGE_START_TAG)) {
            return;
        }
        long chargeStart = grabPack.m_41783_().m_128454_(PRESSURE_CHARGE_START_TAG);
        // No feedback during the 10-tick delay, matching the time getPressureCharge stays at 0.
        if (currentTick - chargeStart < PRESSURE_START_DELAY_TICKS) {
            return;
        }
        // Falls back from the entity's center to the stored position, then to the player's eye, so
        // feedback always has a place.
        Vec3 feedbackPos = resolveTargetPosition(player, lock);
        if (feedbackPos == null) {
            feedbackPos = lock.position;
        }
        if (feedbackPos == null) {
            feedbackPos = player.m_146892_();
        }

        float charge = getPressureCharge(player, currentTick);
        // Pitch rises from 0.75 to 1.30 and volume from 0.10 to 0.18 as the charge fills.
        float pitch = 0.75F + charge * 0.55F;
        player.m_9236_().m_6263_(null, feedbackPos.f_82479_, feedbackPos.f_82480_, feedbackPos.f_82481_, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.10F + charge * 0.08F, pitch);
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123796_, feedbackPos.f_82479_, feedbackPos.f_82480_, feedbackPos.f_82481_, 2, 0.08D, 0.08D, 0.08D, 0.003D + charge * 0.01D);
        }
    }

    private static void playConductiveCaptureFeedback(ServerPlayer player, BlockHitResult blockHitResult, HitResult hitResult, String payload) {
        Vec3 pos = resolveFeedbackOrigin(player, blockHitResult, hitResult);
        player.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.35F, feedbackPitchForPayload(payload));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            if ("electricity".equals(payload)) {
                serverLevel.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.12D, 0.12D, 0.12D, 0.02D);
            } else if ("fire".equals(payload)) {
                serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 6, 0.08D, 0.08D, 0.08D, 0.01D);
            } else if ("ice".equals(payload)) {
                serverLevel.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 6, 0.1D, 0.1D, 0.1D, 0.01D);
            }
        }
    }

    /**
     * Uses a different sound from capture, and plays 0.08 higher in pitch for the same payload.
     */
    private static void playConductiveApplyFeedback(ServerPlayer player, BlockHitResult blockHitResult, HitResult hitResult, String payload) {
        Vec3 pos = resolveFeedbackOrigin(player, blockHitResult, hitResult);
        player.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.4F, feedbackPitchForPayload(payload) + 0.08F);
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            if ("electricity".equals(payload)) {
                serverLevel.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 12, 0.14D, 0.14D, 0.14D, 0.03D);
            } else if ("fire".equals(payload)) {
                serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.10D, 0.10D, 0.10D, 0.02D);
            } else if ("ice".equals(payload)) {
                serverLevel.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.12D, 0.12D, 0.12D, 0.01D);
            }
        }
    }

    private static Vec3 resolveFeedbackOrigin(ServerPlayer player, BlockHitResult blockHitResult, HitResult hitResult) {
        if (hitResult instanceof EntityHitResult entityHitResult) {
            Entity target = entityHitResult.m_82443_();
            return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        }
        if (blockHitResult != null) {
            return blockHitResult.m_82450_();
        }
        return player.m_146892_();
    }

    /**
     * Any unknown payload, including "none", plays at pitch 1.0.
     */
    private static float feedbackPitchForPayload(String payload) {
        return switch (payload) {
            case "electricity" -> 1.2F;
            case "fire" -> 0.95F;
            case "ice" -> 0.75F;
            default -> 1.0F;
        };
    }

    /**
     * Keeps 35% of horizontal speed and adds 0.44 along the look flattened onto the horizontal.
     * Vertical speed becomes at least 1.18. Looking straight up, the flattened vector is zero and
     * left unnormalized, so only the vertical boost applies.
     */
    private static void applyPurpleGroundBoost(ServerPlayer player) {
        Vec3 look = player.m_20252_(1.0F);
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() > 1.0E-6D) {
            horizontal = horizontal.m_82541_();
        }
        Vec3 current = player.m_20184_();
        Vec3 boosted = new Vec3(
                current.f_82479_ * 0.35D + horizontal.f_82479_ * PURPLE_GROUND_BOOST_FORWARD,
                Math.max(current.f_82480_, PURPLE_GROUND_BOOST_VERTICAL),
                current.f_82481_ * 0.35D + horizontal.f_82481_ * PURPLE_GROUND_BOOST_FORWARD
        );
        player.m_20256_(boosted);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
    }

    /**
     * Doors are toggled through the door's own method, and trapdoors by flipping their property
     * directly with flag 10. Other allowed blocks go through normal block use with the main hand;
     * the m_19077_ value of that result decides whether the hand retracts.
     */
    private static boolean tryInteractWithUtilityBlock(ServerPlayer player, BlockHitResult blockHitResult) {
        if (blockHitResult == null) {
            return false;
        }
        BlockPos pos = blockHitResult.m_82425_();
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!(state.m_60734_() instanceof DoorBlock)
                && !(state.m_60734_() instanceof ReinforcedDoorBlock)
                && !(state.m_60734_() instanceof BatterySocketBlock)
                && !(state.m_60734_() instanceof TrapDoorBlock)
                && !(state.m_60734_() instanceof LeverBlock)
                && !(state.m_60734_() instanceof ButtonBlock)) {
            return false;
        }
        if (state.m_60734_() instanceof DoorBlock door && state.m_61138_(DoorBlock.f_52727_)) {
            door.m_153165_(player, player.m_9236_(), state, pos, !state.m_61143_(DoorBlock.f_52727_));
            return true;
        }
        if (state.m_60734_() instanceof TrapDoorBlock && state.m_61138_(BlockStateProperties.f_61446_)) {
            player.m_9236_().m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, !state.m_61143_(BlockStateProperties.f_61446_)), 10);
            return true;
        }
        InteractionResult result = state.m_60664_(player.m_9236_(), player, InteractionHand.MAIN_HAND, blockHitResult);
        return result.m_19077_();
    }

    /**
     * A wrong hand makes the scanner reject and returns false, keeping the lock; tickLatchedHand
     * then retracts it. Otherwise the result of beginScanning is returned.
     */
    private static boolean tryTickHandScanner(ServerPlayer player, LockedTarget currentLock, boolean leftHand, int requestedHandIndex) {
        if (currentLock.utilityHitResult == null) {
            return false;
        }
        BlockPos pos = currentLock.utilityHitResult.m_82425_();
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!(state.m_60734_() instanceof HandScannerBlock)) {
            return false;
        }
        if (!(player.m_9236_().m_7702_(pos) instanceof HandScannerBlockEntity scanner)) {
            return false;
        }

        HandScannerBlock scannerBlock = (HandScannerBlock) state.m_60734_();
        if (!matchesScannerHand(scannerBlock.getRequiredHand(), leftHand, requestedHandIndex)) {
            scanner.rejectScan();
            return false;
        }

        return scanner.beginScanning();
    }

    /**
     * Called per player from outside. It fires an armed right-hand ground boost as soon as the
     * hand arrives, even if no hold packet comes, then clears the right latch.
     */
    public static void tickPurpleAutoImpact(ServerPlayer player) {
        if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
            return;
        }
        LockedTarget lock = RIGHT_LOCKS.get(player.m_20148_());
        if (lock == null || !lock.purpleGroundBoostArmed) {
            return;
        }
        long currentTick = player.m_9236_().m_46467_();
        if (!lock.hasArrived(currentTick)) {
            return;
        }
        applyPurpleGroundBoost(player);
        playPurpleBoostSound(player);
        LockedTarget released = RIGHT_LOCKS.remove(player.m_20148_());
        releaseLock(player, released);
        playRetractSound(player);
        GrabPackModeState.clearCableCollision(player, false);
        ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(false, false, -1, 0.0, 0.0, 0.0));
    }

    /**
     * Must be called for each server level. It reverts only entries from this level's dimension
     * whose expiry has passed, and removes each handled entry even when nothing needed switching
     * off.
     */
    public static void tickConductiveRedstone(ServerLevel level) {
        long now = level.m_46467_();
        Iterator<Map.Entry<String, ForcedRedstoneState>> iterator = FORCED_REDSTONE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ForcedRedstoneState> entry = iterator.next();
            ForcedRedstoneState state = entry.getValue();
            if (!state.levelId.equals(level.m_46472_().m_135782_().toString())) {
                continue;
            }
            if (now < state.expiresAtTick) {
                continue;
            }

            BlockState current = level.m_8055_(state.pos);
            BlockState reverted = current;
            boolean changed = false;
            // Expired wire is set to power 0, whatever power it had before it was forced.
            if (current.m_60734_() instanceof RedStoneWireBlock && current.m_61143_(RedStoneWireBlock.f_55500_) > 0) {
                reverted = reverted.m_61124_(RedStoneWireBlock.f_55500_, 0);
                changed = true;
            }
            if (reverted.m_61138_(BlockStateProperties.f_61448_) && reverted.m_61143_(BlockStateProperties.f_61448_)) {
                reverted = reverted.m_61124_(BlockStateProperties.f_61448_, false);
                changed = true;
            }
            if (reverted.m_61138_(BlockStateProperties.f_61443_) && reverted.m_61143_(BlockStateProperties.f_61443_)) {
                reverted = reverted.m_61124_(BlockStateProperties.f_61443_, false);
                changed = true;
            }
            if (changed) {
                level.m_7731_(state.pos, reverted, 3);
                level.m_46672_(state.pos, reverted.m_60734_());
            }
            iterator.remove();
        }
    }

    /**
     * With the pack inactive both hands are cleared silently; otherwise each hand is checked, and
     * only scanner locks are advanced.
     */
    public static void tickLatchedHands(ServerPlayer player) {
        if (!GrabPackModeState.isGrabPackActive(player)) {
            clearLatchedHandState(player, LEFT_LOCKS, true, false);
            clearLatchedHandState(player, RIGHT_LOCKS, false, false);
            return;
        }
        tickLatchedHand(player, LEFT_LOCKS, true);
        tickLatchedHand(player, RIGHT_LOCKS, false);
    }

    /**
     * The right hand is sanitized against the selected index, but the scanner match uses the
     * lock's own handIndex from launch time.
     */
    private static void tickLatchedHand(ServerPlayer player, Map<UUID, LockedTarget> locks, boolean leftHand) {
        int requestedHandIndex = leftHand ? 0 : GrabPackModeState.getSelectedHand(player);
        LockedTarget lock = sanitizeLock(player, locks, leftHand, requestedHandIndex);
        if (lock == null || !isHandScannerLock(player, lock)) {
            return;
        }
        long currentTick = player.m_9236_().m_46467_();
        if (!lock.hasArrived(currentTick)) {
            return;
        }

        BlockState state = player.m_9236_().m_8055_(lock.blockPos);
        if (!(state.m_60734_() instanceof HandScannerBlock)) {
            // A scanner block or entity that has disappeared retracts silently; a rejection or a
            // finished verification retracts with sound.
            retractLock(player, locks, leftHand, false);
            return;
        }
        if (!(player.m_9236_().m_7702_(lock.blockPos) instanceof HandScannerBlockEntity scanner)) {
            retractLock(player, locks, leftHand, false);
            return;
        }

        HandScannerBlock scannerBlock = (HandScannerBlock) state.m_60734_();
        if (!matchesScannerHand(scannerBlock.getRequiredHand(), lock.leftHand, lock.handIndex)) {
            scanner.rejectScan();
            retractLock(player, locks, leftHand, true);
            return;
        }

        if (player.m_9236_().m_8055_(lock.blockPos).m_61143_(HandScannerBlock.VERIFIED)) {
            retractLock(player, locks, leftHand, true);
            return;
        }

        // Called on every tick while a scan is pending.
        scanner.beginScanning();
    }

    /**
     * A BLUE scanner takes only the left hand, an OMNI scanner only right index 5, and every other
     * requirement only right index 1.
     */
    private static boolean matchesScannerHand(HandScannerBlock.RequiredHand requiredHand, boolean leftHand, int selectedHand) {
        if (requiredHand == HandScannerBlock.RequiredHand.BLUE) {
            return leftHand;
        }
        if (requiredHand == HandScannerBlock.RequiredHand.OMNI) {
            return !leftHand && selectedHand == 5;
        }
        return !leftHand && selectedHand == 1;
    }

    private static boolean isHandScannerBlock(BlockState state) {
        return state.m_60734_() instanceof HandScannerBlock;
    }

    private static boolean isHandScannerLock(ServerPlayer player, LockedTarget lock) {
        return lock != null && lock.kind == LockedTargetKind.SCANNER && lock.blockPos != null && lock.utilityHitResult != null
                && isHandScannerBlock(player.m_9236_().m_8055_(lock.blockPos));
    }

    private static boolean isImmediateUtilityLock(ServerPlayer player, LockedTarget lock) {
        if (lock == null || lock.kind != LockedTargetKind.UTILITY || lock.utilityHitResult == null || lock.blockPos == null) {
            return false;
        }
        BlockState state = player.m_9236_().m_8055_(lock.blockPos);
        return state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof ReinforcedDoorBlock
                || state.m_60734_() instanceof BatterySocketBlock
                || state.m_60734_() instanceof TrapDoorBlock
                || state.m_60734_() instanceof LeverBlock
                || state.m_60734_() instanceof ButtonBlock
                || state.m_60734_() instanceof HandScannerBlock;
    }

    /**
     * True only when the lock's block has a scanner block entity that reports it is still
     * scanning.
     */
    private static boolean isScannerStillScanning(ServerPlayer player, LockedTarget lock) {
        if (lock == null || lock.blockPos == null) {
            return false;
        }
        if (!(player.m_9236_().m_7702_(lock.blockPos) instanceof HandScannerBlockEntity scanner)) {
            return false;
        }
        return scanner.isScanning();
    }

    private static LockedTargetKind classifyBlockLock(BlockState state, boolean rightPressureBurst, boolean rightConductive, boolean purpleGroundBoost) {
        if (purpleGroundBoost) {
            return LockedTargetKind.PURPLE_BOOST;
        }
        if (state.m_60734_() instanceof HandScannerBlock) {
            return LockedTargetKind.SCANNER;
        }
        if (rightConductive) {
            return LockedTargetKind.CONDUCTIVE;
        }
        if (rightPressureBurst) {
            return LockedTargetKind.PRESSURE;
        }
        if (state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof ReinforcedDoorBlock
                || state.m_60734_() instanceof BatterySocketBlock
                || state.m_60734_() instanceof TrapDoorBlock
                || state.m_60734_() instanceof LeverBlock
                || state.m_60734_() instanceof ButtonBlock) {
            return LockedTargetKind.UTILITY;
        }
        return LockedTargetKind.PULL;
    }

    private static boolean isSameTarget(LockedTarget lock, HitResult hitResult) {
        if (lock == null || hitResult == null || hitResult.m_6662_() == HitResult.Type.MISS) {
            return false;
        }
        if (lock.entityId >= 0) {
            if (!(hitResult instanceof EntityHitResult entityHitResult)) {
                return false;
            }
            return entityHitResult.m_82443_().m_19879_() == lock.entityId;
        }
        if (lock.blockPos == null || !(hitResult instanceof BlockHitResult blockHitResult)) {
            return false;
        }
        return lock.blockPos.equals(blockHitResult.m_82425_());
    }

    /**
     * True while at least one conductive lock is holding that output block.
     */
    public static boolean isSourceLocked(BlockPos pos) {
        return SOURCE_LOCK_COUNTS.containsKey(pos);
    }

    /**
     * Counts one hold per conductive lock on an output block and powers it if needed. The network
     * is recomputed every time, so two players on one output give a count of 2.
     */
    private static void acquireLock(ServerPlayer player, LockedTarget lock) {
        if (lock.blockPos == null) {
            return;
        }
        if (!lock.conductiveLink) {
            return;
        }

        BlockState state = player.m_9236_().m_8055_(lock.blockPos);
        if (!(state.m_60734_() instanceof ElectricityOutputBlock)) {
            return;
        }

        SOURCE_LOCK_COUNTS.merge(lock.blockPos.m_7949_(), 1, Integer::sum);
        if (!state.m_61143_(AbstractElectricityPuzzleBlock.POWERED)) {
            player.m_9236_().m_7731_(lock.blockPos, state.m_61124_(AbstractElectricityPuzzleBlock.POWERED, true), 3);
        }
        ElectricityPuzzleNetwork.recompute((ServerLevel) player.m_9236_(), lock.blockPos);
    }

    /**
     * Cancels scanning for any lock on a scanner block, whatever its kind. Conductive locks then
     * unpower any input they powered and release one hold on their output.
     */
    private static void releaseLock(ServerPlayer player, LockedTarget lock) {
        if (lock == null || lock.blockPos == null) {
            return;
        }
        if (player.m_9236_().m_7702_(lock.blockPos) instanceof HandScannerBlockEntity scanner) {
            scanner.cancelScanning();
        }
        if (!lock.conductiveLink) {
            return;
        }
        if (lock.inputPoweredByCollision != null) {
            BlockState inputState = player.m_9236_().m_8055_(lock.inputPoweredByCollision);
            if (inputState.m_60734_() instanceof ElectricityInputBlock && inputState.m_61143_(AbstractElectricityPuzzleBlock.POWERED)) {
                player.m_9236_().m_7731_(lock.inputPoweredByCollision, inputState.m_61124_(AbstractElectricityPuzzleBlock.POWERED, false), 3);
                ElectricityPuzzleNetwork.recompute((ServerLevel) player.m_9236_(), lock.inputPoweredByCollision);
            }
            lock.inputPoweredByCollision = null;
        }

        BlockState state = player.m_9236_().m_8055_(lock.blockPos);
        if (!(state.m_60734_() instanceof ElectricityOutputBlock)) {
            return;
        }

        // The output stays powered while any other hand still holds it.
        BlockPos key = lock.blockPos.m_7949_();
        // Count 2 becomes 1 and the output stays powered; count 1 drops the entry and unpowers it.
        int count = SOURCE_LOCK_COUNTS.getOrDefault(key, 0) - 1;
        if (count <= 0) {
            SOURCE_LOCK_COUNTS.remove(key);
            if (state.m_61143_(AbstractElectricityPuzzleBlock.POWERED)) {
                player.m_9236_().m_7731_(lock.blockPos, state.m_61124_(AbstractElectricityPuzzleBlock.POWERED, false), 3);
            }
        } else {
            SOURCE_LOCK_COUNTS.put(key, count);
        }
        ElectricityPuzzleNetwork.recompute((ServerLevel) player.m_9236_(), lock.blockPos);
    }

    private static void retractLock(ServerPlayer player, Map<UUID, LockedTarget> locks, boolean leftHand, boolean playSound) {
        clearLatchedHandState(player, locks, leftHand, playSound);
    }

    /**
     * The client is told the hand is free even when no lock was removed.
     */
    private static void clearLatchedHandState(ServerPlayer player, Map<UUID, LockedTarget> locks, boolean leftHand, boolean playSound) {
        LockedTarget removed = locks.remove(player.m_20148_());
        if (removed != null) {
            releaseLock(player, removed);
        }
        if (playSound) {
            playRetractSound(player);
        }
        GrabPackModeState.clearCableCollision(player, leftHand);
        ModMessages.sendToPlayer(player, new SyncGrabPackLatchPacket(leftHand, false, -1, 0.0, 0.0, 0.0));
    }

    /**
     * Only PULL can be armed by a second press and pull on hold; every other kind acts through its
     * own branch in handle.
     */
    private enum LockedTargetKind {
        PULL(true, true),
        PRESSURE(false, false),
        CONDUCTIVE(false, false),
        SCANNER(false, false),
        UTILITY(false, false),
        PURPLE_BOOST(false, false);

        private final boolean supportsPullArm;
        private final boolean supportsPullHold;

        LockedTargetKind(boolean supportsPullArm, boolean supportsPullHold) {
            this.supportsPullArm = supportsPullArm;
            this.supportsPullHold = supportsPullHold;
        }

        private boolean supportsPullArm() {
            return supportsPullArm;
        }

        private boolean supportsPullHold() {
            return supportsPullHold;
        }
    }

    /**
     * Steps a hand goes through. Launch code assigns the starting phase, and the begin methods of
     * LockedTarget move it forward.
     */
    private enum HandPhase {
        LAUNCHING,
        AWAITING_PULL_ARM,
        PULL_ARMED,
        PULLING,
        SCANNING,
        UTILITY_HOLD,
        PRESSURE_CHARGING,
        CONDUCTIVE_HOLD,
        PURPLE_BOOST
    }

    private static final class LockedTarget {
        /**
         * Hit point for block locks; entity locks store the zero vector and read the live entity
         * position instead.
         */
        private final Vec3 position;
        private final BlockPos blockPos;
        /**
         * -1 marks a block lock; any value of 0 or more is an entity lock.
         */
        private final int entityId;
        private long launchTick;
        private int travelTicks;
        private long nextCollisionUpdateTick;
        private BlockHitResult utilityHitResult;
        private BlockPos inputPoweredByCollision;
        /**
         * Tower route of a puzzle cable, kept across updates and edited in place by
         * tracePuzzleCable.
         */
        private final List<BlockPos> bendAnchors;
        private boolean purpleGroundBoostArmed;
        private boolean conductiveLink;
        private boolean leftHand;
        private int handIndex;
        private long pullArmedTick;
        private LockedTargetKind kind;
        private HandPhase phase;

        private LockedTarget(Vec3 position, BlockPos blockPos, int entityId) {
            this.position = position;
            this.blockPos = blockPos;
            this.entityId = entityId;
            this.launchTick = 0L;
            this.travelTicks = HAND_TRAVEL_TICKS;
            this.nextCollisionUpdateTick = 0L;
            this.utilityHitResult = null;
            this.inputPoweredByCollision = null;
            this.bendAnchors = new ArrayList<>();
            this.purpleGroundBoostArmed = false;
            this.conductiveLink = false;
            this.leftHand = false;
            this.handIndex = 0;
            // Stays at Long.MIN_VALUE until beginPullArm runs.
            this.pullArmedTick = Long.MIN_VALUE;
            this.kind = LockedTargetKind.PULL;
            this.phase = HandPhase.AWAITING_PULL_ARM;
        }

        private static LockedTarget forBlock(Vec3 position, BlockPos blockPos) {
            return new LockedTarget(position, blockPos.m_7949_(), -1);
        }

        private static LockedTarget forEntity(int entityId) {
            return new LockedTarget(Vec3.f_82478_, null, entityId);
        }

        /**
         * Launched at tick 100 with 4 travel ticks, the hand counts as arrived from tick 104.
         */
        private boolean hasArrived(long currentTick) {
            return currentTick - launchTick >= travelTicks;
        }

        private boolean isAwaitingPullArm() {
            return phase == HandPhase.AWAITING_PULL_ARM;
        }

        private boolean isPullActive() {
            return phase == HandPhase.PULL_ARMED || phase == HandPhase.PULLING;
        }

        private boolean isReadyForHoldAction() {
            return phase == HandPhase.PULL_ARMED
                    || phase == HandPhase.PULLING
                    || phase == HandPhase.SCANNING
                    || phase == HandPhase.UTILITY_HOLD
                    || phase == HandPhase.PRESSURE_CHARGING
                    || phase == HandPhase.CONDUCTIVE_HOLD
                    || phase == HandPhase.PURPLE_BOOST;
        }

        private void beginPullArm(long currentTick) {
            this.phase = HandPhase.PULL_ARMED;
            this.pullArmedTick = currentTick;
        }

        /**
         * Only PULL_ARMED moves forward; every other phase is left unchanged.
         */
        private void beginHoldAction() {
            if (this.phase == HandPhase.PULL_ARMED) {
                this.phase = HandPhase.PULLING;
            }
        }

        private void beginPressureCharge() {
            this.phase = HandPhase.PRESSURE_CHARGING;
        }

        private void beginConductiveHold() {
            this.phase = HandPhase.CONDUCTIVE_HOLD;
        }
    }

    /**
     * Result of a puzzle cable trace; all fields null means the cable reached the player
     * unblocked.
     */
    private static final class TraceResult {
        private final BlockPos hitBlock;
        private final Entity hitEntity;
        private final Vec3 hitPoint;

        private TraceResult(BlockPos hitBlock, Entity hitEntity, Vec3 hitPoint) {
            this.hitBlock = hitBlock;
            this.hitEntity = hitEntity;
            this.hitPoint = hitPoint;
        }

        private static TraceResult miss() {
            return new TraceResult(null, null, null);
        }

        private static TraceResult hitBlock(BlockPos hitBlock, Vec3 hitPoint) {
            return new TraceResult(hitBlock.m_7949_(), null, hitPoint);
        }
    }

    /**
     * Block result of a cable trace and the number of distinct cobwebs it passed through.
     */
    private record CableBlockTrace(BlockHitResult hitResult, int cobwebCount) {
    }

    /**
     * Temporary redstone power; the expiry can move later when the payload is applied again.
     */
    private static final class ForcedRedstoneState {
        private final String levelId;
        private final BlockPos pos;
        private long expiresAtTick;

        private ForcedRedstoneState(String levelId, BlockPos pos, long expiresAtTick) {
            this.levelId = levelId;
            this.pos = pos;
            this.expiresAtTick = expiresAtTick;
        }
    }

}
