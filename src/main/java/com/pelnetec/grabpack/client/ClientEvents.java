/*
 * Runs the grab pack on the client. A mod-bus class registers the chestplate item property, the
 * glass render layers, two key mappings and the physics box renderer. A Forge-bus class handles
 * ticks, input, camera angles, hand rendering, world rendering and GUI rendering. Each client tick
 * turns button edges into PRESS, HOLD and RELEASE packets, advances the left and right cable
 * latches, refreshes the chestplate model variant and updates the camera sway blends that the
 * render handlers read later. All state is static and shared by these handlers, and
 * applyServerLatch and applyServerFlashlight let outside code push server results into it.
 */
package com.pelnetec.grabpack.client;

import com.pelnetec.grabpack.FlareEvents;
import com.pelnetec.grabpack.block.ElectricityInputBlock;
import com.pelnetec.grabpack.client.render.PhysicsBoxRenderer;
import com.pelnetec.grabpack.item.GrabPackChestplateItem;
import com.pelnetec.grabpack.item.GrabPackModeState;
import com.pelnetec.grabpack.network.ModMessages;
import com.pelnetec.grabpack.network.ToggleFlashlightPacket;
import com.pelnetec.grabpack.network.ToggleGrabPackPacket;
import com.pelnetec.grabpack.network.UseGrabPackPacket;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModEntities;
import com.pelnetec.grabpack.registry.ModItems;
import com.pelnetec.grabpack.registry.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The outer class has no members of its own; it only groups the mod-bus subscriber and the
 * Forge-bus subscriber.
 */
