/*
 * Plays the mod's hand scanner, reinforced door and security camera blocks at fixed positions,
 * reading block states and block entities after ticks. Helpers place a scanner turned SOUTH and
 * aim at it, and give the grab pack and hand items. Others press hotbar keys to choose a
 * right-hand mode, press or release use or attack, and count sound events by id in the host's
 * recorded list. Scanner tests trace the 40-tick scan, wrong-hand rejection, reset and reload.
 * Door tests trace the visual phases, and camera tests the five-tick sight check and view cone.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.block.HandScannerBlock;
import com.pelnetec.grabpack.block.ReinforcedDoorBlock;
import com.pelnetec.grabpack.block.SecurityCameraBlock;
import com.pelnetec.grabpack.block.entity.HandScannerBlockEntity;
import com.pelnetec.grabpack.block.entity.ReinforcedDoorBlockEntity;
import com.pelnetec.grabpack.block.entity.ReinforcedDoorBlockEntity.VisualPhase;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Hand scanners, reinforced doors and security cameras, played through the host: the scanner by
 * the grab pack's hands (ClientEvents sends UseGrabPackPacket, the server latches the hand).
 */
class ScannerDoorCameraTest extends GameTest {
    /**
     * DOOR is 2 blocks along x and 2 along z from SCANNER, about 2.83 away; verifying the scanner
     * is expected to open it.
     */
    private static final BlockPos SCANNER = new BlockPos(0, 1, 3);
    private static final BlockPos DOOR = new BlockPos(2, 1, 5);
    private static final BlockPos CAMERA = new BlockPos(0, 1, 5);

    /** Puts a scanner (plate on its north face) in front of the player and aims at the plate. */
    private void placeScanner(Supplier<Block> scanner, BlockPos pos) {
        host.setBlock(pos, scanner.get().m_49966_().m_61124_(HandScannerBlock.FACING, Direction.SOUTH));
        // The aim point is the centre of the block's north face in x and height, 0.05 inside it.
        host.lookAt(new Vec3(pos.m_123341_() + 0.5, 1.5, pos.m_123343_() + 0.05));
    }

    /** The grab pack in hand (hotbar slot 0) with the given hand items in the inventory. */
    @SafeVarargs
    private void equip(Supplier<Item>... hands) {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        for (Supplier<Item> hand : hands) {
            host.give(stack(hand));
        }
    }

    /** Presses a hotbar number key, which picks a right-hand mode while the pack is held. */
    private void selectMode(int mode) {
        // The mode indexes the f_92056_ key array. The tick lets the press be handled before the
        // next step.
        host.pressKey(host.minecraft().f_91066_.f_92056_[mode]);
        host.tick();
    }

    private void hold(boolean leftHand, boolean down) {
        if (leftHand) {
            host.holdAttack(down);
        } else {
            host.holdUse(down);
        }
    }

    private HandScannerBlockEntity scanner(BlockPos pos) {
        return (HandScannerBlockEntity) host.level().m_7702_(pos);
    }

    private boolean verified(BlockPos pos) {
        return host.block(pos).m_61143_(HandScannerBlock.VERIFIED);
    }

    private ReinforcedDoorBlockEntity door(BlockPos pos) {
        return (ReinforcedDoorBlockEntity) host.level().m_7702_(pos);
    }

    private boolean open(BlockPos pos) {
        return host.block(pos).m_61143_(ReinforcedDoorBlock.OPEN);
    }

    private boolean cameraActive() {
        return host.block(CAMERA).m_61143_(SecurityCameraBlock.ACTIVE);
    }

    private long sounds(String id) {
        // Only entries that begin with the id followed by a space count, so a longer id sharing
        // the same prefix is not counted.
        return host.store().sounds().stream().filter(s -> s.startsWith(id + " ")).count();
    }

    /** Red scanner, red hand: held for the 40-tick scan until VERIFIED, then let go. */
    private void verifyRedScanner() {
        placeScanner(ModBlocks.RED_HAND_SCANNER::get, SCANNER);
        equip(ModItems.REDHAND);
        host.holdUse(true);
        // 41 ticks: in the first test the scan starts on the first tick and verifies on the 41st.
        host.tick(41);
        host.holdUse(false);
        assertTrue(verified(SCANNER));
    }

