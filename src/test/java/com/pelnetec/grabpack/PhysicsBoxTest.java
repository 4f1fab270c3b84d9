/*
 * Drives physics boxes through the host as a player would, then ticks the world and inspects the
 * resulting entities. A player places box and battery items on the floor block at y -1, strikes
 * boxes, picks them up, and holds or throws them with the phys stick. Helpers place a box and
 * return the newest PhysicsBoxEntity, and read the hold value the stick stores in the server
 * player's persistent data. Another counts an item across the inventory list. The first group of
 * tests covers what a player sees; the second pins the thresholds, ranges and hand rules those
 * results depend on.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.entity.PhysicsBoxEntity.Variant;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PhysicsBoxTest extends GameTest {
    /** Places a box item from an otherwise empty selected slot on the floor cell at x, z. */
    private PhysicsBoxEntity place(Supplier<? extends Item> item, int x, int z) {
        // Clicking the top face of the floor block at y -1 puts the box in the cell above, which
        // is why boxes rest at y 0 throughout.
        host.give(stack(item));
        host.rightClickBlock(new BlockPos(x, -1, z), Direction.UP);
        return lastBox();
    }

    /**
     * Relies on host.entities listing boxes in spawn order, so the last entry is the one just
     * placed; with no boxes, get(-1) throws IndexOutOfBoundsException.
     */
    private PhysicsBoxEntity lastBox() {
        List<PhysicsBoxEntity> boxes = host.entities(PhysicsBoxEntity.class);
        return boxes.get(boxes.size() - 1);
    }

    /**
     * Tests compare this with a box's m_19879_ value, and 0 means the stick holds nothing.
     */
    private int held() {
        return host.serverPlayer().getPersistentData().m_128451_("GrabpackItemStickHeldEntity");
    }

    /**
     * Sums the counts of every stack whose item is the supplier's item, so one item split across
     * several slots adds up.
     */
    private int count(Supplier<? extends Item> item) {
        return host.serverPlayer().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item.get()).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Used as the aim point for lookAt and as the point measured against the stick's hold target.
     */
    private static Vec3 center(PhysicsBoxEntity box) {
        return box.m_20182_().m_82520_(0.0, box.m_20206_() * 0.5, 0.0);
    }

    /**
     * Only the differences between each field pair are compared, within 1.0E-6, so the check
     * ignores where the box sits and tests its size alone.
     */
    private static void assertSize(double width, double height, AABB box) {
        assertEquals(width, box.f_82291_ - box.f_82288_, 1.0E-6);
        assertEquals(height, box.f_82292_ - box.f_82289_, 1.0E-6);
    }

    // ---- the jobs

    @Test
    void placingABoxItemSpawnsItsVariantBesideTheFaceTurnedLikeThePlayer() {
        host.setBlock(new BlockPos(2, 0, 3), Blocks.STONE.m_49966_());
        host.give(stack(ModItems.HEAVY_PHYSICS_CRATE_ITEM));
        host.look(90.0F, 0.0F);
        // The crate goes into the cell west of the clicked stone. Its expected vector is that
        // cell's centre, 2 - 1 + 0.5 = 1.5 and 3 + 0.5 = 3.5, and its yaw copies the player's 90.
        assertEquals(InteractionResult.CONSUME, host.rightClickBlock(new BlockPos(2, 0, 3), Direction.WEST));
        PhysicsBoxEntity crate = lastBox();
        assertEquals(Variant.HEAVY_CRATE, crate.getVariant());
        assertEquals(new Vec3(1.5, 0.0, 3.5), crate.m_20182_());
        assertEquals(90.0F, crate.m_146908_());
        // Placing in survival uses up the single item, leaving the main hand empty.
        assertTrue(host.serverPlayer().m_21205_().m_41619_());

        PhysicsBoxEntity battery = place(ModItems.SMALL_BATTERY, 0, 5);
        assertEquals(Variant.SMALL_BATTERY, battery.getVariant());
        assertEquals(new Vec3(0.5, 0.0, 5.5), battery.m_20182_());
        // The small battery variant expects a 0.26 wide, 0.72 tall box.
        assertSize(0.26, 0.72, battery.m_20191_());
        host.tick();
        assertEquals(List.of(crate, battery), host.entities(PhysicsBoxEntity.class));
        assertEquals(0, count(ModItems.SMALL_BATTERY));
    }

    @Test
    void aThrownCrateFliesLandsBouncesTumblesAndSlidesToRest() {
        PhysicsBoxEntity crate = place(ModItems.PHYSICS_CRATE_ITEM, 0, 2);
        host.give(stack(ModItems.PHYS_STICK));
        // A strike of 1.0 with the stick in hand launches the crate instead of breaking it;
        // breaking needs 4.0.
        host.attack(crate, 1.0F);
        double highest = 0.0;
        double landedAt = -1.0;
        boolean bounced = false;
        boolean tumbled = false;
        // Over 100 ticks the loop records the peak height, where f_19863_ first becomes true, the
        // vertical speed at that moment, and whether pitch and roll both exceed 10 degrees in the
        // same tick.
        for (int i = 0; i < 100; i++) {
            host.tick();
            highest = Math.max(highest, crate.m_20186_());
            if (crate.f_19863_ && landedAt < 0.0) {
                landedAt = crate.m_20189_();
                // A landing counts as a bounce only with a small upward speed, strictly between 0
                // and 0.05.
                bounced = crate.m_20184_().f_82480_ > 0.0 && crate.m_20184_().f_82480_ < 0.05;
            }
            tumbled |= Math.abs(crate.m_146909_()) > 10.0F && Math.abs(crate.getRoll(1.0F)) > 10.0F;
        }
        assertTrue(highest > 0.3, "it flew");
        assertTrue(bounced, "it bounced a little on landing");
        assertTrue(tumbled, "it tumbled");
        // Sliding is shown by the coordinate recorded at landing growing by more than 0.1
        // afterwards.
        assertTrue(crate.m_20189_() > landedAt + 0.1, "it slid on after landing");
        // By tick 100 the crate must be fully still: exactly at y 0 with a zero vector, so any
        // leftover drift fails these exact comparisons.
        assertEquals(0.0, crate.m_20186_());
        assertEquals(Vec3.f_82478_, crate.m_20184_());
        assertTrue(crate.f_19863_);
    }

    @Test
    void aWallStopsAThrownBox() {
        // Two stacked stones at z 7 form a wall two high across the throw path from z 2.
        host.setBlock(new BlockPos(0, 0, 7), Blocks.STONE.m_49966_());
        host.setBlock(new BlockPos(0, 1, 7), Blocks.STONE.m_49966_());
        PhysicsBoxEntity box = place(ModItems.PHYSICS_BOX_ITEM, 0, 2);
        host.give(stack(ModItems.PHYS_STICK));
        host.attack(box, 1.0F);
        double furthest = 0.0;
        boolean hitWall = false;
        for (int i = 0; i < 60; i++) {
            host.tick();
            furthest = Math.max(furthest, box.m_20191_().f_82293_);
            hitWall |= box.f_19862_;
        }
        assertTrue(hitWall);
        // The far edge of the box must reach exactly 7.0, the wall's near face, and never go past
        // it.
        assertEquals(7.0, furthest, 1.0E-6);
        // Ending below 6.4 shows the box came back off the wall instead of resting against it.
        assertTrue(box.m_20189_() < 6.4, "it bounced back off the wall");
        assertEquals(Vec3.f_82478_, box.m_20184_());
    }

    @Test
    void aBoxKeepsItsVariantAndTurnThroughASaveAndReload() {
        PhysicsBoxEntity battery = place(ModItems.LARGE_BATTERY, 0, 2);
        host.give(stack(ModItems.PHYS_STICK));
        host.attack(battery, 1.0F);
        // Six ticks into the flight, pitch and roll are expected to be non-zero, so the reload has
        // a real turn to restore.
        host.tick(6);
        float pitch = battery.m_146909_();
        float yaw = battery.m_146908_();
        float roll = battery.getRoll(1.0F);
        assertTrue(pitch != 0.0F && roll != 0.0F);

        host.reload();
        PhysicsBoxEntity loaded = lastBox();
        assertNotSame(battery, loaded);
        assertEquals(Variant.LARGE_BATTERY, loaded.getVariant());
        assertEquals(battery.m_20182_(), loaded.m_20182_());
        // A large battery expects a 0.34 by 1.02 box, showing that the reloaded variant still sets
        // the dimensions.
        assertSize(0.34, 1.02, loaded.m_20191_());
        assertEquals(pitch, loaded.m_146909_());
        assertEquals(yaw, loaded.m_146908_());
        // The loaded roll must equal the saved roll at partial tick 0.0 as well as 1.0.
        assertEquals(roll, loaded.getRoll(0.0F));
        assertEquals(roll, loaded.getRoll(1.0F));
    }

    @Test
    void onlyAHitOfFourOrMoreBreaksABoxIntoItsItem() {
        PhysicsBoxEntity crate = place(ModItems.HEAVY_PHYSICS_CRATE_ITEM, 0, 2);
        // 3.9 is refused: attack returns false, and after a tick the crate is still present with a
        // zero vector.
        assertFalse(host.attack(crate, 3.9F));
        host.tick();
        assertFalse(crate.isRemoved());
        assertEquals(Vec3.f_82478_, crate.m_20184_());

        // 4.0 is the lowest strength tested that breaks the crate, and the break leaves exactly
        // one item entity holding one of the crate's own item.
        assertTrue(host.attack(crate, 4.0F));
        host.tick();
        assertEquals(List.of(), host.entities(PhysicsBoxEntity.class));
        List<ItemEntity> drops = host.entities(ItemEntity.class);
        assertEquals(1, drops.size());
        assertSame(ModItems.HEAVY_PHYSICS_CRATE_ITEM.get(), drops.get(0).getItem().m_41720_());
        assertEquals(1, drops.get(0).getItem().getCount());
    }

    @Test
    void aBoxIsPickedUpWithABoxItemOrABatteryWithAnEmptyHand() {
        PhysicsBoxEntity crate = place(ModItems.HEAVY_PHYSICS_CRATE_ITEM, 0, 2);
        PhysicsBoxEntity battery = place(ModItems.LARGE_BATTERY, 2, 2);
        host.give(stack(ModItems.PHYSICS_BOX_ITEM));
        // With the plain box item in hand, the heavy crate is picked up; the box item is not used
        // up, which is why one of it remains below.
        assertEquals(InteractionResult.SUCCESS, host.rightClickEntity(crate));
        // Slot 5 is empty, giving the empty hand that picks up a battery.
        host.select(5);
        assertEquals(InteractionResult.SUCCESS, host.rightClickEntity(battery));
        host.tick();
        assertEquals(List.of(), host.entities(PhysicsBoxEntity.class));
        assertEquals(1, count(ModItems.PHYSICS_BOX_ITEM));
        assertEquals(1, count(ModItems.HEAVY_PHYSICS_CRATE_ITEM));
        assertEquals(1, count(ModItems.LARGE_BATTERY));
        // The slot is read from the local player, so this also checks the client's copy of the
        // inventory.
        assertSame(ModItems.LARGE_BATTERY.get(), host.localPlayer().m_150109_().f_35974_.get(2).m_41720_());
    }

    @Test
    void thePhysStickHoldsAClickedBoxInFrontOfTheEyesUntilClickedAgain() {
        PhysicsBoxEntity box = place(ModItems.PHYSICS_BOX_ITEM, 0, 2);
        host.give(stack(ModItems.PHYS_STICK));
        // After 30 ticks looking at yaw 90, pitch -20, the box centre must lie within 0.25 of the
        // point 4.4 blocks along the look vector from m_146892_.
        assertEquals(InteractionResult.SUCCESS, host.rightClickEntity(box));
        host.look(90.0F, -20.0F);
        host.tick(30);
        ServerPlayer player = host.serverPlayer();
        Vec3 target = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(4.4));
        assertEquals(0.0, center(box).m_82554_(target), 0.25);

        // A second click releases the box; 40 ticks later it has dropped to y 0 at about x -3.9,
        // within 0.5.
        assertEquals(InteractionResult.SUCCESS, host.rightClickEntity(box));
        host.tick(40);
        assertEquals(0, held());
        assertEquals(0.0, box.m_20186_());
        assertEquals(-3.9, box.m_20185_(), 0.5);
    }

    @Test
    void attackingABoxWithTheStickThrowsItAlongTheLookAndLetsGo() {
        PhysicsBoxEntity box = place(ModItems.PHYSICS_BOX_ITEM, 0, 3);
        host.give(stack(ModItems.PHYS_STICK));
        host.rightClickEntity(box);
        host.tick();
        // One tick after the click, the hold value is the clicked box's id.
        assertEquals(box.m_19879_(), held());
        host.look(90.0F, 0.0F);
        // Attacking while holding clears the hold at once and sets the throw vector: more than 1.7
        // toward -x, over 0.3 up and under 0.2 along z, matching yaw 90.
        host.attack(box, 1.0F);
        assertEquals(0, held());
        Vec3 v = box.m_20184_();
        assertTrue(v.f_82479_ < -1.7 && v.f_82480_ > 0.3 && Math.abs(v.f_82481_) < 0.2, "thrown west and up: " + v);
        host.tick(30);
        // Thirty ticks later the box, which started at x 0.5, must be past x -8.
        assertTrue(box.m_20185_() < -8.0, "it flew off: " + box.m_20182_());
    }

    // ---- the rules they rest on

    @Test
    void aCreativePlayerKeepsThePlacedItemAndPicksUpNothing() {
        // In creative the placed item is not used up, so one crate item remains. Picking the crate
        // up removes the entity but adds nothing, so the count stays at 1.
        host.setCreative(true);
        PhysicsBoxEntity crate = place(ModItems.PHYSICS_CRATE_ITEM, 0, 2);
        assertEquals(Variant.CRATE, crate.getVariant());
        assertEquals(1, count(ModItems.PHYSICS_CRATE_ITEM));
        assertEquals(InteractionResult.SUCCESS, host.rightClickEntity(crate));
        host.tick();
        assertTrue(crate.isRemoved());
        assertEquals(1, count(ModItems.PHYSICS_CRATE_ITEM));
    }

    @Test
    void anEmptyHandOnAPlainBoxOrAnotherItemPicksNothingUp() {
        PhysicsBoxEntity box = place(ModItems.PHYSICS_BOX_ITEM, 0, 2);
        PhysicsBoxEntity battery = place(ModItems.SMALL_BATTERY, 2, 2);
        // An empty hand on a plain box gives PASS, and a battery clicked with the puzzle linker
        // also gives PASS; neither box is removed.
        assertEquals(InteractionResult.PASS, host.rightClickEntity(box));
        host.give(stack(ModItems.PUZZLE_LINKER));
        assertEquals(InteractionResult.PASS, host.rightClickEntity(battery));
        host.tick();
        assertEquals(List.of(box, battery), host.entities(PhysicsBoxEntity.class));
        assertEquals(0, count(ModItems.PHYSICS_BOX_ITEM) + count(ModItems.SMALL_BATTERY));
    }

    @Test
    void aBoxOnlyBouncesAboveTheImpactThreshold() {
        // The box rests on the stone at y 1. Breaking the stone after one tick drops it one block
        // to the floor.
        host.setBlock(new BlockPos(2, 0, 2), Blocks.STONE.m_49966_());
        host.give(stack(ModItems.PHYSICS_BOX_ITEM));
        host.rightClickBlock(new BlockPos(2, 0, 2), Direction.UP);
        PhysicsBoxEntity box = lastBox();
        host.tick();
        host.breakBlock(new BlockPos(2, 0, 2));
        int ticks = 0;
        // Ticks until f_19863_ is set, capped at 20 so a box that never lands ends the loop and
        // fails the next assertion.
        do {
            host.tick();
            ticks++;
        } while (!box.f_19863_ && ticks < 20);
        double bounce = box.m_20184_().f_82480_;
        // The first landing must bounce between 0 and 0.05. The next landing is slower and must
        // give exactly 0, so below some impact speed there is no bounce.
        assertTrue(bounce > 0.0 && bounce < 0.05, "a fall of one block bounces a little: " + bounce);
        host.tick();
        assertTrue(box.f_19863_);
        assertEquals(0.0, box.m_20184_().f_82480_, "the slow second landing does not bounce");
        host.tick(5);
        assertEquals(0.0, box.m_20186_());
        assertEquals(0.0, box.m_20184_().f_82480_);
    }

    @Test
    void theStickTakesABoxOnTheLookRayWithin18BlocksAndSneakingLetsGo() {
        PhysicsBoxEntity near = place(ModItems.PHYSICS_BOX_ITEM, 0, 16);
        PhysicsBoxEntity side = place(ModItems.PHYSICS_BOX_ITEM, 6, 10);
        PhysicsBoxEntity far = place(ModItems.PHYSICS_BOX_ITEM, -19, 0);
        PhysicsBoxEntity tipped = place(ModItems.LARGE_BATTERY, 0, 6);
        host.give(stack(ModItems.PHYS_STICK));
        host.lookAt(center(near));
        // Using the stick on air takes the box on the look ray. Aiming at the far box takes
        // nothing, and that same click drops the near box, so the hold value goes back to 0.
        assertEquals(InteractionResult.SUCCESS, host.rightClickItem());
        assertEquals(near.m_19879_(), held());
        host.lookAt(center(far));
        assertEquals(InteractionResult.SUCCESS, host.rightClickItem());
        assertEquals(0, held(), "a box beyond 18 blocks is not taken, and the click lets go");

        host.lookAt(center(near));
        host.rightClickItem();
        // While sneaking, a click only lets go, even with the side box in view; the next plain
        // click takes it.
        host.setSneaking(true);
        host.lookAt(center(side));
        assertEquals(InteractionResult.SUCCESS, host.rightClickItem());
        assertEquals(0, held(), "sneaking lets go instead of taking the box in view");
        host.setSneaking(false);
        host.rightClickItem();
        assertEquals(side.m_19879_(), held());

        // Tipped over while turned east, a battery lies along x as it is drawn, and is taken there.
        host.setSneaking(true);
        // A sneaking click first releases the side box, so the plain click below can take the
        // battery.
        host.rightClickItem();
        host.setSneaking(false);
        tipped.m_146922_(90.0F);
        tipped.m_146926_(90.0F);
        // Half the upright width is 0.17, and 0.4 lies beyond it, but half the 1.02 length is
        // 0.51, and 0.4 lies within that. So the hit counts only if picking uses the tipped shape.
        host.lookAt(center(tipped).m_82520_(0.4, 0.0, 0.0));
        host.rightClickItem();
        assertEquals(tipped.m_19879_(), held());
    }

    @Test
    void theHoldEndsWhenTheStickIsPutAwayOrTheBoxIsGone() {
        PhysicsBoxEntity box = place(ModItems.PHYSICS_BOX_ITEM, 0, 3);
        PhysicsBoxEntity battery = place(ModItems.SMALL_BATTERY, 2, 3);
        host.give(stack(ModItems.PHYS_STICK));
        host.rightClickEntity(box);
        host.tick();
        assertEquals(box.m_19879_(), held());
        // Slot 1 leaves no stick in either hand, and the next tick clears the hold.
        host.select(1);
        host.tick();
        assertEquals(0, held(), "putting the stick away lets go");

        host.select(0);
        host.rightClickEntity(battery);
        // A stick in the offhand keeps the battery held after the main hand moves to empty slot 1.
        host.giveOffhand(stack(ModItems.PHYS_STICK));
        host.select(1);
        host.tick();
        assertEquals(battery.m_19879_(), held(), "a stick in the other hand keeps the hold");
        // Right-clicking the held battery with the empty main hand picks it up; the next tick
        // clears the hold and adds one small battery item.
        assertEquals(InteractionResult.SUCCESS, host.rightClickEntity(battery));
        host.tick();
        assertEquals(0, held(), "the picked-up battery is no longer held");
        assertEquals(1, count(ModItems.SMALL_BATTERY));
    }
}