public class ClientEvents {
    /**
     * Client-only registrations on the mod event bus. The two annotated methods run from bus
     * events, while the two plain static methods must be called by their owner.
     */
    @Mod.EventBusSubscriber(modid = "grabpack", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientModEvents {
        /**
         * Both chestplate items share one "variant" property, and its lambda ignores the stack,
         * level and entity. The value is the current client-side latch and hand-mode state from
         * getGrabPackModelVariantProperty, so every chestplate the local client renders shows the
         * same variant.
         */
        public static void registerItemProperties() {
            ResourceLocation variantProperty = new ResourceLocation("grabpack", "variant");

            ItemProperties.register(
                    ModItems.GRABPACK_CHESTPLATE.get(),
                    variantProperty,
                    (stack, level, entity, seed) -> ClientForgeEvents.getGrabPackModelVariantProperty()
            );

            ItemProperties.register(
                    ModItems.CREATIVE_GRABPACK.get(),
                    variantProperty,
                    (stack, level, entity, seed) -> ClientForgeEvents.getGrabPackModelVariantProperty()
            );
        }

        /**
         * Gives the four glass blocks the same render layer. A block left out of this list keeps
         * the layer it would otherwise have.
         */
        public static void registerRenderLayers() {
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.GLASS_TRAPDOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FRAMED_GLASS.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FRAMED_GLASS_PANE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.OBSERVATION_GLASS.get(), RenderType.m_110463_());
        }

        /**
         * Both keys must be registered here before onClientTick can poll the flashlight key or
         * onRawKeyInput can read the lock key's code.
         */
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(GrabPackKeybinds.TOGGLE_FLASHLIGHT_KEY);
            event.register(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        }

        /**
         * Binds the physics box entity type to its renderer. Without this, that entity has no
         * client renderer.
         */
        @SubscribeEvent
        public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.PHYSICS_BOX.get(), PhysicsBoxRenderer::new);
        }
    }

    /**
     * Every field here is static and describes the single local player. The fields are reset
     * through the player-null, inactive-pack and open-screen branches of onClientTick.
     */
    @Mod.EventBusSubscriber(modid = "grabpack", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientForgeEvents {
        /**
         * Hand indices run from 0 to 7. Index 0 has an empty name, and right-hand modes use 1 to
         * 7, which is why scrolling and getPacketHandIndex skip 0.
         */
        private static final int HAND_COUNT = 8;
        /**
         * Indexed by the selected hand to build the action-bar messages, for example index 4 gives
         * "Hand: Flare".
         */
        private static final String[] HAND_NAMES = {"", "Red", "Purple", "Green", "Flare", "Omni", "Pressure", "Conductive"};
        /**
         * Latch progress rises by this speed divided by the cable length each tick. A 9 block
         * cable gains 2.25 / 9 = 0.25 per tick and is fully out in 4 ticks.
         */
        private static final double CABLE_TRAVEL_SPEED_BLOCKS_PER_TICK = 2.25D;
        /**
         * Length of the look ray that tryStartClientMissLatch uses to decide on a local miss. A
         * missed shot's end point sits exactly this far along the look vector.
         */
        private static final double CLIENT_MISS_RANGE = 60.0D;
        /**
         * The cable tube is drawn as a 10-sided ring of this radius at every smoothed point, so
         * each segment costs 10 quads.
         */
        private static final double CABLE_RADIUS = 0.025D;
        private static final int CABLE_RING_SIDES = 10;
        private static final Vec3 WORLD_UP = new Vec3(0.0D, 1.0D, 0.0D);
        private static final Vec3 WORLD_X = new Vec3(1.0D, 0.0D, 0.0D);
        /**
         * clipCableSegment casts one ray for each entry. The first entry is the Vec3 constant, and
         * the other six are shifted 0.12 along each axis in both directions. The nearest block hit
         * among the seven counts.
         */
        private static final double CABLE_CLIP_RADIUS = 0.12D;
        private static final Vec3[] CABLE_CLIP_OFFSETS = new Vec3[]{
            Vec3.f_82478_,
            new Vec3(CABLE_CLIP_RADIUS, 0.0D, 0.0D),
            new Vec3(-CABLE_CLIP_RADIUS, 0.0D, 0.0D),
            new Vec3(0.0D, CABLE_CLIP_RADIUS, 0.0D),
            new Vec3(0.0D, -CABLE_CLIP_RADIUS, 0.0D),
            new Vec3(0.0D, 0.0D, CABLE_CLIP_RADIUS),
            new Vec3(0.0D, 0.0D, -CABLE_CLIP_RADIUS)
        };
        /**
         * Even with no variant change, updateHeldModelVariant rewrites the chestplate tags once
         * this many game ticks have passed.
         */
        private static final int MODEL_VARIANT_REFRESH_TICKS = 5;
        private static final ResourceLocation CABLE_TEXTURE = new ResourceLocation("grabpack", "textures/block/obj/puzzles/cable_gray.png");
        /**
         * Indexed by the flare ammo count, so entry n is shown for n flares. The ammo clamp in
         * drawFlareAmmoCounter relies on there being exactly six entries, 0 to 5.
         */
        private static final ResourceLocation[] FLARE_COUNTER_TEXTURES = new ResourceLocation[]{
            new ResourceLocation("grabpack", "textures/block/obj/flarehand/counter/flare0.png"),
            new ResourceLocation("grabpack", "textures/block/obj/flarehand/counter/flare1.png"),
            new ResourceLocation("grabpack", "textures/block/obj/flarehand/counter/flare2.png"),
            new ResourceLocation("grabpack", "textures/block/obj/flarehand/counter/flare3.png"),
            new ResourceLocation("grabpack", "textures/block/obj/flarehand/counter/flare4.png"),
            new ResourceLocation("grabpack", "textures/block/obj/flarehand/counter/flare5.png")
        };
        /**
         * Shared by computeCableStart, which sets the tick-time progress speed, and by
         * onRenderLevel, which draws the cable. Changing one set of numbers in only one place
         * would make the travel time and the drawn start disagree.
         */
        private static final double CABLE_MUZZLE_FORWARD = 0.69D;  // Forward along the look line
        private static final double CABLE_MUZZLE_DOWN = -0.39D;    // Down from look line
        private static final double CABLE_MUZZLE_SIDE = 0.60D;     // Side distance from center
        /**
         * Applied in renderCableHand after the model has been turned to face along the cable. The
         * red set differs from the blue set only by a 180 turn about the Y axis.
         */
        private static final float BLUE_HAND_ROT_X = -90.0F;
        private static final float BLUE_HAND_ROT_Y = 0.0F;
        private static final float BLUE_HAND_ROT_Z = 0.0F;
        private static final float RED_HAND_ROT_X = -90.0F;
        private static final float RED_HAND_ROT_Y = 180.0F;
        private static final float RED_HAND_ROT_Z = 0.0F;
        
        /**
         * With 1, handleHandInput sends a HOLD on every tick the button stays down after the press
         * tick. Raising it to n sends one HOLD every n held ticks.
         */
        private static final int HOLD_PACKET_INTERVAL_TICKS = 1; // Send every tick
        private static final double LATCH_MARKER_MAX_DIST_SQR = 18.0D * 18.0D;
        /**
         * Squared limit of 60 blocks. A cable whose visible tip lies farther than 60 blocks from
         * its muzzle is not drawn that frame.
         */
        private static final double MAX_CABLE_RENDER_DIST_SQR = 60.0D * 60.0D;
        /**
         * Amplitudes added to the camera roll, pitch and yaw in onComputeCameraAngles, each
         * weighted by its blend from tickCameraAnimation.
         */
        private static final float CAMERA_WALK_ROLL = 0.040F;
        private static final float CAMERA_WALK_PITCH = 0.050F;
        private static final float CAMERA_WALK_YAW = 0.020F;
        private static final float CAMERA_SPRINT_ROLL = 0.060F;
        private static final float CAMERA_SPRINT_PITCH = 0.080F;
        private static final float CAMERA_SPRINT_YAW = 0.030F;
        private static final float CAMERA_CROUCH_ROLL = 0.020F;
        private static final float CAMERA_CROUCH_PITCH = 0.040F;
        private static final float CAMERA_CROUCH_YAW = 0.010F;
        /**
         * Idle breathing amplitudes. They fade to zero as walking plus sprinting approaches full
         * weight.
         */
        private static final float CAMERA_IDLE_BREATH_PITCH = 0.080F;
        private static final float CAMERA_IDLE_BREATH_ROLL = 0.050F;
        private static final float CAMERA_CROUCH_SETTLE_PITCH = 0.080F;
        /**
         * Scales that turn vertical speed into the jump and landing pitch kicks in
         * tickCameraAnimation.
         */
        private static final float CAMERA_JUMP_KICK_SCALE = 1.6F;
        private static final float CAMERA_LAND_KICK_SCALE = 2.2F;
        /**
         * Multiply the interpolated walk distance to give each sway's phase. A higher speed gives
         * more bob cycles per block walked.
         */
        private static final float CAMERA_WALK_PHASE_SPEED = 1.62F;
        private static final float CAMERA_SPRINT_PHASE_SPEED = 2.12F;
        private static final float CAMERA_CROUCH_PHASE_SPEED = 1.08F;
        /**
         * Button states from the previous END tick. Edges in handleHandInput compare against
         * these, so they must only be updated after that call.
         */
        private static boolean wasUseDown = false;
        private static boolean wasAttackDown = false;
        /**
         * Game time of the last lock toggle. It allows at most one toggle per game tick even if
         * the key event repeats within that tick.
         */
        private static long lastLockToggleClientTick = Long.MIN_VALUE;
        /**
         * Ticks since the last HOLD packet for each button. Only handleHandInput writes them, and
         * every reset branch sets them to 0.
         */
        private static int useHoldTicks = 0;
        private static int attackHoldTicks = 0;
        /**
         * The player's original view-bobbing option, saved by the first suppressBobView call. Null
         * means nothing is saved, so restoreBobView does nothing.
         */
        private static Boolean previousBobView = null;
        /**
         * Ground state and vertical speed from the previous tick. They let tickCameraAnimation
         * detect the tick of take-off and the tick of landing.
         */
        private static boolean cameraWasOnGround = true;
        private static float cameraPrevVerticalSpeed = 0.0F;
        /**
         * Weights between 0 and 1 that tickCameraAnimation moves toward their targets. The camera
         * and hand handlers read them every frame.
         */
        private static float cameraWalkBlend = 0.0F;
        private static float cameraSprintBlend = 0.0F;
        private static float cameraCrouchBlend = 0.0F;
        private static float cameraAirBlend = 0.0F;
        /**
         * Pitch impulses added on jump and landing. They decay each tick and are read by both the
         * camera and the hand handlers.
         */
        private static float cameraJumpKick = 0.0F;
        private static float cameraLandKick = 0.0F;
        /**
         * Right-hand cable, drawn from the red muzzle. Null means no cable, and a state with
         * progress 0 is dropped by tickLatchState.
         */
        @Nullable
        private static LatchVisualState rightLatch = null;
        /**
         * Left-hand cable, drawn from the blue muzzle with the blue hand model.
         */
        @Nullable
        private static LatchVisualState leftLatch = null;
        /**
         * Model stacks drawn at the cable tips. They start as the ItemStack constant and are built
         * together by ensureRenderStacks on the first frame that draws a cable.
         */
        private static ItemStack blueHandRenderStack = ItemStack.f_41583_;
        private static ItemStack redHandRenderStack = ItemStack.f_41583_;
        private static ItemStack greenHandRenderStack = ItemStack.f_41583_;
        private static ItemStack flareHandRenderStack = ItemStack.f_41583_;
        private static ItemStack purpleHandRenderStack = ItemStack.f_41583_;
        private static ItemStack omniHandRenderStack = ItemStack.f_41583_;
        private static ItemStack pressureHandRenderStack = ItemStack.f_41583_;
        private static ItemStack conductiveHandRenderStack = ItemStack.f_41583_;
        /**
         * Variant last written to the chestplate tags. MIN_VALUE never matches a real variant, so
         * the next update after a reset always writes.
         */
        private static int lastAppliedModelVariant = Integer.MIN_VALUE;
        private static long nextModelVariantRefreshTick = Long.MIN_VALUE;

        /**
         * Runs once per client tick, mostly at the END phase. The order matters: input edges are
         * compared against last tick's button state, which is stored only after handleHandInput.
         * The hand-mode keys are read at START, before the game uses them up to pick a hotbar slot.
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            // START phase: only the hand-number keys are read here, and only while the pack is
            // active. All other work waits for END.
            if (event.phase != TickEvent.Phase.END) {
                if (player != null && GrabPackModeState.isGrabPackActive(player)) {
                    handleHandSelectionKeys(minecraft, player);
                }
                return;
            }

            // Each pending press of the flashlight key sends one toggle packet. This runs even
            // with no player. The client does not change the flashlight flag here; it changes only
            // through applyServerFlashlight.
            while (GrabPackKeybinds.TOGGLE_FLASHLIGHT_KEY.m_90859_()) {
                ModMessages.sendToServer(new ToggleFlashlightPacket());
            }

            // With no player, every hand, latch, camera, variant and lock-toggle state is reset,
            // so the next session starts clean. Setting lastAppliedModelVariant to MIN_VALUE
            // forces the next variant update to write.
            if (player == null) {
                wasUseDown = false;
                wasAttackDown = false;
                useHoldTicks = 0;
                attackHoldTicks = 0;
                clearLatchTargets();
                restoreBobView(minecraft);
                resetCameraAnimationState();
                lastAppliedModelVariant = Integer.MIN_VALUE;
                nextModelVariantRefreshTick = Long.MIN_VALUE;
                lastLockToggleClientTick = Long.MIN_VALUE;
                return;
            }

            // Leaving grab-pack mode sends RELEASE for any button still held, so the server does
            // not keep a hand held. It also ends a lock whose pack left its slot, telling the
            // server, and restores the view setting.
            if (!GrabPackModeState.isGrabPackActive(player)) {
                if (leftLatch != null || rightLatch != null) {
                    clearLatchTargets();
                }
                if (lastAppliedModelVariant != Integer.MIN_VALUE) {
                    lastAppliedModelVariant = Integer.MIN_VALUE;
                    nextModelVariantRefreshTick = Long.MIN_VALUE;
                }
                
                // The hand index comes from the current selection, so a RELEASE after a hand
                // switch names the newly selected right hand.
                if (wasUseDown) {
                    ModMessages.sendToServer(new UseGrabPackPacket(false, UseGrabPackPacket.Action.RELEASE, getPacketHandIndex(player, false)));
                }
                if (wasAttackDown) {
                    ModMessages.sendToServer(new UseGrabPackPacket(true, UseGrabPackPacket.Action.RELEASE, getPacketHandIndex(player, true)));
                }
                wasUseDown = false;
                wasAttackDown = false;
                useHoldTicks = 0;
                attackHoldTicks = 0;
                // The lock flag is cleared locally first. The packet then carries false together
                // with the slot that was stored when the lock was set.
                if (GrabPackModeState.isLocked(player)) {
                    GrabPackModeState.setLocked(player, false);
                    ModMessages.sendToServer(new ToggleGrabPackPacket(false, GrabPackModeState.getLockedHotbarSlot(player)));
                }
                restoreBobView(minecraft);
                resetCameraAnimationState();
                return;
            }

            // Called every active tick. Only the first call after a restore saves the option, and
            // later calls just keep it turned off.
            suppressBobView(minecraft);
            // Repairs a selection outside 0 to 7 before any code below uses it to index HAND_NAMES
            // or to pick a model.
            if (GrabPackModeState.getSelectedHand(player) < 0
                    || GrabPackModeState.getSelectedHand(player) >= HAND_COUNT) {
                GrabPackModeState.setSelectedHand(player, GrabPackModeState.getFirstUnlockedRightHand(player));
            }
            // The latch progress is advanced first, so the variant update in the next line sees
            // this tick's visibility, for example a cable that has just retracted to nothing.
            tickLatchAnimation();
            updateHeldModelVariant();
            tickFlareVisuals(player);
            tickCameraAnimation(player);

            // With a screen open, held buttons are released on the server, both cables vanish at
            // once without a retract animation, and the camera goes back to normal. The input
            // lines below are skipped.
            if (minecraft.f_91080_ != null) {
                if (wasUseDown) {
                    ModMessages.sendToServer(new UseGrabPackPacket(false, UseGrabPackPacket.Action.RELEASE, getPacketHandIndex(player, false)));
                }
                if (wasAttackDown) {
                    ModMessages.sendToServer(new UseGrabPackPacket(true, UseGrabPackPacket.Action.RELEASE, getPacketHandIndex(player, true)));
                }
                wasUseDown = false;
                wasAttackDown = false;
                useHoldTicks = 0;
                attackHoldTicks = 0;
                clearLatchTargets();
                restoreBobView(minecraft);
                resetCameraAnimationState();
                return;
            }

            boolean useDown = minecraft.f_91066_.f_92095_.m_90857_();
            boolean attackDown = minecraft.f_91066_.f_92096_.m_90857_();

            // Use drives the right hand and attack drives the left. Each call returns the updated
            // hold counter for its button.
            useHoldTicks = handleHandInput(player, false, useDown, wasUseDown, useHoldTicks);
            attackHoldTicks = handleHandInput(player, true, attackDown, wasAttackDown, attackHoldTicks);

            wasUseDown = useDown;
            wasAttackDown = attackDown;
        }

        /**
         * Clears the sway blends and kicks so that re-entering grab-pack mode starts from a still
         * camera rather than the last motion.
         */
        private static void resetCameraAnimationState() {
            cameraWasOnGround = true;
            cameraPrevVerticalSpeed = 0.0F;
            cameraWalkBlend = 0.0F;
            cameraSprintBlend = 0.0F;
            cameraCrouchBlend = 0.0F;
            cameraAirBlend = 0.0F;
            cameraJumpKick = 0.0F;
            cameraLandKick = 0.0F;
        }

        /**
         * Keeps the built-in view bobbing off while the mod's own camera sway runs. The saved
         * value is only taken when nothing is saved yet, so repeated calls never overwrite the
         * player's setting with the forced false.
         */
        private static void suppressBobView(Minecraft minecraft) {
            if (minecraft == null) {
                return;
            }
            if (previousBobView == null) {
                previousBobView = minecraft.f_91066_.m_231830_().m_231551_();
            }
            if (minecraft.f_91066_.m_231830_().m_231551_()) {
                minecraft.f_91066_.m_231830_().m_231514_(false);
            }
        }

        /**
         * Writes the saved option back and forgets it. The next suppressBobView then saves the
         * current value afresh.
         */
        private static void restoreBobView(Minecraft minecraft) {
            if (minecraft == null || previousBobView == null) {
                return;
            }
            minecraft.f_91066_.m_231830_().m_231514_(previousBobView);
            previousBobView = null;
        }

        /**
         * Runs once per active END tick and only updates blends and kicks. The camera and hand
         * handlers turn those into angles every frame using the partial tick.
         */
        private static void tickCameraAnimation(LocalPlayer player) {
            Vec3 movement = player.m_20184_();
            double horizontalSpeed = Math.sqrt(movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_);
            boolean onGround = player.m_20096_();
            boolean crouching = player.m_6047_();
            boolean sprinting = player.m_20142_() && !crouching;
            // Horizontal speed has to exceed 0.045 blocks per tick before the walk sway starts.
            // Below that, the player counts as standing.
            boolean movingOnGround = onGround && horizontalSpeed > 0.045D;

            float walkTarget = movingOnGround ? 1.0F : 0.0F;
            float sprintTarget = movingOnGround && sprinting ? 1.0F : 0.0F;
            float crouchTarget = crouching ? 1.0F : 0.0F;
            float airTarget = onGround ? 0.0F : 1.0F;

            // Blends move by a fixed step per tick. The walk blend goes from 0 to 1 in 9 ticks at
            // 0.12, or 6 ticks at 0.18 while sprinting.
            cameraWalkBlend = approach(cameraWalkBlend, walkTarget, sprinting ? 0.18F : 0.12F);
            cameraSprintBlend = approach(cameraSprintBlend, sprintTarget, 0.16F);
            cameraCrouchBlend = approach(cameraCrouchBlend, crouchTarget, 0.18F);
            cameraAirBlend = approach(cameraAirBlend, airTarget, 0.20F);

            float verticalSpeed = (float) movement.f_82480_;
            // A take-off adds a kick proportional to upward speed. At 0.42 it adds 0.42 * 1.6 =
            // 0.672, which the decay on the next lines cuts to about 0.55 in the same tick. The
            // total is capped at 2.2.
            if (cameraWasOnGround && !onGround && verticalSpeed > 0.08F) {
                cameraJumpKick = Math.min(cameraJumpKick + verticalSpeed * CAMERA_JUMP_KICK_SCALE, 2.2F);
            } else if (!cameraWasOnGround && onGround) {
                // Landing uses the previous tick's vertical speed, the last one measured in the
                // air. A fall at -0.5 adds 1.1, capped at 3.0.
                cameraLandKick = Math.min(cameraLandKick + Math.abs(cameraPrevVerticalSpeed) * CAMERA_LAND_KICK_SCALE, 3.0F);
            }
            // Both kicks decay geometrically every tick whether or not a new one was added. The
            // landing kick falls to under 10% in about 10 ticks.
            cameraJumpKick *= 0.82F;
            cameraLandKick *= 0.78F;

            cameraPrevVerticalSpeed = verticalSpeed;
            cameraWasOnGround = onGround;
        }

        /**
         * Moves current toward target by at most step and never overshoots. approach(0.9, 1, 0.12)
         * gives 1, not 1.02.
         */
        private static float approach(float current, float target, float step) {
            if (current < target) {
                return Math.min(current + step, target);
            }
            if (current > target) {
                return Math.max(current - step, target);
            }
            return current;
        }

        /**
         * Adds the sway to the camera angles each frame. It only runs while the pack is active and
         * the same camera check as onRenderHand passes.
         */
        @SubscribeEvent
        public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
                return;
            }
            if (!minecraft.f_91066_.m_92176_().m_90612_()) {
                return;
            }

            double partial = event.getPartialTick();
            // Walk distance is interpolated between the two player fields by the partial tick, so
            // the sway phase moves smoothly between ticks.
            float walkDist = player.f_19867_ + (player.f_19787_ - player.f_19867_) * (float) partial;
            float walkPhase = walkDist * CAMERA_WALK_PHASE_SPEED;
            float sprintPhase = walkDist * CAMERA_SPRINT_PHASE_SPEED;
            float crouchPhase = walkDist * CAMERA_CROUCH_PHASE_SPEED;
            // Idle phase advances 0.085 per tick, which gives a breathing cycle of about 2π /
            // 0.085 ≈ 74 ticks.
            float idleTime = ((float) player.f_19797_ + (float) partial) * 0.085F;

            // Sprinting mutes the walk sway by up to 65%: at full walk and sprint blends the walk
            // weight is 1 * (1 - 0.65) = 0.35. Air time mutes the crouch sway the same way.
            float walkBase = cameraWalkBlend * (1.0F - cameraSprintBlend * 0.65F);
            float sprintBase = cameraSprintBlend;
            float crouchBase = cameraCrouchBlend * (1.0F - cameraAirBlend * 0.65F);
            float airBase = cameraAirBlend;

            float roll = event.getRoll();
            float pitch = event.getPitch();
            float yaw = event.getYaw();

            roll += Mth.m_14031_(walkPhase) * CAMERA_WALK_ROLL * walkBase;
            // The pitch terms take the absolute sine at half the phase, so the camera only nods
            // one way per step while roll swings both ways.
            pitch += Math.abs(Mth.m_14031_(walkPhase * 0.5F)) * CAMERA_WALK_PITCH * walkBase;
            yaw += Mth.m_14031_(walkPhase * 0.5F) * CAMERA_WALK_YAW * walkBase;

            roll += Mth.m_14031_(sprintPhase) * CAMERA_SPRINT_ROLL * sprintBase;
            pitch += Math.abs(Mth.m_14031_(sprintPhase * 0.5F)) * CAMERA_SPRINT_PITCH * sprintBase;
            yaw += Mth.m_14031_(sprintPhase * 0.5F) * CAMERA_SPRINT_YAW * sprintBase;

            roll += Mth.m_14031_(crouchPhase) * CAMERA_CROUCH_ROLL * crouchBase;
            pitch += Math.abs(Mth.m_14031_(crouchPhase * 0.5F)) * CAMERA_CROUCH_PITCH * crouchBase;
            yaw += Mth.m_14031_(crouchPhase * 0.4F) * CAMERA_CROUCH_YAW * crouchBase;

            pitch += CAMERA_CROUCH_SETTLE_PITCH * crouchBase;

            // Breathing fades as walking and sprinting build up. At a walk weight of 1 its factor
            // is 1 - min(1, 1) = 0, which switches it off.
            pitch += Mth.m_14031_(idleTime) * CAMERA_IDLE_BREATH_PITCH * (1.0F - Math.min(1.0F, walkBase + sprintBase));
            roll += Mth.m_14089_(idleTime * 0.85F) * CAMERA_IDLE_BREATH_ROLL * (1.0F - Math.min(1.0F, walkBase + sprintBase));

            // The jump kick tilts the pitch one way and the landing kick the other. A constant
            // offset of 0.22 times the air blend holds while airborne.
            pitch -= cameraJumpKick;
            pitch += cameraLandKick;
            pitch -= airBase * 0.22F;

            event.setRoll(roll);
            event.setPitch(pitch);
            event.setYaw(yaw);
        }

        /**
         * Adds a matching sway to the held chestplate in first person. The translation and
         * rotations are applied to the event's pose stack before the hand is drawn.
         */
        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
                return;
            }
            if (!minecraft.f_91066_.m_92176_().m_90612_()) {
                return;
            }
            if (!(event.getItemStack().m_41720_() instanceof GrabPackChestplateItem)) {
                return;
            }

            PoseStack poseStack = event.getPoseStack();
            boolean mainHand = event.getHand() == InteractionHand.MAIN_HAND;
            // Works out whether this hand is drawn on the right from the player's main arm.
            // handDir then mirrors the sideways and roll terms for the left hand.
            boolean rightHand = player.m_5737_() == HumanoidArm.RIGHT ? mainHand : !mainHand;
            float handDir = rightHand ? 1.0F : -1.0F;
            float partial = event.getPartialTick();

            float walkDist = player.f_19867_ + (player.f_19787_ - player.f_19867_) * partial;
            float walkPhase = walkDist * CAMERA_WALK_PHASE_SPEED;
            float sprintPhase = walkDist * CAMERA_SPRINT_PHASE_SPEED;
            float crouchPhase = walkDist * CAMERA_CROUCH_PHASE_SPEED;

            float walkBase = cameraWalkBlend * (1.0F - cameraSprintBlend * 0.70F);
            float sprintBase = cameraSprintBlend;
            float crouchBase = cameraCrouchBlend;
            float groundedBase = 1.0F - cameraAirBlend;

            float walkLift = Mth.m_14154_(Mth.m_14031_(walkPhase));
            float sprintLift = Mth.m_14154_(Mth.m_14031_(sprintPhase));
            float crouchLift = Mth.m_14154_(Mth.m_14031_(crouchPhase * 0.5F));

            // Every term is scaled by its blend. groundedBase turns the vertical bob off in the
            // air so it does not fight the jump and landing offsets.
            float walkY = (walkLift * 0.014F + 0.004F) * walkBase * groundedBase;
            float walkZ = Mth.m_14089_(walkPhase) * 0.004F * walkBase;
            float walkX = Mth.m_14031_(walkPhase * 0.5F) * 0.004F * walkBase * handDir;

            float sprintY = (sprintLift * 0.018F + 0.020F) * sprintBase * groundedBase;
            float sprintZ = (-0.038F - sprintLift * 0.006F) * sprintBase;
            float sprintX = (0.010F + Mth.m_14031_(sprintPhase * 0.5F) * 0.003F) * handDir * sprintBase;

            float crouchY = (0.022F + crouchLift * 0.006F) * crouchBase;
            float crouchZ = -0.012F * crouchBase;
            float crouchX = -0.006F * handDir * crouchBase;

            float airY = cameraJumpKick * 0.008F - cameraLandKick * 0.010F;
            float airZ = -cameraJumpKick * 0.004F + cameraLandKick * 0.005F;

            // A single translation carries all offsets. Y is negated so a larger lift moves the
            // hand downward, and the air terms are added after that negation.
            poseStack.m_252880_(walkX + sprintX + crouchX, -(walkY + sprintY + crouchY) + airY, walkZ + sprintZ + crouchZ + airZ);

            float walkRoll = Mth.m_14031_(walkPhase) * 0.45F * walkBase * handDir;
            float sprintRoll = Mth.m_14031_(sprintPhase) * 0.65F * sprintBase * handDir;
            float crouchRoll = Mth.m_14031_(crouchPhase * 0.5F) * 0.22F * crouchBase * handDir;

            float walkPitch = walkLift * 0.45F * walkBase;
            float sprintPitch = (-1.60F - sprintLift * 0.60F) * sprintBase;
            float crouchPitch = (-0.85F - crouchLift * 0.25F) * crouchBase;

            // Roll is applied before pitch. Sprint and crouch bias the pitch by -1.6 and -0.85 at
            // full weight, and the landing and jump kicks add 0.65 and -0.40 of their value.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(walkRoll + sprintRoll + crouchRoll));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(walkPitch + sprintPitch + crouchPitch + cameraLandKick * 0.65F - cameraJumpKick * 0.40F));
        }

        /**
         * Entries 1 to 7 of the key array map directly to hand indices 1 to 7. Index 0 is never
         * read, so hand 0 cannot be chosen by key.
         */
        private static void handleHandSelectionKeys(Minecraft minecraft, LocalPlayer player) {
            if (minecraft.f_91066_.f_92056_[1].m_90859_()) selectRightHandMode(player, 1);
            if (minecraft.f_91066_.f_92056_[2].m_90859_()) selectRightHandMode(player, 2);
            if (minecraft.f_91066_.f_92056_[3].m_90859_()) selectRightHandMode(player, 3);
            if (minecraft.f_91066_.f_92056_[4].m_90859_()) selectRightHandMode(player, 4);
            if (minecraft.f_91066_.f_92056_[5].m_90859_()) selectRightHandMode(player, 5);
            if (minecraft.f_91066_.f_92056_[6].m_90859_()) selectRightHandMode(player, 6);
            if (minecraft.f_91066_.f_92056_[7].m_90859_()) selectRightHandMode(player, 7);
        }

        /**
         * Cancels vanilla attack and use handling, and the arm swing, while the pack is active.
         * The buttons are instead polled in onClientTick and turned into grab pack packets there.
         */
        @SubscribeEvent
        public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
                return;
            }

            if (event.isAttack()) {
                event.setSwingHand(false);
                event.setCanceled(true);
            }
            if (event.isUseItem()) {
                event.setSwingHand(false);
                event.setCanceled(true);
            }
        }

        /**
         * Handles the lock key from raw key events rather than from the key mapping's own queue.
         * The event is cancelled so nothing else reacts to the same press.
         */
        @SubscribeEvent
        public static void onRawKeyInput(InputEvent.Key event) {
            // Only react to key presses
            if (event.getAction() != 1) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
                return;
            }

            int lockKey = GrabPackKeybinds.TOGGLE_LOCK_KEY.getKey().m_84873_();
            // Keys typed into an open screen, such as chat, are not the lock key.
            if (event.getKey() != lockKey || minecraft.f_91080_ != null) {
                return;
            }

            if (event.isCancelable()) {
                event.setCanceled(true);
            }
            toggleGrabpackLock(player);
        }

        /**
         * Scrolling cycles the right hand through the unlocked modes and always consumes the
         * scroll, so the hotbar never moves while the pack is active.
         */
        @SubscribeEvent
        public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
                return;
            }

            double delta = event.getScrollDelta();
            if (delta == 0.0D) {
                return;
            }

            int selected = GrabPackModeState.getSelectedHand(player);
            if (selected < 0 || selected >= HAND_COUNT) {
                selected = GrabPackModeState.getFirstUnlockedRightHand(player);
            }

            // With hand 0 selected, the scroll is swallowed without changing anything, because the
            // cycle below only runs over indices 1 to 7.
            if (selected == 0) {
                event.setCanceled(true);
                return;
            }

            // Scrolling up (positive delta) steps to lower indices. Indices wrap within 1 to 7:
            // scrolling down from 7 gives 8, which becomes 1.
            int direction = delta > 0.0D ? -1 : 1;
            int candidate = selected;
            // Tries at most 7 candidates, one full lap. If no other mode is unlocked, the
            // selection stays as it was.
            for (int i = 0; i < HAND_COUNT - 1; i++) {
                candidate += direction;
                if (candidate < 1) {
                    candidate = HAND_COUNT - 1;
                } else if (candidate >= HAND_COUNT) {
                    candidate = 1;
                }
                if (GrabPackModeState.isRightHandModeUnlocked(player, candidate)) {
                    selected = candidate;
                    break;
                }
            }

            GrabPackModeState.setSelectedHand(player, selected);
            // The message repeats even when the selection did not change.
            player.m_5661_(Component.m_237113_("Hand: " + HAND_NAMES[selected]), true);
            event.setCanceled(true);
        }

        /**
         * Locked modes show a message and leave the selection as it is.
         */
        private static void selectRightHandMode(LocalPlayer player, int handIndex) {
            if (!GrabPackModeState.isRightHandModeUnlocked(player, handIndex)) {
                player.m_5661_(Component.m_237113_(HAND_NAMES[handIndex] + " locked"), true);
                return;
            }
            GrabPackModeState.setSelectedHand(player, handIndex);
            player.m_5661_(Component.m_237113_("Hand: " + HAND_NAMES[handIndex]), true);
        }

        /**
         * Turns one button's state into packets and returns the new hold counter. The flare right
         * hand, and presses that start a client-only miss, skip the HOLD flow entirely.
         */
        private static int handleHandInput(LocalPlayer player, boolean leftHand, boolean isDown, boolean wasDown, int holdTicks) {
            // The flare right hand sends only PRESS and RELEASE on the edges, never HOLD, and
            // always returns 0.
            if (!leftHand && isFlareRightMode(player)) {
                if (isDown && !wasDown) {
                    ModMessages.sendToServer(new UseGrabPackPacket(false, UseGrabPackPacket.Action.PRESS, getPacketHandIndex(player, false)));
                    return 0;
                }
                if (!isDown && wasDown) {
                    ModMessages.sendToServer(new UseGrabPackPacket(false, UseGrabPackPacket.Action.RELEASE, getPacketHandIndex(player, false)));
                }
                return 0;
            }

            // On a new press, a still-present client-only miss is retracted locally instead.
            // Otherwise, unless the server holds this hand latched, a local miss is tried first,
            // and the server only gets a PRESS when the ray hits a block or entity within 60
            // blocks.
            if (isDown && !wasDown) {
                if (isClientMissLatchActive(leftHand)) {
                    beginClientMissRetract(leftHand);
                    player.m_5496_(ModSounds.GRABPACK_RETRACT.get(), 1.35F, 1.0F);
                    return 0;
                }
                clearClientMissLatch(leftHand);
                LatchVisualState latch = leftHand ? leftLatch : rightLatch;
                if ((latch == null || !latch.active) && tryStartClientMissLatch(player, leftHand)) {
                    return 0;
                }
                ModMessages.sendToServer(new UseGrabPackPacket(leftHand, UseGrabPackPacket.Action.PRESS, getPacketHandIndex(player, leftHand)));
                return 0;
            }

            // While held, nothing is sent for a local miss, because the server never received its
            // PRESS.
            if (isDown && wasDown) {
                if (isClientMissLatchActive(leftHand)) {
                    return 0;
                }
                holdTicks++;
                if (holdTicks >= HOLD_PACKET_INTERVAL_TICKS) {
                    ModMessages.sendToServer(new UseGrabPackPacket(leftHand, UseGrabPackPacket.Action.HOLD, getPacketHandIndex(player, leftHand)));
                    holdTicks = 0;
                }
            }

            // A release that ends a local miss sends nothing either. The miss cable keeps running
            // its own extend-and-retract animation.
            if (!isDown && wasDown) {
                if (isClientMissLatchActive(leftHand)) {
                    return 0;
                }
                ModMessages.sendToServer(new UseGrabPackPacket(leftHand, UseGrabPackPacket.Action.RELEASE, getPacketHandIndex(player, leftHand)));
                return 0;
            }

            // The counter survives only while the button stays down. Any other state returns 0.
            return isDown ? holdTicks : 0;
        }

        private static boolean isFlareRightMode(LocalPlayer player) {
            return GrabPackModeState.getSelectedHand(player) == 4;
        }

        /**
         * Spawns trail particles for flare projectiles near the player while the flare hand is
         * selected. The search covers the player's box grown by 96 blocks and runs on even ticks
         * only, halving the cost.
         */
        private static void tickFlareVisuals(LocalPlayer player) {
            if (GrabPackModeState.getSelectedHand(player) != 4) {
                return;
            }

            if ((player.f_19797_ & 1) != 0) {
                return;
            }

            // Projectiles are found by the FLARE_PROJECTILE_TAG flag in the entity's persistent
            // data. Each match gets two particles, and the second drifts with 5% of the
            // projectile's motion.
            AABB box = player.m_20191_().m_82400_(96.0D);
            List<Entity> flareProjectiles = player.m_9236_().m_6249_(player, box, entity -> entity.getPersistentData().m_128471_(FlareEvents.FLARE_PROJECTILE_TAG));
            for (Entity entity : flareProjectiles) {
                Vec3 pos = entity.m_20182_();
                Vec3 motion = entity.m_20184_();
                player.m_9236_().m_7106_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0D, 0.01D, 0.0D);
                player.m_9236_().m_7106_(ParticleTypes.f_175834_, pos.f_82479_, pos.f_82480_, pos.f_82481_, motion.f_82479_ * 0.05D, motion.f_82480_ * 0.05D, motion.f_82481_ * 0.05D);
            }
        }

        /**
         * The left hand is always 0. The right hand sends the selected index, or 1 when the
         * selection lies outside 1 to 7, so the server never receives 0 for the right hand.
         */
        private static int getPacketHandIndex(LocalPlayer player, boolean leftHand) {
            if (leftHand) {
                return 0;
            }
            int selected = GrabPackModeState.getSelectedHand(player);
            if (selected >= 1 && selected < HAND_COUNT) {
                return selected;
            }
            return 1;
        }

        /**
         * Flips the lock locally, stores the current hotbar slot when locking, shows a message and
         * tells the server. The game-time check ignores a second toggle within the same game tick.
         */
        private static void toggleGrabpackLock(LocalPlayer player) {
            if (player == null || !GrabPackModeState.isGrabPackActive(player)) {
                return;
            }
            long now = player.m_9236_().m_46467_();
            if (lastLockToggleClientTick == now) {
                return;
            }
            lastLockToggleClientTick = now;

            boolean next = !GrabPackModeState.isLocked(player);
            GrabPackModeState.setLocked(player, next);
            if (next) {
                // Remember the hotbar slot that was selected when locking.
                GrabPackModeState.setLockedHotbarSlot(player, player.m_150109_().f_35977_);
            }
            player.m_5661_(Component.m_237113_(next ? "Grabpack Lock: ON" : "Grabpack Lock: OFF"), true);
            // The server takes the lock and slot and sets the pack's deployed flag to match, so its
            // tooltip shows the lock.
            ModMessages.sendToServer(new ToggleGrabPackPacket(next, GrabPackModeState.getLockedHotbarSlot(player)));
        }

        /**
         * Drops both cables at once, with no retract animation, and refreshes the chestplate
         * variant to match.
         */
        private static void clearLatchTargets() {
            leftLatch = null;
            rightLatch = null;
            updateHeldModelVariant();
        }

        /**
         * True for any client-only miss, whether it is still extending or already retracting.
         */
        private static boolean isClientMissLatchActive(boolean leftHand) {
            LatchVisualState state = leftHand ? leftLatch : rightLatch;
            return state != null && state.clientOnlyMiss;
        }

        /**
         * Removes a leftover local-miss cable before a new shot, so the server latch that may
         * follow does not inherit its state.
         */
        private static void clearClientMissLatch(boolean leftHand) {
            LatchVisualState state = leftHand ? leftLatch : rightLatch;
            if (state == null || !state.clientOnlyMiss) {
                return;
            }
            if (leftHand) {
                leftLatch = null;
            } else {
                rightLatch = null;
            }
            updateHeldModelVariant();
        }

        /**
         * Switches a local miss to retracting. tickLatchState then shrinks it and removes it once
         * progress reaches 0.
         */
        private static void beginClientMissRetract(boolean leftHand) {
            LatchVisualState state = leftHand ? leftLatch : rightLatch;
            if (state == null || !state.clientOnlyMiss) {
                return;
            }
            state.active = false;
            updateHeldModelVariant();
        }

        /**
         * Tries to resolve a shot entirely on the client. It only succeeds when a 60 block ray
         * from the eye along the look hits neither a block nor an entity, and in that case a fake
         * cable is shot toward the end point and nothing goes to the server.
         */
        private static boolean tryStartClientMissLatch(LocalPlayer player, boolean leftHand) {
            Vec3 start = player.m_146892_();
            Vec3 look = player.m_20252_(1.0F);
            Vec3 end = start.m_82549_(look.m_82490_(CLIENT_MISS_RANGE));

            HitResult blockHit = player.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
            ));
            // Any block in the way means a real target, so the caller sends PRESS instead.
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                return false;
            }

            // Entities are searched in the player's box swept along the full ray and grown by 1
            // block. The filter requires the m_6087_ check to pass and the m_5833_ check to fail,
            // and excludes the player.
            AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(CLIENT_MISS_RANGE)).m_82400_(1.0D);
            EntityHitResult entityHit = ProjectileUtil.m_37304_(
                player.m_9236_(),
                player,
                start,
                end,
                searchBox,
                entity -> !entity.m_5833_() && entity.m_6087_() && entity != player
            );
            if (entityHit != null) {
                return false;
            }

            // Entity id -1 marks the miss as a point latch. The miss starts active at progress 0
            // and is drawn from the next tick on.
            LatchVisualState state = new LatchVisualState(end, -1);
            state.clientOnlyMiss = true;
            state.active = true;
            if (leftHand) {
                leftLatch = state;
            } else {
                rightLatch = state;
            }
            updateHeldModelVariant();
            return true;
        }

        /**
         * Value returned to the item property registered in ClientModEvents.
         */
        static float getGrabPackModelVariantProperty() {
            return getHudModelVariant();
        }

        /**
         * Builds the variant number from the selected mode and the cables shown. Each mode has its
         * own tens digit, and the units digit is 0 for no cable, 1 for left only, 2 for right only
         * and 3 for both. For example, the green hand with only the left cable out gives 71. A
         * cable counts as shown while it is active or still has progress above 0.
         */
        private static int getHudModelVariant() {
            boolean leftVisible = leftLatch != null && (leftLatch.active || leftLatch.progress > 0.0F);
            boolean rightVisible = rightLatch != null && (rightLatch.active || rightLatch.progress > 0.0F);
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            int selectedHand = player != null ? GrabPackModeState.getSelectedHand(player) : 0;
            boolean creativeGrabPack = player != null && GrabPackModeState.hasCreativeGrabPackActive(player);
            boolean flareMode = player != null && selectedHand == 4; // flare hand mode
            boolean purpleMode = player != null && selectedHand == 2; // purple hand mode
            boolean greenMode = player != null && selectedHand == 3; // green hand mode
            boolean omniMode = player != null && selectedHand == 5;
            boolean pressureMode = player != null && selectedHand == 6;
            boolean conductiveMode = player != null && selectedHand == 7;

            // The flare mode only tells whether the left cable is out: 21 or 20. The right cable
            // does not change it.
            if (flareMode) {
                // Custom model variants: 20/21 for flare modes
                if (leftVisible) return 21; // flare both
                return 20; // flare only
            }

            if (purpleMode) {
                if (leftVisible && rightVisible) return 33;
                if (leftVisible) return 31;
                if (rightVisible) return 32;
                return 30;
            }

            if (greenMode) {
                if (leftVisible && rightVisible) return 73;
                if (leftVisible) return 71;
                if (rightVisible) return 72;
                return 70;
            }

            if (omniMode) {
                if (leftVisible && rightVisible) return 43;
                if (leftVisible) return 41;
                if (rightVisible) return 42;
                return 40;
            }

            if (pressureMode) {
                if (leftVisible && rightVisible) return 53;
                if (leftVisible) return 51;
                if (rightVisible) return 52;
                return 50;
            }

            if (conductiveMode) {
                if (leftVisible && rightVisible) return 63;
                if (leftVisible) return 61;
                if (rightVisible) return 62;
                return 60;
            }

            // Red or unknown modes use 0 to 3. With no cable out, the code returns 0 when there is
            // no player, for the creative pack, or once the red hand has been obtained, and
            // returns 2 otherwise.
            if (leftVisible && rightVisible) return 3; // both hands
            if (leftVisible) return 1; // left hand only
            if (rightVisible) return 2; // right hand only
            if (player == null || creativeGrabPack || GrabPackModeState.hasRedHandObtained(player)) {
                return 0; // base
            }
            return 2; // right hand variant if red hand not obtained
        }

        /**
         * Applies a latch result from outside this class. With active false, the cable retracts
         * through tickLatchState rather than vanishing. With active true, the existing state is
         * retargeted or a new one is created.
         */
        public static void applyServerLatch(boolean leftHand, boolean active, int entityId, double x, double y, double z) {
            LatchVisualState state = leftHand ? leftLatch : rightLatch;
            if (!active) {
                if (state != null) {
                    state.active = false;
                }
                updateHeldModelVariant();
                return;
            }

            // Reusing a state keeps its progress but clears the frozen bends and the cached path,
            // so the cable is rerouted toward the new point instead of keeping the old route.
            if (state == null) {
                state = new LatchVisualState(new Vec3(x, y, z), entityId);
            } else {
                state.fallbackPosition = new Vec3(x, y, z);
                state.entityId = entityId;
                state.bendAnchors = null;
                state.cachedDynamicPath = null;
                state.lastPathFrom = null;
                state.lastPathTo = null;
                state.nextDynamicPathRefreshTick = 0L;
            }
            state.active = true;
            // Turns a local-miss state into a server latch, so its release and hold packets are no
            // longer suppressed and it does not auto-retract at full length.
            state.clientOnlyMiss = false;

            if (leftHand) {
                leftLatch = state;
            } else {
                rightLatch = state;
            }
            updateHeldModelVariant();
        }

        /**
         * The only place this class changes the flashlight flag. It does nothing before a player
         * exists.
         */
        public static void applyServerFlashlight(boolean on) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) {
                return;
            }
            GrabPackModeState.setFlashlightOn(player, on);
        }

        /**
         * Returns the live target of a latch. Entity latches follow a live entity, raised by half
         * of its m_20206_ value, and fall back to the stored point when the entity is missing or
         * fails the m_6084_ check. Block and miss latches always use the stored point.
         */
        @Nullable
        private static Vec3 resolveLatchTarget(LocalPlayer player, @Nullable LatchVisualState state) {
            if (state == null) {
                return null;
            }
            if (state.entityId >= 0) {
                Entity entity = player.m_9236_().m_6815_(state.entityId);
                if (entity != null && entity.m_6084_()) {
                    return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
                }
            }
            return state.fallbackPosition;
        }

        /**
         * Advances both cables once per active END tick. Each result replaces its field, which is
         * how a fully retracted cable becomes null.
         */
        private static void tickLatchAnimation() {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            rightLatch = tickLatchState(player, rightLatch, false);
            leftLatch = tickLatchState(player, leftLatch, true);
        }

        /**
         * prevProgress is saved before the step so getRenderProgress can interpolate between
         * ticks.
         */
        @Nullable
        private static LatchVisualState tickLatchState(@Nullable LocalPlayer player, @Nullable LatchVisualState state, boolean leftHand) {
            if (state == null) {
                return null;
            }
            state.prevProgress = state.progress;
            double progressStep = computeProgressStep(player, state, leftHand);
            if (state.active) {
                state.progress = (float) Math.min(1.0D, state.progress + progressStep);
                // A local miss turns around on its own once fully extended, with the retract
                // sound, while a server latch stays at 1 until told otherwise.
                if (state.clientOnlyMiss && state.progress >= 1.0F) {
                    state.active = false;
                    if (player != null) {
                        player.m_5496_(ModSounds.GRABPACK_RETRACT.get(), 1.35F, 1.0F);
                    }
                }
                return state;
            }
            // Retraction uses the same distance-based step, so a 9 block cable takes 4 ticks to
            // come back too.
            state.progress = (float) Math.max(0.0D, state.progress - progressStep);
            if (state.progress <= 0.0F) {
                return null;
            }
            return state;
        }

        /**
         * Gives the progress change for one tick from the cable length, so cables of any length
         * extend at about 2.25 blocks per tick. A step of 1 is returned with no player, no target
         * or a length under 0.001, which finishes the move in one tick.
         */
        private static double computeProgressStep(@Nullable LocalPlayer player, LatchVisualState state, boolean leftHand) {
            if (player == null) {
                return 1.0D;
            }
            Vec3 target = resolveLatchTarget(player, state);
            if (target == null) {
                target = state.lastResolved != null ? state.lastResolved : state.fallbackPosition;
            }
            if (target == null) {
                return 1.0D;
            }

            Vec3 start = computeCableStart(player, leftHand);
            double distance = start.m_82554_(target);
            if (distance < 0.001D) {
                return 1.0D;
            }
            // The floor of 0.008 caps the travel time at 125 ticks. A 500 block cable would
            // otherwise get 0.0045 per tick.
            return Math.max(0.008D, CABLE_TRAVEL_SPEED_BLOCKS_PER_TICK / distance);
        }

        /**
         * Tick-time muzzle position. onRenderLevel repeats the same math with interpolated eye and
         * look.
         */
        private static Vec3 computeCableStart(LocalPlayer player, boolean leftHand) {
            Vec3 eye = player.m_146892_();
            Vec3 look = player.m_20252_(1.0F);
            Vec3 flatForward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            // Looking straight up or down leaves no horizontal look, so the forward direction is
            // rebuilt from the yaw as (-sin, 0, cos).
            if (flatForward.m_82556_() < 1.0E-4D) {
                float yawRad = (float) Math.toRadians(player.m_146908_());
                flatForward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
            } else {
                flatForward = flatForward.m_82541_();
            }

            // right comes from crossing the forward direction with world up, and up from crossing
            // right with the look, so the muzzle frame tilts with pitch. World up is the fallback
            // if that cross product vanishes.
            Vec3 right = flatForward.m_82537_(WORLD_UP).m_82541_();
            Vec3 up = right.m_82537_(look);
            if (up.m_82556_() < 1.0E-4D) {
                up = WORLD_UP;
            } else {
                up = up.m_82541_();
            }

            // The muzzle sits 0.69 along the look and 0.39 below it along the tilted up, then 0.60
            // to the side. The left (blue) hand uses the negative right direction.
            Vec3 base = eye
                .m_82549_(look.m_82490_(CABLE_MUZZLE_FORWARD))
                .m_82549_(up.m_82490_(CABLE_MUZZLE_DOWN));
            return leftHand
                ? base.m_82549_(right.m_82490_(-CABLE_MUZZLE_SIDE))
                : base.m_82549_(right.m_82490_(CABLE_MUZZLE_SIDE));
        }

        /**
         * Interpolates progress by the partial tick. With prev 0.25, progress 0.5 and partial 0.4,
         * it gives 0.35.
         */
        private static float getRenderProgress(@Nullable LatchVisualState state, float partialTick) {
            if (state == null) {
                return 0.0F;
            }
            return state.prevProgress + (state.progress - state.prevProgress) * partialTick;
        }

        /**
         * Draws both cables as textured tubes plus a hand model at each tip. It only runs at the
         * stage after translucent blocks, while the pack is active and at least one cable has
         * progress above 0.
         */
        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null) {
                return;
            }
            if (!GrabPackModeState.isGrabPackActive(player)) {
                return;
            }

            // A cable created this tick still has progress 0 and is first drawn after one tick of
            // growth.
            boolean rightVisible = rightLatch != null && rightLatch.progress > 0.0F;
            boolean leftVisible = leftLatch != null && leftLatch.progress > 0.0F;
            if (!rightVisible && !leftVisible) {
                return;
            }
            ensureRenderStacks();

            float partialTick = event.getPartialTick();
            // Eye and look use the partial tick here, unlike computeCableStart, so the cable start
            // follows the camera smoothly between ticks.
            Vec3 eye = player.m_20299_(partialTick);
            Vec3 look = player.m_20252_(partialTick);
            Vec3 flatForward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            if (flatForward.m_82556_() < 1.0E-4D) {
                float yawRad = (float) Math.toRadians(player.m_146908_());
                flatForward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
            } else {
                flatForward = flatForward.m_82541_();
            }

            Vec3 right = flatForward.m_82537_(WORLD_UP).m_82541_();
            Vec3 up = right.m_82537_(look);
            if (up.m_82556_() < 1.0E-4D) {
                up = WORLD_UP;
            } else {
                up = up.m_82541_();
            }

            Vec3 base = eye
                .m_82549_(look.m_82490_(CABLE_MUZZLE_FORWARD))
                .m_82549_(up.m_82490_(CABLE_MUZZLE_DOWN));
            Vec3 blueStart = base.m_82549_(right.m_82490_(-CABLE_MUZZLE_SIDE));
            Vec3 redStart = base.m_82549_(right.m_82490_(CABLE_MUZZLE_SIDE));

            // Pushed once and popped at the very end. Translating by minus the camera position
            // lets world-space points be written as vertices directly.
            PoseStack poseStack = event.getPoseStack();
            Vec3 camera = event.getCamera().m_90583_();
            poseStack.m_85836_();
            poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

            // The cable geometry for both hands goes into this one buffer before any hand model.
            // The call with the same render type after the cable section comes before the hand
            // models are submitted.
            VertexConsumer buffer = minecraft.m_91269_().m_110104_()
                .m_6299_(RenderType.m_110458_(CABLE_TEXTURE));
        Vec3 resolvedRight = resolveLatchTarget(player, rightLatch);
        Vec3 resolvedLeft = resolveLatchTarget(player, leftLatch);

        Vec3[] rightPathForHand = null;
        Vec3[] leftPathForHand = null;
        // lastResolved is refreshed every drawn frame. Progress steps and path building later fall
        // back to it if the target cannot be resolved.
        if (rightVisible && resolvedRight != null) {
            rightLatch.lastResolved = resolvedRight;
            float renderProgress = getRenderProgress(rightLatch, partialTick);
            // The visible tip is placed renderProgress of the way along the straight line to the
            // target. The same progress also trims the bent path.
            Vec3 visibleTarget = redStart.m_165921_(rightLatch.lastResolved, renderProgress);
            // Checked on the straight line to the tip, not on the bent path. A cable skipped here
            // also gets no hand model this frame.
            if (redStart.m_82557_(visibleTarget) > MAX_CABLE_RENDER_DIST_SQR) {
                rightVisible = false;
            } else {
                float[] color = resolveCableColor(player, rightLatch, false);
                Vec3[] path = resolveRenderableCablePath(player, rightLatch, redStart, visibleTarget, renderProgress);
                drawCablePathSolid(poseStack, buffer, path, color[0], color[1], color[2], 1.0F);
                rightPathForHand = path;
            }
        }
        if (leftVisible && resolvedLeft != null) {
            leftLatch.lastResolved = resolvedLeft;
            float renderProgress = getRenderProgress(leftLatch, partialTick);
            Vec3 visibleTarget = blueStart.m_165921_(leftLatch.lastResolved, renderProgress);
            if (blueStart.m_82557_(visibleTarget) > MAX_CABLE_RENDER_DIST_SQR) {
                leftVisible = false;
            } else {
                float[] color = resolveCableColor(player, leftLatch, true);
                Vec3[] path = resolveRenderableCablePath(player, leftLatch, blueStart, visibleTarget, renderProgress);
                drawCablePathSolid(poseStack, buffer, path, color[0], color[1], color[2], 1.0F);
                leftPathForHand = path;
            }
        }

        minecraft.m_91269_().m_110104_().m_109912_(RenderType.m_110458_(CABLE_TEXTURE));

        // The right tip model follows the selected mode, so switching hands mid-latch swaps the
        // model at once. Indices outside 2 to 7 use the red hand.
        if (rightPathForHand != null) {
            int selected = GrabPackModeState.getSelectedHand(player);
            ItemStack rightRenderStack = selected == 2
                ? purpleHandRenderStack
                : selected == 3
                    ? greenHandRenderStack
                    : selected == 4
                        ? flareHandRenderStack
                        : selected == 5
                            ? omniHandRenderStack
                            : selected == 6
                                ? pressureHandRenderStack
                                : selected == 7
                                    ? conductiveHandRenderStack
                                : redHandRenderStack;
            // With hand 0 selected the right cable is drawn without a hand at its tip.
            if (selected > 0) {
                renderCableHand(minecraft, player, poseStack, rightPathForHand, rightRenderStack, true);
            }
        }
        // The left tip always carries the blue hand model.
        if (leftPathForHand != null) {
            renderCableHand(minecraft, player, poseStack, leftPathForHand, blueHandRenderStack, false);
        }

            // Runs after the hand models, which were drawn inside the camera translation. The pop
            // matches the push made before the cable was drawn.
            minecraft.m_91269_().m_110104_().m_109911_();
            poseStack.m_85849_();
        }

        private static void drawCableCurve(PoseStack poseStack, VertexConsumer buffer, Vec3 from, Vec3 to, float time, float r, float g, float b, float a) {
            int segments = 2;
            drawCurvedCable(poseStack, buffer, from, to, time, r, g, b, a, segments);
        }

        /**
         * Sweeps a 10-sided ring along the smoothed path. Each ring frame is carried over from the
         * previous one, so the tube does not twist where the path bends.
         */
        private static void drawCablePathSolid(PoseStack poseStack, VertexConsumer buffer, Vec3[] points, float r, float g, float b, float a) {
            if (points.length < 2) {
                return;
            }
            Vec3[] smooth = buildSmoothCablePoints(points);
            if (smooth.length < 2) {
                return;
            }
            // The first frame is built from world up, switching to world X when the cable starts
            // vertically and the cross product is near zero.
            Vec3 prevTangent = smooth[1].m_82546_(smooth[0]).m_82541_();
            Vec3 prevRight = prevTangent.m_82537_(WORLD_UP);
            if (prevRight.m_82556_() < 1.0E-6D) {
                prevRight = prevTangent.m_82537_(WORLD_X);
            }
            prevRight = prevRight.m_82541_();
            Vec3 prevUp = prevRight.m_82537_(prevTangent).m_82541_();
            Vec3[] prevRing = makeRing(smooth[0], prevRight, prevUp, CABLE_RADIUS);

            // Segments shorter than 1e-4 are skipped while keeping the previous ring. A two-point
            // path with equal ends therefore draws nothing.
            for (int i = 1; i < smooth.length; i++) {
                Vec3 curr = smooth[i];
                Vec3 last = smooth[i - 1];
                Vec3 tangent = curr.m_82546_(last);
                if (tangent.m_82556_() < 1.0E-8D) {
                    continue;
                }
                tangent = tangent.m_82541_();

                // Crossing the new tangent with the previous up keeps the ring orientation close
                // to the last one. If they are parallel, the previous right is reused.
                Vec3 currRight = tangent.m_82537_(prevUp);
                if (currRight.m_82556_() < 1.0E-6D) {
                    currRight = prevRight;
                } else {
                    currRight = currRight.m_82541_();
                }
                Vec3 currUp = currRight.m_82537_(tangent).m_82541_();
                Vec3[] currRing = makeRing(curr, currRight, currUp, CABLE_RADIUS);

                // Ring k on the previous point and ring k on the current point form one quad. The
                // modulo closes the tube by joining side 9 back to side 0.
                for (int k = 0; k < CABLE_RING_SIDES; k++) {
                    int next = (k + 1) % CABLE_RING_SIDES;
                    addCableQuad(poseStack, buffer,
                        prevRing[k], prevRing[next],
                        currRing[next], currRing[k],
                        r, g, b, a);
                }

                prevRing = currRing;
                prevRight = currRight;
                prevUp = currUp;
            }
        }

        /**
         * Places CABLE_RING_SIDES points around the centre, 36 degrees apart for 10 sides, at the
         * given radius. Index 0 lies along `right`.
         */
        private static Vec3[] makeRing(Vec3 center, Vec3 right, Vec3 up, double radius) {
            Vec3[] ring = new Vec3[CABLE_RING_SIDES];
            for (int i = 0; i < CABLE_RING_SIDES; i++) {
                double angle = (Math.PI * 2.0D * i) / CABLE_RING_SIDES;
                Vec3 radial = right.m_82490_(Math.cos(angle) * radius)
                    .m_82549_(up.m_82490_(Math.sin(angle) * radius));
                ring[i] = center.m_82549_(radial);
            }
            return ring;
        }

        /**
         * Turns a bent path into a Catmull-Rom curve through every point with 4 samples per
         * segment, so n points become 1 + 4(n - 1). For example, 3 points become 9. Paths with
         * fewer than 3 points stay straight and are returned as they are.
         */
        private static Vec3[] buildSmoothCablePoints(Vec3[] points) {
            if (points.length < 3) {
                return points;
            }
            ArrayList<Vec3> smooth = new ArrayList<>();
            smooth.add(points[0]);
            for (int i = 0; i < points.length - 1; i++) {
                Vec3 p0 = i > 0 ? points[i - 1] : points[i];
                Vec3 p1 = points[i];
                Vec3 p2 = points[i + 1];
                // At both ends the missing neighbour is replaced by the end point itself, so the
                // curve still starts and stops exactly on the first and last points.
                Vec3 p3 = i + 2 < points.length ? points[i + 2] : points[i + 1];
                int samples = 4;
                for (int s = 1; s <= samples; s++) {
                    double t = s / (double) samples;
                    smooth.add(catmullRom(p0, p1, p2, p3, t));
                }
            }
            return smooth.toArray(new Vec3[0]);
        }

        /**
         * Uniform Catmull-Rom on each axis. At t = 0 it returns p1 and at t = 1 it returns p2, and
         * p0 and p3 only shape the curve in between.
         */
        private static Vec3 catmullRom(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double t) {
            double t2 = t * t;
            double t3 = t2 * t;
            double x = 0.5D * ((2.0D * p1.f_82479_)
                + (-p0.f_82479_ + p2.f_82479_) * t
                + (2.0D * p0.f_82479_ - 5.0D * p1.f_82479_ + 4.0D * p2.f_82479_ - p3.f_82479_) * t2
                + (-p0.f_82479_ + 3.0D * p1.f_82479_ - 3.0D * p2.f_82479_ + p3.f_82479_) * t3);
            double y = 0.5D * ((2.0D * p1.f_82480_)
                + (-p0.f_82480_ + p2.f_82480_) * t
                + (2.0D * p0.f_82480_ - 5.0D * p1.f_82480_ + 4.0D * p2.f_82480_ - p3.f_82480_) * t2
                + (-p0.f_82480_ + 3.0D * p1.f_82480_ - 3.0D * p2.f_82480_ + p3.f_82480_) * t3);
            double z = 0.5D * ((2.0D * p1.f_82481_)
                + (-p0.f_82481_ + p2.f_82481_) * t
                + (2.0D * p0.f_82481_ - 5.0D * p1.f_82481_ + 4.0D * p2.f_82481_ - p3.f_82481_) * t2
                + (-p0.f_82481_ + 3.0D * p1.f_82481_ - 3.0D * p2.f_82481_ + p3.f_82481_) * t3);
            return new Vec3(x, y, z);
        }

        /**
         * Each quad is written as its four corners, a0-a1-b1-b0, as the quad buffer takes them,
         * with one face normal.
         */
        private static void addCableQuad(PoseStack poseStack, VertexConsumer buffer, Vec3 a0, Vec3 a1, Vec3 b1, Vec3 b0, float r, float g, float b, float alpha) {
            // The normal is the cross product of the ring edge a0 to a1 with the path edge a0 to
            // b0, so all four corners share one face normal.
            Vec3 normalA = a1.m_82546_(a0).m_82537_(b0.m_82546_(a0)).m_82541_();
            addCableVertex(poseStack, buffer, a0, normalA, 0.0F, 0.0F, r, g, b, alpha);
            addCableVertex(poseStack, buffer, a1, normalA, 1.0F, 0.0F, r, g, b, alpha);
            addCableVertex(poseStack, buffer, b1, normalA, 1.0F, 1.0F, r, g, b, alpha);
            addCableVertex(poseStack, buffer, b0, normalA, 0.0F, 1.0F, r, g, b, alpha);
        }

        /**
         * Writes one vertex through the current pose and normal matrices. The texture spans each
         * quad once, from 0 to 1 in both u and v.
         */
        private static void addCableVertex(PoseStack poseStack, VertexConsumer buffer, Vec3 pos, Vec3 normal, float u, float v, float r, float g, float b, float alpha) {
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
            buffer.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_85950_(r, g, b, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
        }

        /**
         * Draws a hand model at the cable tip, turned to point along the last path segment. An
         * empty stack, a null path or fewer than two points draws nothing.
         */
        private static void renderCableHand(Minecraft minecraft, LocalPlayer player, PoseStack poseStack, Vec3[] path, ItemStack handStack, boolean redHand) {
            if (handStack == null || handStack.m_41619_() || path == null || path.length < 2) {
                return;
            }

            Vec3 tip = path[path.length - 1];
            Vec3 prev = path[Math.max(0, path.length - 2)];
            Vec3 dir = tip.m_82546_(prev);
            if (dir.m_82556_() < 1.0E-6D) {
                dir = new Vec3(0.0D, 0.0D, 1.0D);
            } else {
                dir = dir.m_82541_();
            }

            // Align model to cable direction for both hands.
            float yaw = (float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_));
            // The Y component is clamped to the range -1 to 1 before asin, so rounding in the
            // normalised direction cannot yield NaN.
            float pitch = (float) -Math.toDegrees(Math.asin(Math.max(-1.0D, Math.min(1.0D, dir.f_82480_))));
            // Places the model 0.04 past the tip along the cable direction.
            Vec3 handPos = tip.m_82549_(dir.m_82490_(0.04D));

            poseStack.m_85836_();
            poseStack.m_85837_(handPos.f_82479_, handPos.f_82480_, handPos.f_82481_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
            // The per-hand fixed rotations come after the yaw and pitch alignment, so they correct
            // the model's own axes rather than the cable's direction.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(redHand ? RED_HAND_ROT_X : BLUE_HAND_ROT_X));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(redHand ? RED_HAND_ROT_Y : BLUE_HAND_ROT_Y));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(redHand ? RED_HAND_ROT_Z : BLUE_HAND_ROT_Z));
            // The pose is scaled to 0.045 before the item is drawn with the FIXED display context.
            float handScale = 0.045F;
            poseStack.m_85841_(handScale, handScale, handScale);

            minecraft.m_91291_().m_269491_(
                player,
                handStack,
                ItemDisplayContext.FIXED,
                false,
                poseStack,
                minecraft.m_91269_().m_110104_(),
                player.m_9236_(),
                15728880,
                OverlayTexture.f_118083_,
                0
            );
            poseStack.m_85849_();
        }

        /**
         * Block latches turn cyan while the collision tags point at an ElectricityInputBlock.
         * Entity latches and all other cases stay gray.
         */
        private static float[] resolveCableColor(LocalPlayer player, LatchVisualState latch, boolean leftHand) {
            if (latch != null && latch.entityId < 0 && isCableCollidingWithInput(player, leftHand)) {
                return new float[]{0.45F, 0.95F, 1.00F}; // chrome cyan
            }
            return new float[]{0.72F, 0.72F, 0.72F}; // gray cable
        }

        /**
         * Reads the collision recorded in the player's persistent data for this hand. It needs the
         * type tag to equal "block" and then checks the block found at the stored coordinates.
         */
        private static boolean isCableCollidingWithInput(LocalPlayer player, boolean leftHand) {
            String typeTag = leftHand ? GrabPackModeState.CABLE_COLLISION_LEFT_TYPE_TAG : GrabPackModeState.CABLE_COLLISION_RIGHT_TYPE_TAG;
            if (!"block".equals(player.getPersistentData().m_128461_(typeTag))) {
                return false;
            }

            String xTag = leftHand ? GrabPackModeState.CABLE_COLLISION_LEFT_X_TAG : GrabPackModeState.CABLE_COLLISION_RIGHT_X_TAG;
            String yTag = leftHand ? GrabPackModeState.CABLE_COLLISION_LEFT_Y_TAG : GrabPackModeState.CABLE_COLLISION_RIGHT_Y_TAG;
            String zTag = leftHand ? GrabPackModeState.CABLE_COLLISION_LEFT_Z_TAG : GrabPackModeState.CABLE_COLLISION_RIGHT_Z_TAG;
            BlockPos collisionPos = BlockPos.m_274561_(
                player.getPersistentData().m_128459_(xTag),
                player.getPersistentData().m_128459_(yTag),
                player.getPersistentData().m_128459_(zTag)
            );
            BlockState state = player.m_9236_().m_8055_(collisionPos);
            return state.m_60734_() instanceof ElectricityInputBlock;
        }

        private static void drawCurvedCable(PoseStack poseStack, VertexConsumer buffer, Vec3 from, Vec3 to, float time, float r, float g, float b, float a, int segments) {
            double distance = from.m_82554_(to);
            double sag = Math.min(0.85D, distance * 0.07D);
            Vec3 mid = from.m_82549_(to).m_82490_(0.5D).m_82520_(0.0D, -sag, 0.0D);

            Vec3 previous = from;
            for (int i = 1; i <= segments; i++) {
                double t = i / (double) segments;
                Vec3 current = quadraticBezier(from, mid, to, t);
                drawCable(poseStack, buffer, previous, current, r, g, b, a);
                previous = current;
            }
        }

        private static Vec3 quadraticBezier(Vec3 p0, Vec3 p1, Vec3 p2, double t) {
            double inv = 1.0D - t;
            return p0.m_82490_(inv * inv)
                .m_82549_(p1.m_82490_(2.0D * inv * t))
                .m_82549_(p2.m_82490_(t * t));
        }

        private static void drawCable(PoseStack poseStack, VertexConsumer buffer, Vec3 from, Vec3 to, float r, float g, float b, float a) {
            Vec3 direction = to.m_82546_(from);
            Vec3 normal = direction.m_82556_() > 1.0E-4D
                ? direction.m_82541_()
                : new Vec3(0.0D, 1.0D, 0.0D);

            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
            buffer.m_252986_(pose, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_)
                .m_85950_(r, g, b, a)
                .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
            buffer.m_252986_(pose, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
                .m_85950_(r, g, b, a)
                .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
        }

        private static void drawLatchMarker(PoseStack poseStack, VertexConsumer buffer, Vec3 center, float size, float r, float g, float b, float a) {
            Vec3 x = new Vec3(size, 0.0D, 0.0D);
            Vec3 y = new Vec3(0.0D, size, 0.0D);
            Vec3 z = new Vec3(0.0D, 0.0D, size);
            drawCable(poseStack, buffer, center.m_82546_(x), center.m_82549_(x), r, g, b, a);
            drawCable(poseStack, buffer, center.m_82546_(y), center.m_82549_(y), r, g, b, a);
            drawCable(poseStack, buffer, center.m_82546_(z), center.m_82549_(z), r, g, b, a);
        }

        /**
         * Builds a bent route from one point to another by stepping around blocks. Each hit adds a
         * point 0.24 off the hit face and 0.08 toward the target, and the route continues from
         * there, for at most 8 bends. The last point is always the target.
         */
        private static Vec3[] buildCablePath(LocalPlayer player, Vec3 from, Vec3 to) {
            final int MAX_BENDS = 8;
            final double BEND_NORMAL_OFFSET = 0.24D;
            final double BEND_FORWARD_BIAS = 0.08D;

            ArrayList<Vec3> points = new ArrayList<>();
            points.add(from);

            Vec3 current = from;
            Vec3 desired = to;
            Vec3 previousNormal = Vec3.f_82478_;

            for (int i = 0; i < MAX_BENDS; i++) {
                BlockHitResult hit = clipCableSegment(player, current, desired);
                if (hit.m_6662_() != HitResult.Type.BLOCK) {
                    points.add(desired);
                    return points.toArray(new Vec3[0]);
                }

                Vec3 hitPos = hit.m_82450_();
                double targetDistSqr = current.m_82557_(desired);
                double hitDistSqr = current.m_82557_(hitPos);
                // A hit at or past the target's distance counts as reaching it, so a block
                // touching the latch point does not add a bend.
                if (hitDistSqr + 1.0E-4D >= targetDistSqr) {
                    points.add(desired);
                    return points.toArray(new Vec3[0]);
                }

                Vec3 normal = new Vec3(hit.m_82434_().m_122429_(), hit.m_82434_().m_122430_(), hit.m_82434_().m_122431_());
                normal = normal.m_82556_() > 1.0E-4D ? normal.m_82541_() : new Vec3(0.0D, 1.0D, 0.0D);
                // Face normals that point against the previous bend's normal are flipped, which
                // keeps successive bends on the same side instead of zigzagging.
                if (previousNormal.m_82556_() > 1.0E-4D && normal.m_82526_(previousNormal) < 0.0D) {
                    normal = normal.m_82490_(-1.0D);
                }
                previousNormal = normal;

                Vec3 towardTarget = desired.m_82546_(hitPos);
                towardTarget = towardTarget.m_82556_() > 1.0E-4D ? towardTarget.m_82541_() : Vec3.f_82478_;
                Vec3 bend = hitPos
                    .m_82549_(normal.m_82490_(BEND_NORMAL_OFFSET))
                    .m_82549_(towardTarget.m_82490_(BEND_FORWARD_BIAS));
                points.add(bend);

                current = bend;
            }

            points.add(desired);
            return points.toArray(new Vec3[0]);
        }

        /**
         * Picks the path drawn this frame. Block latches keep frozen bend anchors that only grow
         * while something blocks the route, and entity latches get a short-lived rebuilt path.
         * Both are then trimmed to the current progress.
         */
        private static Vec3[] resolveRenderableCablePath(LocalPlayer player, LatchVisualState state, Vec3 from, Vec3 currentVisibleTarget, float renderProgress) {
            if (state.entityId < 0) {
                if (state.bendAnchors == null) {
                    state.bendAnchors = new ArrayList<>();
                }
                Vec3 fullTarget = state.lastResolved != null ? state.lastResolved : currentVisibleTarget;
                // Frozen anchors are all dropped as soon as the straight line to the target is
                // clear, ignoring hits closer than 0.14 to the start.
                if (!state.bendAnchors.isEmpty()) {
                    BlockHitResult directHit = clipCableSegmentWithMinDistance(player, from, fullTarget, 0.14D);
                    if (directHit.m_6662_() != HitResult.Type.BLOCK) {
                        state.bendAnchors.clear();
                    }
                }

                long gameTime = player.m_9236_().m_46467_();
                // While active, the anchors are re-checked every frame. While retracting, they are
                // re-checked once every 3 game ticks.
                if (state.active || gameTime >= state.nextAnchorRefreshTick) {
                    appendBlockingAnchors(player, from, fullTarget, state.bendAnchors);
                    state.nextAnchorRefreshTick = gameTime + 3L;
                }
            }

            // Anchors are used only for block latches. An entity latch falls through to the
            // dynamic path even if anchors were left over.
            if (state.bendAnchors != null && !state.bendAnchors.isEmpty() && state.entityId < 0) {
                Vec3 end = state.lastResolved != null ? state.lastResolved : currentVisibleTarget;
                Vec3[] frozen = new Vec3[state.bendAnchors.size() + 2];
                frozen[0] = from;
                for (int i = 0; i < state.bendAnchors.size(); i++) {
                    frozen[i + 1] = state.bendAnchors.get(i);
                }
                frozen[frozen.length - 1] = end;
                return trimPathByProgress(frozen, renderProgress);
            }

            Vec3 target = state.lastResolved != null ? state.lastResolved : currentVisibleTarget;
            Vec3[] dynamic = getOrBuildDynamicPath(player, state, from, target);
            return trimPathByProgress(dynamic, renderProgress);
        }

        /**
         * Cuts a path at a fraction of its total length. For example, segments of 3 and 5 with
         * progress 0.5 keep the first point, the second point, and a point 0.2 of the way along
         * the second segment. Above 0.999 the full path is returned, and at or below 0.001 a
         * zero-length path at the start.
         */
        private static Vec3[] trimPathByProgress(Vec3[] fullPath, float progress) {
            if (fullPath == null || fullPath.length < 2) {
                return fullPath;
            }
            if (progress >= 0.999F) {
                return fullPath;
            }
            if (progress <= 0.001F) {
                return new Vec3[]{fullPath[0], fullPath[0]};
            }

            double total = 0.0D;
            for (int i = 1; i < fullPath.length; i++) {
                total += fullPath[i - 1].m_82554_(fullPath[i]);
            }
            if (total < 1.0E-4D) {
                return new Vec3[]{fullPath[0], fullPath[0]};
            }

            double remaining = total * progress;
            ArrayList<Vec3> out = new ArrayList<>();
            out.add(fullPath[0]);
            for (int i = 1; i < fullPath.length; i++) {
                Vec3 a = fullPath[i - 1];
                Vec3 b = fullPath[i];
                double segLen = a.m_82554_(b);
                if (segLen < 1.0E-4D) {
                    continue;
                }
                if (remaining >= segLen) {
                    out.add(b);
                    remaining -= segLen;
                    continue;
                }
                double t = remaining / segLen;
                out.add(a.m_165921_(b, t));
                break;
            }

            return out.toArray(new Vec3[0]);
        }

        /**
         * Reuses the last built path for up to 2 game ticks while both ends stay within 0.12
         * blocks (0.0144 squared) of where it was built. Otherwise the route is rebuilt and
         * cached.
         */
        private static Vec3[] getOrBuildDynamicPath(LocalPlayer player, LatchVisualState state, Vec3 from, Vec3 to) {
            long now = player.m_9236_().m_46467_();
            if (state.cachedDynamicPath != null
                && now < state.nextDynamicPathRefreshTick
                && state.lastPathFrom != null
                && state.lastPathTo != null
                && state.lastPathFrom.m_82557_(from) < 0.0144D
                && state.lastPathTo.m_82557_(to) < 0.0144D) {
                return state.cachedDynamicPath;
            }

            Vec3[] rebuilt = buildCablePath(player, from, to);
            state.cachedDynamicPath = rebuilt;
            state.lastPathFrom = from;
            state.lastPathTo = to;
            state.nextDynamicPathRefreshTick = now + 2L;
            return rebuilt;
        }

        /**
         * Adds anchors one at a time at the first blocked segment of start, anchors and end, then
         * rescans. It stops when every segment is clear, at 12 anchors, or after 24 passes.
         */
        private static void appendBlockingAnchors(LocalPlayer player, Vec3 start, Vec3 end, List<Vec3> anchors) {
            final double BEND_NORMAL_OFFSET = 0.24D;
            final double BEND_FORWARD_BIAS = 0.08D;
            final double MIN_HIT_DISTANCE = 0.14D;
            final int MAX_FROZEN_ANCHORS = 12;

            if (anchors.size() >= MAX_FROZEN_ANCHORS) {
                return;
            }

            ArrayList<Vec3> route = new ArrayList<>();
            route.add(start);
            route.addAll(anchors);
            route.add(end);

            int safety = 0;
            while (true) {
                boolean inserted = false;
                for (int i = 1; i < route.size(); i++) {
                    Vec3 segFrom = route.get(i - 1);
                    Vec3 segTo = route.get(i);
                    BlockHitResult hit = clipCableSegmentWithMinDistance(player, segFrom, segTo, MIN_HIT_DISTANCE);
                    if (hit.m_6662_() != HitResult.Type.BLOCK) {
                        continue;
                    }

                    double hitDistSqr = segFrom.m_82557_(hit.m_82450_());
                    double segDistSqr = segFrom.m_82557_(segTo);
                    // As in buildCablePath, a hit at or past the segment's end means the segment
                    // already reaches its endpoint.
                    if (hitDistSqr + 1.0E-4D >= segDistSqr) {
                        continue;
                    }

                    Vec3 normal = new Vec3(hit.m_82434_().m_122429_(), hit.m_82434_().m_122430_(), hit.m_82434_().m_122431_());
                    normal = normal.m_82556_() > 1.0E-4D ? normal.m_82541_() : new Vec3(0.0D, 1.0D, 0.0D);
                    Vec3 toward = segTo.m_82546_(hit.m_82450_());
                    toward = toward.m_82556_() > 1.0E-4D ? toward.m_82541_() : Vec3.f_82478_;

                    Vec3 newAnchor = hit.m_82450_()
                        .m_82549_(normal.m_82490_(BEND_NORMAL_OFFSET))
                        .m_82549_(toward.m_82490_(BEND_FORWARD_BIAS));
                    // Anchors within 0.1 blocks (0.01 squared) of either segment end are rejected,
                    // so the loop does not keep inserting points on top of existing ones.
                    if (newAnchor.m_82557_(segFrom) < 0.01D || newAnchor.m_82557_(segTo) < 0.01D) {
                        continue;
                    }
                    if (anchors.size() >= MAX_FROZEN_ANCHORS) {
                        return;
                    }

                    // Route index i is anchor index i - 1 because the route begins with the start
                    // point, so both lists gain the new point in the same place.
                    anchors.add(Math.max(0, i - 1), newAnchor);
                    route.add(i, newAnchor);
                    inserted = true;
                    break;
                }

                if (!inserted || anchors.size() >= MAX_FROZEN_ANCHORS || ++safety >= 24) {
                    return;
                }
            }
        }

        /**
         * Like clipCableSegment, but ignores hits nearer than minDistance to the start by moving
         * the probe forward and retrying up to 5 times. For example, with a minimum of 0.14 and a
         * hit at 0.05, the probe advances 0.12. Hits at the endpoint or degenerate segments return
         * the result built at the end point.
         */
        private static BlockHitResult clipCableSegmentWithMinDistance(LocalPlayer player, Vec3 from, Vec3 to, double minDistance) {
            Vec3 delta = to.m_82546_(from);
            double len = delta.m_82553_();
            if (len < 1.0E-4D) {
                return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
            }

            Vec3 dir = delta.m_82490_(1.0D / len);
            Vec3 probeFrom = from;
            double advanced = 0.0D;
            for (int attempts = 0; attempts < 5; attempts++) {
                BlockHitResult hit = clipCableSegment(player, probeFrom, to);
                if (hit.m_6662_() != HitResult.Type.BLOCK) {
                    return hit;
                }

                double hitDist = probeFrom.m_82554_(hit.m_82450_());
                if (hitDist >= minDistance) {
                    return hit;
                }

                double step = minDistance - hitDist + 0.03D;
                advanced += step;
                // Once the probe has covered all but 0.05 of the segment, the segment is treated
                // as reaching its end.
                if (advanced >= len - 0.05D) {
                    return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
                }
                probeFrom = probeFrom.m_82549_(dir.m_82490_(step));
            }

            return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
        }

        /**
         * Casts the seven offset rays from CABLE_CLIP_OFFSETS and keeps the nearest block hit.
         * Hits whose block passes the m_60795_ check are skipped. With no hit at all, the result
         * built at the end point is returned.
         */
        private static BlockHitResult clipCableSegment(LocalPlayer player, Vec3 from, Vec3 to) {
            BlockHitResult best = null;
            double bestDist = Double.POSITIVE_INFINITY;
            for (Vec3 offset : CABLE_CLIP_OFFSETS) {
                Vec3 s = from.m_82549_(offset);
                Vec3 e = to.m_82549_(offset);
                BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                    s, e,
                    ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE,
                    player
                ));
                if (hit.m_6662_() != HitResult.Type.BLOCK) {
                    continue;
                }

                BlockState state = player.m_9236_().m_8055_(hit.m_82425_());
                if (state.m_60795_()) {
                    continue;
                }

                // The offset is subtracted from the hit point, so distances from different rays
                // are compared as if measured along the centre line.
                double dist = from.m_82557_(hit.m_82450_().m_82546_(offset));
                if (dist < bestDist) {
                    bestDist = dist;
                    best = hit;
                }
            }

            if (best != null) {
                return best;
            }
            return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
        }

        /**
         * Per-hand cable state shared by the tick, render and network paths. A new state starts
         * active at progress 0 with lastResolved set to its fallback point.
         */
        private static final class LatchVisualState {
            /**
             * Point given by the server or the miss end point. It is used whenever no live entity
             * resolves.
             */
            private Vec3 fallbackPosition;
            /**
             * Last target actually drawn. Progress and path code fall back to it between frames.
             */
            private Vec3 lastResolved;
            /**
             * Frozen bend points for block latches. It is null until the first render and cleared
             * once the line becomes clear.
             */
            private List<Vec3> bendAnchors;
            /**
             * Negative for block and miss latches, otherwise the id of the entity to follow.
             */
            private int entityId;
            /**
             * True while extending or holding. False makes tickLatchState retract the cable and
             * drop it at 0.
             */
            private boolean active;
            /**
             * Tick-start and current progress between 0 and 1, interpolated for rendering.
             */
            private float prevProgress;
            private float progress;
            /**
             * Game time before which a retracting cable skips its anchor re-check.
             */
            private long nextAnchorRefreshTick;
            /**
             * Dynamic path cache, with the ends it was built for and its expiry time.
             */
            private Vec3[] cachedDynamicPath;
            private Vec3 lastPathFrom;
            private Vec3 lastPathTo;
            private long nextDynamicPathRefreshTick;
            /**
             * True only for a local miss that the server never heard of.
             */
            private boolean clientOnlyMiss;

            private LatchVisualState(Vec3 fallbackPosition, int entityId) {
                this.fallbackPosition = fallbackPosition;
                this.lastResolved = fallbackPosition;
                this.bendAnchors = null;
                this.entityId = entityId;
                this.active = true;
                this.prevProgress = 0.0F;
                this.progress = 0.0F;
                this.nextAnchorRefreshTick = 0L;
                this.cachedDynamicPath = null;
                this.lastPathFrom = null;
                this.lastPathTo = null;
                this.nextDynamicPathRefreshTick = 0L;
                this.clientOnlyMiss = false;
            }
        }

        /**
         * Draws the mode banner, the flashlight state and, depending on the selected hand, the
         * flare counter (4), the pressure bar (6) or the conductive payload (7).
         */
        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null) {
                return;
            }
            if (!GrabPackModeState.isGrabPackActive(player)) {
                return;
            }

            GuiGraphics guiGraphics = event.getGuiGraphics();
            PoseStack poseStack = guiGraphics.m_280168_();
            String text = "GRABPACK MODE";
            String flashlight = GrabPackModeState.isFlashlightOn(player) ? "FLASHLIGHT: ON" : "FLASHLIGHT: OFF";
            int screenWidth = minecraft.m_91268_().m_85445_();
            int screenHeight = minecraft.m_91268_().m_85446_();
            // Both lines are centred on the screen width, 10 pixels apart starting at y = 10.
            int x = screenWidth / 2 - minecraft.f_91062_.m_92895_(text) / 2;
            int fx = screenWidth / 2 - minecraft.f_91062_.m_92895_(flashlight) / 2;
            int y = 10;
            guiGraphics.m_280430_(minecraft.f_91062_, Component.m_237113_(text), x, y, 0x55FF55);
            guiGraphics.m_280430_(minecraft.f_91062_, Component.m_237113_(flashlight), fx, y + 10, 0xE8E8B5);

            if (GrabPackModeState.isFlashlightOn(player)) {
                drawCircularFlashlightOverlay(guiGraphics, screenWidth, screenHeight, player);
            }

            if (GrabPackModeState.getSelectedHand(player) == 4) {
                drawFlareAmmoCounter(poseStack, player, screenWidth, screenHeight);
            }

            if (GrabPackModeState.getSelectedHand(player) == 6) {
                drawPressureMeter(guiGraphics, player, screenWidth, screenHeight, minecraft);
            }

            if (GrabPackModeState.getSelectedHand(player) == 7) {
                drawConductivePayload(guiGraphics, player, screenWidth, screenHeight, minecraft);
            }
        }

        /**
         * Reads the charge from the active pack's tag and clamps it to the range 0 to 1. A stack
         * without a tag shows an empty bar.
         */
        private static void drawPressureMeter(GuiGraphics guiGraphics, LocalPlayer player, int screenWidth, int screenHeight, Minecraft minecraft) {
            float charge = 0.0F;
            ItemStack stack = GrabPackModeState.getActiveGrabPackStack(player);
            if (!stack.m_41619_() && stack.m_41782_()) {
                charge = Math.max(0.0F, Math.min(1.0F, stack.m_41783_().m_128457_("GrabPackPressureChargeValue")));
            }

            int barW = 90;
            int barH = 9;
            int x = screenWidth / 2 - barW / 2;
            int y = screenHeight - 52;
            // Fill width is truncated. A charge of 0.5 fills 45 of the 90 pixels.
            int fill = (int) (barW * charge);
            guiGraphics.m_280509_(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xAA000000);
            guiGraphics.m_280509_(x, y, x + barW, y + barH, 0x66000000);
            if (fill > 0) {
                guiGraphics.m_280509_(x, y, x + fill, y + barH, 0xFFDF6A1A);
            }
            guiGraphics.m_280430_(minecraft.f_91062_, Component.m_237113_("PRESSURE"), x + 12, y - 10, 0xF4D6BA);
        }

        /**
         * Shows which of three payload strings the active pack holds. Any other value, or no tag,
         * shows "EMPTY" in gray.
         */
        private static void drawConductivePayload(GuiGraphics guiGraphics, LocalPlayer player, int screenWidth, int screenHeight, Minecraft minecraft) {
            ItemStack stack = GrabPackModeState.getActiveGrabPackStack(player);
            String payload = "EMPTY";
            int color = 0xC8C8C8;
            int bg = 0xAA202020;
            String icon = "-";
            if (!stack.m_41619_() && stack.m_41782_()) {
                String raw = stack.m_41783_().m_128461_("GrabPackConductivePayload");
                if ("fire".equals(raw)) {
                    payload = "FIRE";
                    color = 0xFF7A2A;
                    bg = 0xAA3A1808;
                    icon = "*";
                } else if ("ice".equals(raw)) {
                    payload = "ICE";
                    color = 0x5CD7FF;
                    bg = 0xAA0D2430;
                    icon = "o";
                } else if ("electricity".equals(raw)) {
                    payload = "ELECTRIC";
                    color = 0xA6FF55;
                    bg = 0xAA1C2B0C;
                    icon = "Z";
                }
            }

            String text = "CONDUCTIVE LOADED: " + payload;
            int y = screenHeight - 70;
            int textW = minecraft.f_91062_.m_92895_(text);
            int x = screenWidth / 2 - textW / 2;
            guiGraphics.m_280509_(x - 8, y - 5, x + textW + 8, y + 15, bg);
            // OR-ing in the full alpha byte makes the 6 pixel accent strip opaque, since the
            // colour constants carry no alpha.
            guiGraphics.m_280509_(x - 8, y - 5, x - 2, y + 15, color | 0xFF000000);
            guiGraphics.m_280430_(minecraft.f_91062_, Component.m_237113_(text), x, y, color);
            guiGraphics.m_280430_(minecraft.f_91062_, Component.m_237113_(icon), screenWidth / 2 - 2, y - 14, color);
        }

        private static void drawFlareAmmoCounter(PoseStack poseStack, LocalPlayer player, int screenWidth, int screenHeight) {
            ItemStack stack = GrabPackModeState.getActiveGrabPackStack(player);
            int ammo = 5;
            if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128441_("GrabPackFlareAmmo")) {
                // Clamping to 0 to 5 keeps the index valid for the six counter textures. A stack
                // with no ammo tag shows the full count of 5.
                ammo = Math.max(0, Math.min(5, stack.m_41783_().m_128451_("GrabPackFlareAmmo")));
            }
            ResourceLocation texture = FLARE_COUNTER_TEXTURES[ammo];

            // A 48 pixel square, 10 pixels from the top and right edges.
            int size = 48;
            int x = screenWidth - size - 10;
            int y = 10;
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderTexture(0, texture);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            BufferBuilder builder = Tesselator.m_85913_().m_85915_();
            // One textured quad written with the render system's own builder. The corners go
            // bottom-left, bottom-right, top-right, top-left, with v = 1 at the bottom.
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            builder.m_252986_(matrix, x, y + size, 0.0F).m_7421_(0.0F, 1.0F).m_5752_();
            builder.m_252986_(matrix, x + size, y + size, 0.0F).m_7421_(1.0F, 1.0F).m_5752_();
            builder.m_252986_(matrix, x + size, y, 0.0F).m_7421_(1.0F, 0.0F).m_5752_();
            builder.m_252986_(matrix, x, y, 0.0F).m_7421_(0.0F, 0.0F).m_5752_();
            BufferUploader.m_231202_(builder.m_231175_());
        }

        /**
         * Darkens the screen outside a circle and warms its centre, scaled by how dark the eye
         * block is. At light 13 or above it draws nothing.
         */
        private static void drawCircularFlashlightOverlay(GuiGraphics guiGraphics, int screenWidth, int screenHeight, LocalPlayer player) {
            BlockPos eyePos = BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            int localLight = player.m_9236_().m_46803_(eyePos);
            if (localLight >= 13) {
                return;
            }

            // Darkness goes from 1 at light 0 to 1/13 at light 12. At light 6 it is 7/13 ≈ 0.54.
            float darkness = Math.max(0.0F, (13.0F - localLight) / 13.0F);

            int cx = screenWidth / 2;
            int cy = screenHeight / 2;
            // The circle radius is 60% of the shorter screen side, but never below 190 pixels. A
            // 480 by 270 screen gets 190 rather than 162.
            int radius = Math.max(190, (int) (Math.min(screenWidth, screenHeight) * 0.60F));
            // Only the alpha byte is set, so the shade is black at up to 30/255 opacity.
            int shade = (int) (30 * darkness) << 24;

            int top = Math.max(0, cy - radius);
            int bottom = Math.min(screenHeight, cy + radius);
            if (top > 0) {
                guiGraphics.m_280509_(0, 0, screenWidth, top, shade);
            }
            if (bottom < screenHeight) {
                guiGraphics.m_280509_(0, bottom, screenWidth, screenHeight, shade);
            }

            // Shades the parts outside the circle in 2 pixel rows, filling left and right of each
            // row's chord. The bands above and below are done just before.
            for (int y = top; y < bottom; y += 2) {
                int dy = y - cy;
                double dxD = Math.sqrt(Math.max(0.0D, (double) radius * radius - (double) dy * dy));
                int dx = (int) dxD;
                int left = Math.max(0, cx - dx);
                int right = Math.min(screenWidth, cx + dx);

                int y2 = Math.min(bottom, y + 2);
                if (left > 0) {
                    guiGraphics.m_280509_(0, y, left, y2, shade);
                }
                if (right < screenWidth) {
                    guiGraphics.m_280509_(right, y, screenWidth, y2, shade);
                }
            }

            // The warm tint uses 80% of the radius, at least 140, and fades with the square of the
            // vertical distance only. A row halfway up gets 75% of the peak alpha.
            int lightRadius = Math.max(140, (int) (radius * 0.80F));
            for (int y = cy - lightRadius; y <= cy + lightRadius; y += 2) {
                if (y < 0 || y >= screenHeight) {
                    continue;
                }
                int dy = y - cy;
                double dxD = Math.sqrt(Math.max(0.0D, (double) lightRadius * lightRadius - (double) dy * dy));
                int dx = (int) dxD;
                int left = Math.max(0, cx - dx);
                int right = Math.min(screenWidth, cx + dx);

                int y2 = Math.min(screenHeight, y + 2);

                float distNorm = (float) Math.sqrt(dy * dy) / lightRadius;
                float softFalloff = 1.0F - (distNorm * distNorm);
                int alpha = (int) (78 * Math.max(0.0F, softFalloff) * darkness);
                if (alpha > 0) {
                    int color = (alpha << 24) | 0xFFF5D6;
                    guiGraphics.m_280509_(left, y, right, y2, color);
                }
            }

            // A 52 pixel band inside the circle edge gets an extra shade drawn per 1 pixel row.
            // Its alpha rises from 45% of the base at the centre row to 100% at the top and
            // bottom, and never drops below 4.
            int edge = 52;
            int softBase = (int) (34 * darkness);
            int inner = radius - edge;
            if (inner > 1) {
                for (int y = cy - radius; y <= cy + radius; y++) {
                    if (y < 0 || y >= screenHeight) {
                        continue;
                    }
                    int dy = y - cy;
                    double outerDxD = Math.sqrt(Math.max(0.0D, (double) radius * radius - (double) dy * dy));
                    double innerDxD = Math.sqrt(Math.max(0.0D, (double) inner * inner - (double) dy * dy));

                    int outerDx = (int) outerDxD;
                    int innerDx = (int) innerDxD;

                    int l1 = Math.max(0, cx - outerDx);
                    int l2 = Math.max(0, cx - innerDx);
                    int r1 = Math.min(screenWidth, cx + innerDx);
                    int r2 = Math.min(screenWidth, cx + outerDx);

                    float ringT = Math.min(1.0F, Math.abs(dy) / (float) radius);
                    int softAlpha = Math.max(4, (int) (softBase * (0.45F + 0.55F * ringT)));
                    int soft = softAlpha << 24;

                    if (l2 > l1) {
                        guiGraphics.m_280509_(l1, y, l2, y + 1, soft);
                    }
                    if (r2 > r1) {
                        guiGraphics.m_280509_(r1, y, r2, y + 1, soft);
                    }
                }
            }
        }

        /**
         * Builds all eight model stacks together if any of them fails the check, so a frame never
         * mixes built and unbuilt stacks.
         */
        private static void ensureRenderStacks() {
            if (blueHandRenderStack.m_41619_()
                || redHandRenderStack.m_41619_()
                || greenHandRenderStack.m_41619_()
                || flareHandRenderStack.m_41619_()
                || purpleHandRenderStack.m_41619_()
                || omniHandRenderStack.m_41619_()
                || pressureHandRenderStack.m_41619_()
                || conductiveHandRenderStack.m_41619_()) {
                blueHandRenderStack = new ItemStack(ModItems.BLUEHAND.get());
                redHandRenderStack = new ItemStack(ModItems.REDHAND.get());
                greenHandRenderStack = new ItemStack(ModItems.GREENHAND.get());
                flareHandRenderStack = new ItemStack(ModItems.FLAREHAND.get());
                purpleHandRenderStack = new ItemStack(ModItems.PURPLEHAND.get());
                omniHandRenderStack = new ItemStack(ModItems.OMNIHAND.get());
                pressureHandRenderStack = new ItemStack(ModItems.PRESSUREHAND.get());
                conductiveHandRenderStack = new ItemStack(ModItems.CONDUCTIVEHAND.get());
            }
        }

        /**
         * Writes the current variant into CustomModelData of every grab pack chestplate in the
         * inventory's three stack lists. It is throttled so unchanged variants are rewritten at
         * most every 5 game ticks.
         */
        private static void updateHeldModelVariant() {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            if (player == null) return;

            int modelVariant = getHudModelVariant();
            long now = player.m_9236_().m_46467_();
            // Skip NBT updates while the variant is unchanged and the refresh interval has not passed.
            if (modelVariant == lastAppliedModelVariant && now < nextModelVariantRefreshTick) {
                return;
            }

            lastAppliedModelVariant = modelVariant;
            nextModelVariantRefreshTick = now + MODEL_VARIANT_REFRESH_TICKS;

            for (ItemStack stack : player.m_150109_().f_35974_) {
                updateModelDataTag(stack, modelVariant);
            }
            for (ItemStack stack : player.m_150109_().f_35976_) {
                updateModelDataTag(stack, modelVariant);
            }
            for (ItemStack stack : player.m_150109_().f_35975_) {
                updateModelDataTag(stack, modelVariant);
            }
        }

        /**
         * Only grab pack chestplates are touched. A variant of 0 or below removes CustomModelData
         * instead of writing 0, and leaves a stack with no tag untouched.
         */
        private static void updateModelDataTag(ItemStack stack, int modelVariant) {
            if (!(stack.m_41720_() instanceof GrabPackChestplateItem)) return;

            if (!stack.m_41782_()) {
                if (modelVariant <= 0) {
                    return;
                }
                stack.m_41784_().m_128405_("CustomModelData", modelVariant);
                return;
            }

            if (modelVariant <= 0) {
                stack.m_41783_().m_128473_("CustomModelData");
                if (stack.m_41783_().m_128456_()) {
                    stack.m_41751_(null);
                }
                return;
            }

            // The key is written only when it differs, so repeated refreshes leave an unchanged
            // tag alone.
            if (stack.m_41783_().m_128451_("CustomModelData") != modelVariant) {
                stack.m_41783_().m_128405_("CustomModelData", modelVariant);
            }
        }
    }
}