    /** Lets go of the pack (an empty hotbar slot), as a player does to use a block by hand. */
    private void emptyHand() {
        // Slot 8 is expected to be empty, since equip fills the hotbar from slot 0.
        host.select(8);
        host.tick();
    }

    // ---- job 1: hand scanner

    @Test
    void theRightHandHeldOnARedScannerVerifiesItAfterFortyTicksPowersItAndOpensDoorsNearby() {
        // The far door is 3 blocks from the scanner along x, while DOOR is about 2.83 away. The
        // reach that opens doors therefore lies between those distances for these positions.
        BlockPos farDoor = new BlockPos(3, 1, 3);
        placeScanner(ModBlocks.RED_HAND_SCANNER::get, SCANNER);
        host.setBlock(DOOR, ModBlocks.REINFORCED_DOOR.get().m_49966_());
        host.setBlock(farDoor, ModBlocks.REINFORCED_DOOR.get().m_49966_());
        equip(ModItems.REDHAND);

        host.holdUse(true);
        host.tick();
        // The first tick sends the held use to the server as a UseGrabPackPacket, and the scan
        // begins.
        assertTrue(host.packets().contains("PLAY_TO_SERVER UseGrabPackPacket"));
        assertTrue(scanner(SCANNER).isScanning());
        // Forty ticks in, the scanner is still unverified, the position above reads 0 and no
        // retract sound has played.
        host.tick(39);
        assertFalse(verified(SCANNER));
        assertEquals(0, host.level().m_277086_(SCANNER.m_121945_(Direction.UP)));
        assertEquals(0, sounds("grabpack:grabpack_retract"));

        host.tick();
        assertTrue(verified(SCANNER));
        assertFalse(scanner(SCANNER).isScanning());
        // Verification gives 15 at the position above the scanner.
        assertEquals(15, host.level().m_277086_(SCANNER.m_121945_(Direction.UP)));
        assertTrue(open(DOOR));
        assertFalse(open(farDoor));
        // A verified scanner lets the hand go: it comes back, once, while the button is still held.
        host.tick(10);
        assertEquals(1, sounds("grabpack:grabpack_retract"));
        assertTrue(verified(SCANNER));
    }

    @Test
    void eachScannerTakesOnlyItsOwnHandAndAWrongHandNeverVerifies() {
        equip(ModItems.REDHAND, ModItems.OMNIHAND);
        // Each case gives the scanner, the hand (true is attack, the left hand), the hotbar mode
        // and whether it should verify. With red and omni hands equipped, blue verifies with the
        // left hand in mode 1 and omni with the right in mode 5.
        record Case(Supplier<Block> scanner, boolean leftHand, int mode, boolean verifies) {
        }
        Case[] cases = {
                new Case(ModBlocks.BLUE_HAND_SCANNER::get, true, 1, true),
                new Case(ModBlocks.OMNI_HAND_SCANNER::get, false, 5, true),
                new Case(ModBlocks.RED_HAND_SCANNER::get, true, 1, false),
                new Case(ModBlocks.RED_HAND_SCANNER::get, false, 5, false),
                new Case(ModBlocks.BLUE_HAND_SCANNER::get, false, 1, false),
                new Case(ModBlocks.OMNI_HAND_SCANNER::get, false, 1, false),
        };
        for (int i = 0; i < cases.length; i++) {
            Case c = cases[i];
            // Cases sit 3 blocks apart along x, from -7 to 8, so each case has its own scanner
            // block.
            BlockPos pos = new BlockPos(3 * i - 7, 1, 3);
            placeScanner(c.scanner(), pos);
            selectMode(c.mode());
            long rejects = sounds("minecraft:reject");
            hold(c.leftHand(), true);
            // Six ticks in, only an accepted hand has started a scan. After 50 held ticks and 5
            // more, an accepted hand has verified, and a rejected one has made exactly one reject
            // sound despite being held throughout.
            host.tick(6);
            assertEquals(c.verifies(), scanner(pos).isScanning(), "case " + i);
            host.tick(44);
            hold(c.leftHand(), false);
            host.tick(5);
            assertEquals(c.verifies(), verified(pos), "case " + i);
            assertEquals(c.verifies() ? 0 : 1, sounds("minecraft:reject") - rejects, "case " + i);
        }
    }

