/*
 * Tests the client end to end on the test host. Key, scroll and mouse input go in, ticks are run,
 * and results are read back from several places: action-bar messages, mode state on both players,
 * packets captured by name and raw bytes, item tags and recorded render frames. The sections cover
 * hand selection, the lock, the flashlight, use-button packets, latch cables, model variants, the
 * HUD, camera sway and renderers. Hand modes are numbered by the hotbar key that picks them: 1
 * Red, 2 Purple, 3 Green, 4 Flare, 5 Omni, 6 pressure, 7 Conductive.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.block.entity.ReinforcedDoorBlockEntity;
import com.pelnetec.grabpack.client.GrabPackKeybinds;
import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.item.GrabPackModeState;
import com.pelnetec.grabpack.network.ModMessages;
import com.pelnetec.grabpack.network.SyncGrabPackLatchPacket;
import com.pelnetec.grabpack.network.UseGrabPackPacket;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModEntities;
import com.pelnetec.grabpack.registry.ModItems;

import host.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientTest extends GameTest {
    /**
     * The render-type name recorded for cable vertices. Tests count its vertices to tell whether
     * any cable is drawn.
     */
    private static final String CABLE = "entity_translucent(grabpack:textures/block/obj/puzzles/cable_gray.png)";
    /**
     * The packet name as the host logs it: direction, then class name.
     */
    private static final String USE = "PLAY_TO_SERVER UseGrabPackPacket";
    /**
     * Texture path prefix for the flare counter. A file name such as flare5.png is appended to it.
     */
    private static final String COUNTER = "grabpack:textures/block/obj/flarehand/counter/";

    @AfterEach
    void firstPerson() {
        host.minecraft().f_91066_.setCameraType(CameraType.FIRST_PERSON);
    }

    private void hold(Supplier<? extends Item> pack) {
        host.give(stack(pack));
        host.select(0);
    }

    private List<String> shown() {
        return host.localPlayer().shownMessages();
    }

    private String lastShown() {
        return shown().get(shown().size() - 1);
    }

    /** The use packets sent since the given index, as "hand ACTION index" read from their bytes. */
    private List<String> uses(int from) {
        List<String> names = host.packets();
        List<FriendlyByteBuf> data = host.packetData();
        List<String> out = new ArrayList<>();
        for (int i = from; i < names.size(); i++) {
            if (names.get(i).equals(USE)) {
                FriendlyByteBuf buf = data.get(i);
                // Fields are read in the order boolean, byte, int. The boolean picks left or
                // right, the byte indexes UseGrabPackPacket.Action, and the int is the hand mode,
                // so "right PRESS 1" is a right-hand press in Red mode.
                out.add((buf.readBoolean() ? "left " : "right ") + UseGrabPackPacket.Action.values()[buf.readByte()] + " " + buf.readInt());
            }
        }
        return out;
    }

    private KeyMapping hotbar(int index) {
        // Key mapping for a 0-based hotbar index, so hotbar(5) is the sixth key, the one that
        // picks mode 5.
        return host.minecraft().f_91066_.f_92056_[index];
    }

    private ItemStack clientPack() {
        // The stack is read through the local player, so tooltips and tags are checked on the
        // client's copy.
        return host.localPlayer().m_21205_();
    }

    // ---- 1. hand selection

    @Test
    void scrollAndHotbarKeysPickTheRightHandAndClicksAreCancelled() {
        hold(ModItems.CREATIVE_GRABPACK);
        // A positive scroll steps the mode down with wraparound: from Red (1) it goes to
        // Conductive (7), and a negative scroll goes back to Red.
        host.scroll(1.0);
        assertEquals("[action bar] Hand: Conductive", lastShown());
        host.scroll(-1.0);
        assertEquals("[action bar] Hand: Red", lastShown());
        // The hotbar selection stays 0, so the pack took the scroll instead of the hotbar.
        assertEquals(0, host.localPlayer().m_150109_().f_35977_);

        host.pressKey(hotbar(5));
        host.tick();
        // Hotbar key 5 picks Omni, mode 5, without moving the hotbar.
        assertEquals("[action bar] Hand: Omni", lastShown());
        assertEquals(5, GrabPackModeState.getSelectedHand(host.localPlayer()));

        host.holdUse(true);
        host.holdAttack(true);
        // With the creative pack held, neither button swings the arm.
        assertEquals(0, host.swings());
    }

    @Test
    void scrollSkipsLockedModesButNotModeZeroAndLockedHotbarKeysOnlyTellSo() {
        hold(ModItems.GRABPACK_CHESTPLATE);
        host.give(stack(ModItems.REDHAND));
        host.give(stack(ModItems.FLAREHAND));
        // Mode 0 (no right hand picked yet) eats the scroll and changes nothing.
        host.scroll(1.0);
        assertTrue(shown().isEmpty());
        assertEquals(0, GrabPackModeState.getSelectedHand(host.localPlayer()));
        assertEquals(0, host.localPlayer().m_150109_().f_35977_);

        // Key 1 picks Red, which the given red hand makes available.
        host.pressKey(hotbar(1));
        host.tick();
        assertEquals("[action bar] Hand: Red", lastShown());
        // With only Red (1) and Flare (4) obtained, scrolling skips the locked modes. +1 from 1
        // wraps past 7, 6 and 5 to 4; +1 from 4 passes 3 and 2 back to 1; -1 from 1 passes 2 and 3
        // to 4.
        host.scroll(1.0);
        assertEquals("[action bar] Hand: Flare", lastShown());
        host.scroll(1.0);
        assertEquals("[action bar] Hand: Red", lastShown());
        host.scroll(-1.0);
        assertEquals("[action bar] Hand: Flare", lastShown());

        host.pressKey(hotbar(2));
        host.tick();
        // Key 2 for the unobtained Purple only reports the lock and keeps mode 4.
        assertEquals("[action bar] Purple locked", lastShown());
        assertEquals(4, GrabPackModeState.getSelectedHand(host.localPlayer()));

        // Without the pack nothing is taken: the hotbar moves and the click swings.
        host.select(3);
        host.scroll(-1.0);
        // From slot 3, a scroll of -1 moves the hotbar to 4.
        assertEquals(4, host.localPlayer().m_150109_().f_35977_);
        host.holdUse(true);
        assertEquals(1, host.swings());
    }

    @Test
    void modeKeysPickAHandWhileThePackIsActiveAndOtherwiseSelectTheSlot() {
        hold(ModItems.GRABPACK_CHESTPLATE);
        host.give(stack(ModItems.GREENHAND));
        host.give(stack(ModItems.PURPLEHAND));
        // Keys 3 and 2 pick the given Green and Purple hands while the hotbar stays at 0.
        host.pressKey(hotbar(3));
        host.tick();
        assertEquals("[action bar] Hand: Green", lastShown());
        host.pressKey(hotbar(2));
        host.tick();
        assertEquals("[action bar] Hand: Purple", lastShown());
        assertEquals(0, host.localPlayer().m_150109_().f_35977_);

        // With slot 4 selected the pack is not in use, so key 6 selects hotbar slot 6, on the
        // server as well.
        host.select(4);
        host.pressKey(hotbar(6));
        host.tick();
        assertEquals(6, host.localPlayer().m_150109_().f_35977_);
        assertEquals(6, host.serverPlayer().m_150109_().f_35977_);
    }

    // ---- 2. lock

    @Test
    void lockKeyTogglesOncePerTickAndThePackTooltipFollows() {
        host.give(stack(ModItems.REDHAND));
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        // The pack is selected in slot 1, which the lock records as its slot.
        host.select(1);
        host.tick();
        host.openScreen();
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        // The lock key typed while a screen is open is ignored.
        assertFalse(GrabPackModeState.isLocked(host.localPlayer()), "typing in a screen");
        host.closeScreen();
        int from = host.packets().size();
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        // Two presses before a tick toggle only once: one ON message, and one ToggleGrabPackPacket
        // sent on the next tick.
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        assertEquals(List.of("[action bar] Grabpack Lock: ON"), shown());
        assertTrue(GrabPackModeState.isLocked(host.localPlayer()));
        assertEquals(1, GrabPackModeState.getLockedHotbarSlot(host.localPlayer()));
        host.tick();
        assertEquals(List.of("PLAY_TO_SERVER ToggleGrabPackPacket"), host.packets().subList(from, host.packets().size()));
        assertTrue(host.tooltip(clientPack()).contains("Status: GrabPack Mode ON"));

        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        host.tick();
        assertEquals("[action bar] Grabpack Lock: OFF", lastShown());
        assertFalse(GrabPackModeState.isLocked(host.localPlayer()));
        assertTrue(host.tooltip(clientPack()).contains("Status: GrabPack Mode OFF"));

        // A lock ends on both sides when its pack leaves the locked slot.
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        host.tick();
        List<ItemStack> items = host.serverPlayer().m_150109_().f_35974_;
        // items.set(1, f_41583_) returns the pack it replaced, and that pack is put into slot 7,
        // moving it out of the locked slot on the server.
        items.set(7, items.set(1, ItemStack.f_41583_));
        host.tick(2);
        // Two ticks later both sides have dropped the lock, and the moved pack's tooltip reads
        // OFF.
        assertFalse(GrabPackModeState.isLocked(host.localPlayer()));
        assertFalse(GrabPackModeState.isLocked(host.serverPlayer()));
        assertTrue(host.tooltip(host.localPlayer().m_150109_().f_35974_.get(7)).contains("Status: GrabPack Mode OFF"));
    }

    @Test
    void aLockedPackStaysInUseFromAnotherSlotUntilUnlocked() {
        host.give(stack(ModItems.REDHAND));
        host.serverPlayer().m_150109_().f_35974_.set(3, stack(ModItems.GRABPACK_CHESTPLATE));
        // The pack sits in slot 3 and a plain tape in slot 5, a non-pack slot to switch to.
        host.serverPlayer().m_150109_().f_35974_.set(5, stack(ModItems.VHS_TAPE));
        host.select(3);
        host.setBlock(new BlockPos(0, 1, 6), Blocks.STONE.m_49966_());
        // Aiming at the stone at (0,1,6) makes presses hit a block, so their packets are sent.
        host.lookAt(new Vec3(0.5, 1.5, 6.0));
        host.tick();
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        host.tick();
        assertEquals("[action bar] Grabpack Lock: ON", lastShown());
        assertTrue(host.tooltip(clientPack()).contains("Status: GrabPack Mode ON"));

        host.select(5);
        int from = host.packets().size();
        host.holdUse(true);
        host.tick(3);
        // While locked, holding use from the tape slot still sends a press and two holds in Red
        // mode, and the cable and the GRABPACK MODE line are drawn.
        assertEquals(List.of("right PRESS 1", "right HOLD 1", "right HOLD 1"), uses(from));
        assertFalse(host.frame().vertices(CABLE).isEmpty());
        assertTrue(host.frame().texts.stream().anyMatch(t -> t.text().equals("GRABPACK MODE")));
        host.holdUse(false);
        host.tick();

        host.select(3);
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        host.tick();
        assertEquals("[action bar] Grabpack Lock: OFF", lastShown());
        assertTrue(host.tooltip(clientPack()).contains("Status: GrabPack Mode OFF"));
        host.holdUse(true);
        host.tick(2);
        host.select(5);
        from = host.packets().size();
        host.tick(10);
        // After unlocking with use held, moving to the tape slot ends the hold: ten ticks bring
        // exactly one RELEASE, and the cable disappears.
        assertEquals(List.of("right RELEASE 1"), uses(from));
        assertTrue(host.frame().vertices(CABLE).isEmpty());

        int messages = shown().size();
        host.pressKey(GrabPackKeybinds.TOGGLE_LOCK_KEY);
        host.tick();
        // The lock key from a non-pack slot does nothing: no new message, and the server stays
        // unlocked.
        assertEquals(messages, shown().size());
        assertFalse(GrabPackModeState.isLocked(host.serverPlayer()));
    }

    // ---- 3. flashlight

    @Test
    void flashlightKeyRoundTripsAndTheHudShowsIt() {
        hold(ModItems.GRABPACK_CHESTPLATE);
        host.store().setAmbientLight(0);
        int from = host.packets().size();
        host.pressKey(GrabPackKeybinds.TOGGLE_FLASHLIGHT_KEY);
        host.tick();
        // One key press makes a full round trip within one tick: the request goes out, the sync
        // comes back, and both players then read the flashlight as on.
        assertEquals(List.of("PLAY_TO_SERVER ToggleFlashlightPacket", "PLAY_TO_CLIENT SyncFlashlightPacket"), host.packets().subList(from, host.packets().size()));
        assertTrue(GrabPackModeState.isFlashlightOn(host.serverPlayer()));
        assertTrue(GrabPackModeState.isFlashlightOn(host.localPlayer()));
        Frame dark = host.frame();
        assertTrue(dark.texts.stream().anyMatch(t -> t.text().equals("FLASHLIGHT: ON")));
        // At ambient light 0 the lit flashlight adds filled rectangles to the frame; at 15 there
        // are none.
        assertFalse(dark.fills.isEmpty());

        host.store().setAmbientLight(15);
        assertTrue(host.frame().fills.isEmpty());

        host.pressKey(GrabPackKeybinds.TOGGLE_FLASHLIGHT_KEY);
        host.tick();
        assertFalse(GrabPackModeState.isFlashlightOn(host.localPlayer()));
        assertTrue(host.frame().texts.stream().anyMatch(t -> t.text().equals("FLASHLIGHT: OFF")));
    }

    // ---- 4. buttons

    @Test
    void pressesAtABlockOrEntitySendPressHoldRelease() {
        hold(ModItems.CREATIVE_GRABPACK);
        host.setBlock(new BlockPos(0, 1, 6), Blocks.STONE.m_49966_());
        host.lookAt(new Vec3(0.5, 1.5, 6.0));
        int from = host.packets().size();
        host.holdUse(true);
        host.tick(3);
        host.holdUse(false);
        host.tick();
        // Each tick with use held sends one packet: PRESS on the first tick, HOLD after that, and
        // RELEASE once use is let go. Three held ticks therefore give PRESS and two HOLDs.
        assertEquals(List.of("right PRESS 1", "right HOLD 1", "right HOLD 1", "right RELEASE 1"), uses(from));

        host.breakBlock(new BlockPos(0, 1, 6));
        Pig pig = new Pig(EntityType.PIG, host.level());
        pig.m_6034_(0.5, 0.0, 5.0);
        host.level().m_7967_(pig);
        host.lookAt(new Vec3(0.5, 0.5, 5.0));
        from = host.packets().size();
        host.holdAttack(true);
        host.tick();
        // Attack aimed at a pig sends a left-hand PRESS with mode 0.
        assertEquals(List.of("left PRESS 0"), uses(from));
    }

    @Test
    void aPressAtNothingIsAClientOnlyMissThatSendsNothing() {
        hold(ModItems.CREATIVE_GRABPACK);
        // Looking straight up (pitch -90), there is nothing to hit.
        host.look(0.0F, -90.0F);
        int from = host.packets().size();
        host.holdUse(true);
        host.tick(3);
        // A miss still draws a cable on the client.
        assertFalse(host.frame().vertices(CABLE).isEmpty());
        host.holdUse(false);
        host.tick();
        host.holdUse(true);
        host.tick();
        host.holdUse(false);
        host.tick(40);
        // Neither the pressing nor the releasing of a miss sends a use packet, and 40 ticks later
        // the cable is gone.
        assertEquals(List.of(), uses(from));
        assertTrue(host.frame().vertices(CABLE).isEmpty());
    }

    @Test
    void inFlareModeTheRightButtonSendsOnlyPressAndRelease() {
        hold(ModItems.CREATIVE_GRABPACK);
        host.pressKey(hotbar(4));
        host.tick();
        host.look(0.0F, -90.0F);
        int from = host.packets().size();
        host.holdUse(true);
        host.tick(3);
        host.holdUse(false);
        host.tick();
        // In Flare mode (4) only PRESS and RELEASE go out, with no HOLD for the three held ticks,
        // even when aimed at nothing.
        assertEquals(List.of("right PRESS 4", "right RELEASE 4"), uses(from));
    }

    @Test
    void leavingThePackOrOpeningAScreenReleasesAHeldButton() {
        host.give(stack(ModItems.CREATIVE_GRABPACK));
        host.setBlock(new BlockPos(0, 1, 6), Blocks.STONE.m_49966_());
        host.lookAt(new Vec3(0.5, 1.5, 6.0));
        host.holdUse(true);
        host.tick(2);
        host.select(1);
        int from = host.packets().size();
        host.tick();
        // Switching to slot 1 while use is held sends a right-hand RELEASE on the next tick.
        assertEquals(List.of("right RELEASE 1"), uses(from));

        host.holdUse(false);
        host.select(0);
        host.holdAttack(true);
        host.tick(2);
        host.openScreen();
        from = host.packets().size();
        host.tick();
        host.closeScreen();
        // Opening a screen while attack is held sends a left-hand RELEASE with mode 0.
        assertEquals(List.of("left RELEASE 0"), uses(from));
    }

    // ---- 5. latch visuals

    private void latch(boolean left, boolean active, Vec3 at) {
        // Sends a latch sync for one hand from the server to this client with entity id -1. Tests
        // pass active false to take a hand back in.
        ModMessages.sendToPlayer(host.serverPlayer(), new SyncGrabPackLatchPacket(left, active, -1, at.f_82479_, at.f_82480_, at.f_82481_));
    }

    /**
     * Euclidean distance between a vertex and a point, both given relative to the eye.
     */
    private static double distance(Frame.Vertex v, Vec3 p) {
        return Math.sqrt((v.x() - p.f_82479_) * (v.x() - p.f_82479_) + (v.y() - p.f_82480_) * (v.y() - p.f_82480_) + (v.z() - p.f_82481_) * (v.z() - p.f_82481_));
    }

    private Frame.DrawnItem handAtTip(Frame frame, Supplier<? extends Item> hand) {
        // Takes the first item drawn in the FIXED display context whose stack is the given hand.
        // orElseThrow fails the test when that hand is not drawn at all.
        return frame.items.stream().filter(i -> i.context() == ItemDisplayContext.FIXED && i.stack().m_150930_(hand.get())).findFirst().orElseThrow();
    }

    @Test
    void aServerLatchDrawsTheCableToItsTargetWithTheHandsModelThere() {
        hold(ModItems.CREATIVE_GRABPACK);
        Vec3 target = new Vec3(0.5, 1.5, 6.0);
        latch(false, true, target);
        // The right hand (left false) latches at the stone target, and the left hand latches one
        // block further along x.
        latch(true, true, target.m_82520_(1.0, 0.0, 0.0));
        host.tick(5);
        Frame frame = host.frame();
        Vec3 eye = host.localPlayer().m_146892_();
        // Frame vertices are relative to the eye, so targets are shifted by -eye before comparing.
        Vec3 right = target.m_82546_(eye);
        Vec3 left = right.m_82520_(1.0, 0.0, 0.0);
        List<Frame.Vertex> cable = frame.vertices(CABLE);
        for (int i = 0; i < cable.size(); i += 4) {
            // Vertices come in groups of four, one quad each, and every quad must have four
            // distinct corners.
            assertEquals(4, cable.subList(i, i + 4).stream().distinct().count(), "each quad has four corners");
        }
        assertTrue(cable.stream().anyMatch(v -> distance(v, right) < 0.03));
        assertTrue(cable.stream().anyMatch(v -> distance(v, left) < 0.03));
        // Every vertex lies more than 0.5 ahead of the eye in z and not past the target.
        assertTrue(cable.stream().allMatch(v -> v.z() > 0.5 && v.z() < right.f_82481_ + 0.03));
        // Each hand's model is drawn within 0.1 of its cable end: red for the right hand, blue for
        // the left.
        assertTrue(handAtTip(frame, ModItems.REDHAND).position().distance((float) right.f_82479_, (float) right.f_82480_, (float) right.f_82481_) < 0.1F);
        assertTrue(handAtTip(frame, ModItems.BLUEHAND).position().distance((float) left.f_82479_, (float) left.f_82480_, (float) left.f_82481_) < 0.1F);

        host.pressKey(hotbar(2));
        host.tick();
        // Switching to Purple (key 2) puts the purple hand's model at the right tip instead.
        handAtTip(host.frame(), ModItems.PURPLEHAND);

        latch(false, false, Vec3.f_82478_);
        latch(true, false, Vec3.f_82478_);
        host.tick(5);
        // Five ticks after both hands are taken back, no cable vertices remain.
        assertTrue(host.frame().vertices(CABLE).isEmpty());
    }

    @Test
    void theCableBendsOverABlockInItsWay() {
        hold(ModItems.CREATIVE_GRABPACK);
        host.setBlock(new BlockPos(0, 0, 0), Blocks.STONE.m_49966_());
        // The player stands on stone at the origin. A second stone at (0,0,5) lies between the eye
        // and the target at z 7.8, y 0.46, which is lower than that stone's top.
        host.moveTo(0.5, 1.0, 0.5);
        host.setBlock(new BlockPos(0, 0, 5), Blocks.STONE.m_49966_());
        Vec3 target = new Vec3(0.5, 0.46, 7.8);
        latch(false, true, target);
        host.tick(6);
        Vec3 eye = host.localPlayer().m_146892_();
        List<Frame.Vertex> cable = host.frame().vertices(CABLE);
        assertTrue(cable.stream().anyMatch(v -> distance(v, target.m_82546_(eye)) < 0.03));
        // Adding the eye back gives world coordinates, and every vertex over the stone's z span of
        // 5 to 6 must be above its top at y 1.
        List<Frame.Vertex> overBlock = cable.stream().filter(v -> v.z() + eye.f_82481_ > 5.0 && v.z() + eye.f_82481_ < 6.0).toList();
        assertFalse(overBlock.isEmpty());
        assertTrue(overBlock.stream().allMatch(v -> v.y() + eye.f_82480_ > 1.0));
    }

    @Test
    void thePacksModelVariantFollowsTheHandsOutAndTheMode() {
        hold(ModItems.CREATIVE_GRABPACK);
        ClampedItemPropertyFunction variant = ItemProperties.getProperty(ModItems.CREATIVE_GRABPACK.get(), new ResourceLocation("grabpack", "variant"));
        host.tick();
        // With no hand out and no mode picked, the variant is 0 and the stack has no tag.
        assertEquals(0.0F, variant.unclampedCall(clientPack(), host.clientLevel(), host.localPlayer(), 0));
        assertFalse(clientPack().m_41782_());

        // Indexed by mode, with index 0 unused. Right hand out gives 2, 32, 72, 20, 42, 52, 62 for
        // modes 1 to 7. With both hands out each is one higher, so mode 3 goes from 72 to 73.
        int[] rightOnly = {0, 2, 32, 72, 20, 42, 52, 62};
        int[] both = {0, 3, 33, 73, 21, 43, 53, 63};
        latch(false, true, new Vec3(0.5, 1.5, 6.0));
        for (int mode = 1; mode <= 7; mode++) {
            host.pressKey(hotbar(mode));
            host.tick();
            assertEquals(rightOnly[mode], variant.unclampedCall(clientPack(), host.clientLevel(), host.localPlayer(), 0), "mode " + mode);
            // The same number is written into the stack's CustomModelData.
            assertEquals(rightOnly[mode], clientPack().m_41783_().m_128451_("CustomModelData"), "mode " + mode);
        }
        latch(true, true, new Vec3(1.5, 1.5, 6.0));
        for (int mode = 1; mode <= 7; mode++) {
            host.pressKey(hotbar(mode));
            host.tick();
            assertEquals(both[mode], clientPack().m_41783_().m_128451_("CustomModelData"), "mode " + mode);
        }

        // The base: no hand out, with the red hand obtained (or a creative pack) is 0, else 2.
        latch(false, false, Vec3.f_82478_);
        latch(true, false, Vec3.f_82478_);
        host.pressKey(hotbar(1));
        host.tick(5);
        // With both hands taken back and mode 1, the creative pack carries no tag again.
        assertFalse(clientPack().m_41782_());
        host.select(1);
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.tick();
        // A plain chestplate in slot 1, with no red hand obtained in this test, reads 2.
        assertEquals(2, clientPack().m_41783_().m_128451_("CustomModelData"));
    }

    // ---- 6. HUD

    @Test
    void theHudShowsTheModeLinesAndTheFlareCounterCountsShots() {
        host.give(stack(ModItems.CREATIVE_GRABPACK));
        host.select(1);
        // Slot 1 holds nothing, so no HUD text is drawn.
        assertTrue(host.frame().texts.isEmpty());
        host.select(0);
        Frame frame = host.frame();
        // With the creative pack in hand, the HUD has exactly these two lines and no shader
        // textures.
        assertEquals(List.of("GRABPACK MODE", "FLASHLIGHT: OFF"), frame.texts.stream().map(Frame.Text::text).toList());
        assertTrue(frame.shaderTextures.isEmpty());

        host.pressKey(hotbar(4));
        host.tick();
        assertEquals(List.of(COUNTER + "flare5.png"), host.frame().shaderTextures);
        // The counter is one textured quad of four vertices, starting at flare5.
        assertEquals(4, host.frame().vertices(COUNTER + "flare5.png").size());
        host.look(0.0F, -90.0F);
        // Each shot (one held tick, release, then eight ticks) lowers the counter by one, from
        // flare4 down to flare0.
        for (int shot = 4; shot >= 0; shot--) {
            host.holdUse(true);
            host.tick();
            host.holdUse(false);
            host.tick(8);
            assertEquals(List.of(COUNTER + "flare" + shot + ".png"), host.frame().shaderTextures);
        }
    }

    @Test
    void pressureModeDrawsTheChargeBar() {
        hold(ModItems.CREATIVE_GRABPACK);
        host.pressKey(hotbar(6));
        host.setBlock(new BlockPos(0, 1, 4), Blocks.STONE.m_49966_());
        host.lookAt(new Vec3(0.5, 1.5, 4.0));
        host.holdUse(true);
        host.tick(40);
        // Forty ticks held at the stone at (0,1,4) charge the pack only part way, and the stack
        // stores the value under GrabPackPressureChargeValue.
        float charge = clientPack().m_41783_().m_128457_("GrabPackPressureChargeValue");
        assertTrue(charge > 0.2F && charge < 1.0F, "charge " + charge);
        Frame frame = host.frame();
        assertTrue(frame.texts.stream().anyMatch(t -> t.text().equals("PRESSURE")));
        int x = host.minecraft().m_91268_().m_85445_() / 2 - 45;
        int y = host.minecraft().m_91268_().m_85446_() - 52;
        // The bar is a fill 9 high that starts 45 left of screen centre and 52 above the bottom,
        // and is 90 wide at full charge. At a charge of 0.5 it would end 45 pixels in.
        assertTrue(frame.fills.contains(new Frame.Fill(x, y, x + (int) (90 * charge), y + 9, 0xFFDF6A1A)));
    }

    @Test
    void conductiveModeShowsItsPayload() {
        hold(ModItems.CREATIVE_GRABPACK);
        host.pressKey(hotbar(7));
        host.tick();
        assertTrue(host.frame().texts.stream().anyMatch(t -> t.text().equals("CONDUCTIVE LOADED: EMPTY")));
        host.setBlock(new BlockPos(0, 1, 4), Blocks.f_50126_.m_49966_());
        host.lookAt(new Vec3(0.5, 1.5, 4.0));
        host.holdUse(true);
        host.tick(10);
        // After ten ticks held at the block placed at (0,1,4), the payload line changes from EMPTY
        // to ICE.
        assertTrue(host.frame().texts.stream().anyMatch(t -> t.text().equals("CONDUCTIVE LOADED: ICE")));
    }

    // ---- 7. camera and hand

    private void walk(double speed, int ticks) {
        for (int i = 0; i < ticks; i++) {
            Vec3 v = host.localPlayer().m_20184_();
            // Each tick sets the z velocity to speed and keeps the vertical velocity, so the
            // player moves south without any movement keys.
            host.localPlayer().m_20334_(0.0, v.f_82480_, speed);
            host.tick();
        }
    }

    @Test
    void walkingSprintingJumpingAndCrouchingSwayTheCameraAndHandWhileBobViewIsOff() {
        hold(ModItems.CREATIVE_GRABPACK);
        host.tick();
        assertFalse(host.minecraft().f_91066_.m_231830_().m_231551_());
        // With the pack held, the checked option reads false and the hand pose at rest is the
        // identity. Switching to slot 1 at the end brings the option back to true.
        assertTrue(host.frame().handPose.equals(new Matrix4f(), 1.0E-6F));

        walk(0.25, 10);
        assertTrue(host.frame().handPose.getTranslation(new Vector3f()).length() > 0.004F);
        host.setSprinting(true);
        walk(0.3, 10);
        // Walking moves the hand by more than 0.004, and sprinting pulls it back below -0.03 in z.
        assertTrue(host.frame().handPose.getTranslation(new Vector3f()).z < -0.03F);
        host.setSprinting(false);

        float pitch = host.localPlayer().m_146909_();
        host.localPlayer().m_20334_(0.0, 0.42, 0.0);
        host.tick();
        assertTrue(host.frame().pitch < pitch - 0.4F);
        host.tick(12);
        assertTrue(host.localPlayer().m_20096_());
        // An upward velocity of 0.42 starts a jump. The first tick lowers the pitch by more than
        // 0.4, and once the player lands, 12 ticks later, the pitch is raised more than 0.2 above
        // its start.
        assertTrue(host.frame().pitch > pitch + 0.2F);

        host.setSneaking(true);
        host.tick(15);
        // Fifteen ticks of sneaking lower the hand by more than 0.02.
        assertTrue(host.frame().handPose.getTranslation(new Vector3f()).y < -0.02F);

        host.minecraft().f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        Frame third = host.frame();
        assertEquals(pitch, third.pitch);
        assertEquals(0.0F, third.roll);
        // In third person none of the sway applies: the pitch is unchanged, the roll is 0 and the
        // hand pose is the identity.
        assertTrue(third.handPose.equals(new Matrix4f(), 1.0E-6F));

        host.select(1);
        host.tick();
        assertTrue(host.minecraft().f_91066_.m_231830_().m_231551_());
    }

    // ---- 8. renderers

    @Test
    void renderersDrawTheBoxTurnedTheBlockItemsThroughTheirEntitiesAndGlassAsCutout() {
        PhysicsBoxEntity box = ModEntities.PHYSICS_BOX.get().m_20615_(host.level());
        CompoundTag tag = box.saveWithId();
        tag.m_128347_("X", 2.5);
        tag.m_128347_("Y", 0.0);
        tag.m_128347_("Z", 4.5);
        tag.m_128350_("YRot", 90.0F);
        tag.m_128350_("XRot", 30.0F);
        tag.m_128350_("roll", 45.0F);
        // Position and angles, roll included, are set through the saved tag and loaded back before
        // the box is added to the level.
        box.load(tag);
        host.level().m_7967_(box);
        Frame frame = host.frame();
        Vec3 eye = host.localPlayer().m_20299_(1.0F);
        // The expected pose moves to the box relative to the eye, lifts it 0.5, rotates Y 90, X 30
        // and Z 45, then shifts back by half a block, so the unit block model turns about its
        // centre.
        Matrix4f expected = new Matrix4f().translate((float) (2.5 - eye.f_82479_), (float) -eye.f_82480_, (float) (4.5 - eye.f_82481_))
                .translate(0.0F, 0.5F, 0.0F).rotateY((float) Math.toRadians(90)).rotateX((float) Math.toRadians(30))
                .rotateZ((float) Math.toRadians(45)).translate(-0.5F, -0.5F, -0.5F);
        assertEquals(1, frame.blocks.size());
        assertEquals(box.getRenderBlock().m_49966_(), frame.blocks.get(0).state());
        assertTrue(frame.blocks.get(0).pose().equals(expected, 1.0E-4F));
        // The model's centre is the box's centre, turned or not.
        Vector3f centre = frame.blocks.get(0).pose().transformPosition(new Vector3f(0.5F, 0.5F, 0.5F)).add((float) eye.f_82479_, (float) eye.f_82480_, (float) eye.f_82481_);
        // The model's (0.5,0.5,0.5) lands at (2.5,0.5,4.5), the box position raised by 0.5.
        assertTrue(centre.equals(new Vector3f(2.5F, 0.5F, 4.5F), 1.0E-4F), centre.toString());

        host.give(stack(ModItems.REINFORCED_DOOR));
        host.select(0);
        BlockEntity door = host.frame().blockEntities.get(0);
        // Holding the door item draws a ReinforcedDoorBlockEntity in the frame.
        assertTrue(door instanceof ReinforcedDoorBlockEntity);
        for (Supplier<Item> scanner : List.of(ModItems.BLUE_HAND_SCANNER, ModItems.RED_HAND_SCANNER, ModItems.OMNI_HAND_SCANNER)) {
            host.serverPlayer().m_150109_().f_35974_.set(1, stack(scanner));
            host.select(1);
            host.tick();
            // Each scanner item put in slot 1 draws a block entity whose block is that scanner's
            // block.
            assertEquals(((BlockItem) scanner.get()).getBlock(), host.frame().blockEntities.get(0).m_58900_().m_60734_());
        }

        for (Supplier<? extends Block> glass : List.of(ModBlocks.GLASS_TRAPDOOR, ModBlocks.FRAMED_GLASS, ModBlocks.FRAMED_GLASS_PANE, ModBlocks.OBSERVATION_GLASS)) {
            // All four glass blocks must share the layer returned by RenderType.m_110463_().
            assertEquals(RenderType.m_110463_(), ItemBlockRenderTypes.getRenderLayer(glass.get()));
        }
    }
}
