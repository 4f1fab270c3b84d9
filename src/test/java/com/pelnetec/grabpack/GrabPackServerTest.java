/*
 * Plays the grab pack through host key presses and raw UseGrabPackPacket messages. It then checks
 * the server's answers by decoding every SyncGrabPackLatchPacket sent and by watching player,
 * entity and block state. Decoding reads the hand, the active flag, an entity id and a point, in
 * that order. Tests read only the newest latch or count the active ones, since the list grows over
 * the whole test. The hold helpers run the clock after changing a button, because the server acts
 * on ticks.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.block.ReinforcedDoorBlock;
import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.network.ModMessages;
import com.pelnetec.grabpack.network.UseGrabPackPacket;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModEntities;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The grab pack on the server: the player holds the pack and presses, holds and lets go of the
 * attack (left hand) or use (right hand) button; the client sends UseGrabPackPacket and the
 * server answers with SyncGrabPackLatchPacket, read back here from the bytes that crossed.
 */
class GrabPackServerTest extends GameTest {
    /**
     * entity is -1 when no entity is held, as with a wall latch or a retracted hand.
     */
    private record Latch(boolean left, boolean active, int entity, Vec3 point) {
    }

    /** Every SyncGrabPackLatchPacket the server sent, decoded in the order it writes them. */
    private List<Latch> latches() {
        // Packet names and payloads come as two parallel lists, so index i pairs a name with its
        // bytes.
        List<Latch> all = new ArrayList<>();
        List<String> sent = host.packets();
        List<FriendlyByteBuf> data = host.packetData();
        for (int i = 0; i < sent.size(); i++) {
            if (sent.get(i).endsWith(" SyncGrabPackLatchPacket")) {
                FriendlyByteBuf buf = data.get(i);
                // Fields must be read in the server's write order (two booleans, an int, then x,
                // y, z doubles); any other order mixes values up.
                all.add(new Latch(buf.readBoolean(), buf.readBoolean(), buf.readInt(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble())));
            }
        }
        return all;
    }

    private Latch lastLatch() {
        List<Latch> all = latches();
        // Fails with an index error if no latch was sent, which fails the test.
        return all.get(all.size() - 1);
    }

    private long activeLatches() {
        // Counts over everything sent so far, so it tells how many launches the server accepted in
        // this test.
        return latches().stream().filter(Latch::active).count();
    }

    private static void assertNear(Vec3 expected, Vec3 actual) {
        // Compares by distance, since computed doubles rarely match exactly.
        assertTrue(expected.m_82554_(actual) < 1.0E-6, "expected " + expected + " but was " + actual);
    }

    private void holdAttack(boolean down, int ticks) {
        host.holdAttack(down);
        host.tick(ticks);
    }

    private void holdUse(boolean down, int ticks) {
        host.holdUse(down);
        host.tick(ticks);
    }

    /**
     * Bypasses the client, so only the server's own checks on hand, action and mode decide the
     * result.
     */
    private void send(boolean leftHand, UseGrabPackPacket.Action action, int handIndex) {
        ModMessages.sendToServer(new UseGrabPackPacket(leftHand, action, handIndex));
    }

    // ---- the jobs

    @Test
    void leftHandLatchesAWallAndHoldingPullsThePlayerThere() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.setBlock(new BlockPos(0, 1, 20), Blocks.STONE.m_49966_());
        Vec3 aim = new Vec3(0.5, 1.5, 20.0);
        host.lookAt(aim);

        // The first press latches the stone's front face at z 20 with no entity.
        holdAttack(true, 1);
        Latch latch = lastLatch();
        assertTrue(latch.left() && latch.active());
        assertEquals(-1, latch.entity());
        assertNear(aim, latch.point());