    @Test
    void aWrongHandIsRejectedAgainOnlyTwelveTicksAfterTheLastRejection() {
        placeScanner(ModBlocks.RED_HAND_SCANNER::get, SCANNER);
        equip(ModItems.REDHAND);
        // Left-hand presses 11, 12 and 12 ticks apart; each lands and is sent back at once.
        int[] gaps = {0, 11, 12, 12};
        long[] rejects = new long[gaps.length];
        for (int i = 0; i < gaps.length; i++) {
            // Each round spends 3 ticks (1 held, 2 after), so waiting gap minus 3 makes the
            // presses start exactly gap ticks apart.
            host.tick(Math.max(0, gaps[i] - 3));
            host.holdAttack(true);
            host.tick();
            host.holdAttack(false);
            host.tick(2);
            rejects[i] = sounds("minecraft:reject");
            assertFalse(scanner(SCANNER).isScanning());
        }
        // The hand comes back every time, 4 retracts, but a reject sounds only when 12 or more
        // ticks have passed since the last one: the 11-tick press is silent, so the counts run 1,
        // 1, 2, 3.
        assertEquals(4, sounds("grabpack:grabpack_retract"));
        assertArrayEquals(new long[] {1, 1, 2, 3}, rejects);
        assertFalse(verified(SCANNER));
    }

    @Test
    void sneakUsingAVerifiedScannerResetsIt() {
        verifyRedScanner();
        emptyHand();

        // A plain right click with an empty hand leaves the scanner verified; only the sneaking
        // click below resets it.
        host.rightClickBlock(SCANNER, Direction.NORTH);
        assertTrue(verified(SCANNER));

        host.setSneaking(true);
        host.rightClickBlock(SCANNER, Direction.NORTH);
        assertFalse(verified(SCANNER));
        // The reset drops the signal above to 0, and no scan restarts over the following 50 ticks.
        assertEquals(0, host.level().m_277086_(SCANNER.m_121945_(Direction.UP)));
        host.tick(50);
        assertFalse(verified(SCANNER));
        assertFalse(scanner(SCANNER).isScanning());
    }

    @Test
    void aScanInProgressSurvivesASaveAndReload() {
        placeScanner(ModBlocks.RED_HAND_SCANNER::get, SCANNER);
        equip(ModItems.REDHAND);
        host.holdUse(true);
        // Twenty-one ticks is one tick to start plus 20 scanned.
        host.tick(21);
        HandScannerBlockEntity before = scanner(SCANNER);

        host.reload();
        // After the reload the block entity is a different object, so the remaining time must come
        // from saved data.
        assertNotSame(before, scanner(SCANNER));
        assertTrue(scanner(SCANNER).isScanning());
        // 20 of the 40 ticks are left, not a fresh 40.
        host.tick(19);
        assertFalse(verified(SCANNER));
        host.tick();
        assertTrue(verified(SCANNER));
    }

    // ---- job 2: reinforced door

    @Test
    void aScannerOpensTheDoorAndARightClickClosesItWhileRedstoneOnlyPowersIt() {
        host.setBlock(DOOR, ModBlocks.REINFORCED_DOOR.get().m_49966_());
        verifyRedScanner();
        assertTrue(open(DOOR));
        // The door enters OPENING in the same step that the scanner verifies.
        assertEquals(VisualPhase.OPENING, door(DOOR).getVisualPhase());
        host.tick(4);

        // The phase and its start tick survive a reload: the opening still ends 10 ticks in.
        host.reload();
        assertEquals(VisualPhase.OPENING, door(DOOR).getVisualPhase());
        host.tick(5);
        assertEquals(VisualPhase.OPENING, door(DOOR).getVisualPhase());
        host.tick();
        assertEquals(VisualPhase.OPEN, door(DOOR).getVisualPhase());
        Pig pig = EntityType.PIG.m_20615_(host.level());
        // The pig starts in the door's x column at z 4.5. A move of 1 along z reaches 5.5 only if
        // nothing in the doorway blocks it.
        pig.m_6034_(2.5, 1.0, 4.5);
        pig.m_6478_(MoverType.SELF, new Vec3(0.0, 0.0, 1.0));
        assertEquals(5.5, pig.m_20189_(), 1.0E-6, "the open door lets it through");

        emptyHand();
        // Right-clicking the open door closes it, and CLOSING lasts 10 ticks.
        host.rightClickBlock(DOOR, Direction.NORTH);
        assertFalse(open(DOOR));
        assertEquals(VisualPhase.CLOSING, door(DOOR).getVisualPhase());
        host.tick(10);
        assertEquals(VisualPhase.CLOSED, door(DOOR).getVisualPhase());

        // A right click on a closed door does nothing; in this test only the scanner opens it.
        host.rightClickBlock(DOOR, Direction.NORTH);
        host.tick(10);
        assertFalse(open(DOOR));
        assertEquals(VisualPhase.CLOSED, door(DOOR).getVisualPhase());

        BlockPos lever = DOOR.m_121945_(Direction.UP);
        host.setBlock(lever, Blocks.LEVER.m_49966_());
        // The lever on top sets POWERED but never opens the door, and turning it off leaves the
        // door CLOSED.
        host.rightClickBlock(lever, Direction.UP);
        assertTrue(host.block(DOOR).m_61143_(ReinforcedDoorBlock.POWERED));
        assertFalse(open(DOOR));
        host.rightClickBlock(lever, Direction.UP);
        assertFalse(host.block(DOOR).m_61143_(ReinforcedDoorBlock.POWERED));
        assertFalse(open(DOOR));
        assertEquals(VisualPhase.CLOSED, door(DOOR).getVisualPhase());
    }

    // ---- job 3: security camera

    @Test
    void aCameraSeesAPlayerInFrontOfItEveryFifthTickAndPowersItsNeighbours() {
        host.setBlock(CAMERA, ModBlocks.SECURITY_CAMERA.get().m_49966_().m_61124_(SecurityCameraBlock.FACING, Direction.NORTH));
        // The player starts in front of the north-facing camera. The loop waits at most 20 game
        // ticks for the first sight, which must fall on a game time divisible by 5.
        while (!cameraActive()) {
            assertTrue(host.level().m_46467_() < 20);
            host.tick();
        }
        assertEquals(0, host.level().m_46467_() % 5);
        // Every side of an active camera reads 15.
        for (Direction side : Direction.values()) {
            assertEquals(15, host.level().m_277086_(CAMERA.m_121945_(side)), side.toString());
        }

        // Behind the camera nobody is in view.
        host.moveTo(0.5, 0.0, 7.5);
        host.tick(5);
        assertFalse(cameraActive());
        assertEquals(0, host.level().m_277086_(CAMERA.m_121945_(Direction.WEST)));
    }

    @Test
    void aCameraSeesOnlyPlayersWithinTenBlocksInsideItsViewAndNoSpectator() {
        host.setBlock(CAMERA, ModBlocks.SECURITY_CAMERA.get().m_49966_().m_61124_(SecurityCameraBlock.FACING, Direction.NORTH));
        // Its eye is at 0.5 1.65 5.5, looking north (-z); the view cone is about 63 degrees wide
        // each side (cosine 0.45).
        double[][] spots = {
                {0.5, -4.4, 1},   // 9.9 blocks straight ahead
                {0.5, -4.6, 0},   // 10.1 blocks: inside the search box, out of range
                {3.4, 4.0, 1},    // to the side, cosine 0.459
                {3.5, 4.0, 0},    // a little further, cosine 0.447
        };
        // Each spot is held for 5 ticks, one full check period, before ACTIVE is read.
        for (double[] spot : spots) {
            host.moveTo(spot[0], 0.0, spot[1]);
            host.tick(5);
            assertEquals(spot[2] == 1, cameraActive(), spot[0] + " " + spot[1]);
        }

        host.moveTo(0.5, 0.0, 0.5);
        host.tick(5);
        assertTrue(cameraActive());
        // The player at 0.5, 0.5 is in view; switching to spectator turns the camera off within
        // one period.
        host.setSpectator(true);
        host.tick(5);
        assertFalse(cameraActive());
    }
}