        // Letting go before the pull is armed keeps the hand out; the next press starts the pull.
        holdAttack(false, 1);
        holdAttack(true, 1);
        assertTrue(lastLatch().active(), "letting go before the pull is armed keeps the hand out");
        double maxSpeed = 0.0;
        // Tracks the peak horizontal speed over 12 ticks to check the pull cap.
        for (int i = 0; i < 12; i++) {
            host.tick();
            Vec3 v = host.localPlayer().m_20184_();
            maxSpeed = Math.max(maxSpeed, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_));
        }
        assertTrue(host.localPlayer().m_20189_() > 3.0, "pulled toward the wall: z " + host.localPlayer().m_20189_());
        // Above 0.5 shows the pull ran; 0.62 is the cap, with a tiny tolerance for rounding.
        assertTrue(maxSpeed > 0.5 && maxSpeed <= 0.62 + 1.0E-9, "horizontal pull speed capped at 0.62: " + maxSpeed);

        holdAttack(false, 1);
        assertFalse(lastLatch().active(), "letting go retracts the hand");
    }

    @Test
    void greenHandLatchesAPigAndHoldingPullsItToThePlayer() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.give(stack(ModItems.GREENHAND));
        host.pressKey(host.minecraft().f_91066_.f_92056_[3]);
        Pig pig = EntityType.PIG.m_20615_(host.level());
        pig.m_6034_(0.5, 0.0, 9.5);
        host.level().m_7967_(pig);
        // Aims 0.45 up the pig so the ray hits its body, matching the expected latch point.
        host.lookAt(pig.m_20182_().m_82520_(0.0, 0.45, 0.0));

        holdUse(true, 1);
        Latch latch = lastLatch();
        assertTrue(!latch.left() && latch.active());
        assertEquals(pig.m_19879_(), latch.entity());
        assertNear(new Vec3(0.5, 0.45, 9.5), latch.point());

        holdUse(false, 1);
        // Twenty held ticks pull the pig from z 9.5 to below 6 while the player stays at z 0.5,
        // the reverse of the wall pull.
        holdUse(true, 20);
        assertTrue(pig.m_20189_() < 6.0, "the pig is pulled toward the player: z " + pig.m_20189_());
        assertEquals(0.5, host.localPlayer().m_20189_(), 1.0E-9, "the player stays put");

        holdUse(false, 1);
        assertFalse(lastLatch().active());
    }

    @Test
    void sneakingAtAPhysicsBoxTurnsItIntoItsItem() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        PhysicsBoxEntity box = ModEntities.PHYSICS_BOX.get().m_20615_(host.level());
        box.m_6034_(0.5, 0.0, 5.5);
        host.level().m_7967_(box);
        // One tick lets the spawned box settle in the world before it is aimed at.
        host.tick();
        host.setSneaking(true);
        host.lookAt(box.m_20182_().m_82520_(0.0, 0.4, 0.0));

        holdAttack(true, 1);

        assertTrue(box.isRemoved());
        List<ItemEntity> drops = host.entities(ItemEntity.class);
        assertEquals(1, drops.size());
        // The drop matches the box's own drop item and appears where the box was, and no latch
        // stays out.
        assertTrue(drops.get(0).getItem().m_150930_(box.createDropStack().m_41720_()));
        assertNear(box.m_20182_(), drops.get(0).m_20182_());
        assertFalse(lastLatch().active());
    }

    @Test
    void aHandOnAUtilityBlockUsesItOnArrivalAndRetracts() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        BlockPos pos = new BlockPos(0, 0, 3);
        List<BlockState> used = new ArrayList<>();
        BlockState[] blocks = {Blocks.f_50166_.m_49966_(), ModBlocks.GLASS_TRAPDOOR.get().m_49966_(), Blocks.LEVER.m_49966_(),
                Blocks.STONE_BUTTON.m_49966_(), ModBlocks.REINFORCED_DOOR.get().m_49966_()};
        // Each aim point is paired by index with a block and targets the part of it the ray must
        // hit.
        Vec3[] aims = {new Vec3(0.5, 0.8, 3.0), new Vec3(0.5, 0.1875, 3.5), new Vec3(0.5, 0.3, 3.25), new Vec3(0.5, 0.125, 3.5), new Vec3(0.5, 0.5, 3.5)};
        for (int i = 0; i < blocks.length; i++) {
            host.setBlock(pos, blocks[i]);
            host.lookAt(aims[i]);
            // Three held ticks let the hand reach the block, use it and retract.
            holdAttack(true, 3);
            assertFalse(lastLatch().active(), "the hand retracts once it has used " + blocks[i]);
            // Recorded before the button is released, so a pressed button is read while still
            // down.
            used.add(host.block(pos));
            // Three released ticks separate the runs, so the next press comes well after the last
            // one.
            holdAttack(false, 3);
        }
        assertTrue(used.get(0).m_61143_(BlockStateProperties.f_61446_), "door opened");
        assertTrue(used.get(1).m_61143_(BlockStateProperties.f_61446_), "trapdoor opened");
        assertTrue(used.get(2).m_61143_(BlockStateProperties.f_61448_), "lever flipped");
        assertTrue(used.get(3).m_61143_(BlockStateProperties.f_61448_), "button pressed");
        assertFalse(used.get(4).m_61143_(ReinforcedDoorBlock.OPEN), "a reinforced door is never opened by hand");
    }

    @Test
    void purpleHandOnTheGroundAheadLaunchesThePlayerWithOrWithoutHolding() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.give(stack(ModItems.PURPLEHAND));
        host.pressKey(host.minecraft().f_91066_.f_92056_[2]);
        // Runs once letting go right away and once holding, since both must launch the player.
        for (boolean hold : new boolean[]{false, true}) {
            // Aims at the ground 12 blocks ahead of wherever the player now stands.
            host.lookAt(new Vec3(host.localPlayer().m_20185_(), 0.0, host.localPlayer().m_20189_() + 12.0));
            host.holdUse(true);
            host.tick();
            assertTrue(lastLatch().active());
            host.holdUse(hold);
            // Waits at most 10 ticks for the hand to land and fire.
            for (int i = 0; i < 10 && lastLatch().active(); i++) {
                host.tick();
            }
            Vec3 v = host.localPlayer().m_20184_();
            assertTrue(v.f_82480_ >= 1.18, "launched up: " + v);
            assertTrue(v.f_82481_ >= 0.44, "and forward: " + v);
            host.holdUse(false);
            host.tick(3);
            assertTrue(host.localPlayer().m_20186_() > 2.0, "in the air: " + host.localPlayer().m_20182_());
            // The extra ticks let the first launch play out before the second run.
            host.tick(40);
        }
    }

    @Test
    void handItemsUnlockTheirModesAndEachIsAnnouncedOnce() {
        ServerPlayer player = host.serverPlayer();
        host.craft(stack(ModItems.PURPLEHAND));
        // Crafting sets the unlock flag at once, with no tick needed.
        assertTrue(player.getPersistentData().m_128471_("GrabPackModeUnlocked_2"), "crafting unlocks at once");
        host.give(stack(ModItems.OMNIHAND));
        // Sixty ticks give the periodic refresh time to see the held omni hand.
        host.tick(60);
        assertTrue(player.getPersistentData().m_128471_("GrabPackModeUnlocked_5"), "holding one unlocks on the refresh");
        // Exactly these two messages in this order, so each unlock is announced once.
        assertEquals(List.of("[action bar] Purple Hand unlocked", "[action bar] Omni Hand unlocked"), player.shownMessages());
    }

    @Test
    void aCreativePackHasEveryModeWithoutUnlocks() {
        host.give(stack(ModItems.CREATIVE_GRABPACK));
        host.pressKey(host.minecraft().f_91066_.f_92056_[2]);
        host.lookAt(new Vec3(0.5, 0.0, 12.5));
        holdUse(true, 1);
        holdUse(false, 6);
        assertFalse(lastLatch().active());
        assertTrue(host.localPlayer().m_20186_() > 1.0, "the purple boost fired");
        // No unlock flag is written, so the creative pack reached mode 2 without one.
        assertFalse(host.serverPlayer().getPersistentData().m_128441_("GrabPackModeUnlocked_2"));
    }

    // ---- the rules they rest on

    @Test
    void noPackOrNoRightHandLatchesNothing() {
        host.setBlock(new BlockPos(0, 1, 6), Blocks.STONE.m_49966_());
        host.lookAt(new Vec3(0.5, 1.5, 6.0));
        // No pack is worn, so this press must be refused.
        send(true, UseGrabPackPacket.Action.PRESS, 0);
        host.tick();
        assertEquals(0, activeLatches(), "a press without an active pack latches nothing");
        // Not even the press time is stored, so a refused press leaves no cooldown behind.
        assertFalse(host.serverPlayer().getPersistentData().m_128441_("GrabPackLastPressTickLeft"));

        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        holdAttack(true, 1);
        // The left press counts as one active latch; the right press only sends an inactive
        // right-hand latch.
        holdUse(true, 1);
        assertEquals(1, activeLatches(), "with no right hand unlocked, mode 0 ignores the press");
        assertEquals(new Latch(false, false, -1, Vec3.f_82478_), lastLatch(), "and clears the right hand only");
    }

    @Test
    void aMissLatchesNothingAndPressesWithinFourTicksAreRefused() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.setBlock(new BlockPos(0, 1, 6), Blocks.STONE.m_49966_());
        // Pitch -60 aims up, above the stone, so the ray misses.
        host.look(0.0F, -60.0F);
        int before = latches().size();
        send(true, UseGrabPackPacket.Action.PRESS, 0);
        host.tick();
        // Only the latches sent after this press are compared, using the count taken before it.
        assertEquals(List.of(new Latch(true, false, -1, Vec3.f_82478_)), latches().subList(before, latches().size()),
                "a miss on the server sends the hand back");

        host.lookAt(new Vec3(0.5, 1.5, 6.0));
        // With the tick after the miss, the next press comes three ticks after it.
        host.tick(2);
        send(true, UseGrabPackPacket.Action.PRESS, 0);
        host.tick();
        assertEquals(0, activeLatches(), "three ticks after the miss the press is refused");
        // One more tick makes four, and the hand launches.
        send(true, UseGrabPackPacket.Action.PRESS, 0);
        host.tick();
        assertEquals(1, activeLatches(), "four ticks after it the hand launches");
    }

    @Test
    void aLockedModeInThePacketFallsBackToTheSelectedOne() {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.give(stack(ModItems.REDHAND));
        host.lookAt(new Vec3(0.5, 0.0, 10.5));
        // Hand index 2 is locked, so the server uses the selected mode 0, which ignores the right
        // hand.
        send(false, UseGrabPackPacket.Action.PRESS, 2);
        host.tick();
        assertEquals(0, activeLatches(), "purple is locked, so the server's selected mode 0 ignores it");

        // Four ticks clear the press spacing before the next press.
        host.tick(4);
        send(false, UseGrabPackPacket.Action.PRESS, 1);
        host.tick(6);
        assertTrue(lastLatch().active(), "red latches the ground and stays");
        // A red latch on the ground does not pull the player, who stays at y 0.
        assertEquals(0.0, host.localPlayer().m_20186_(), 1.0E-9);
    }
}
