/*
 * Plays the flare, pressure and conductive hands through simulated input on the host and checks
 * what each leaves in the world, on entities, in the pack item's tag and in the drawn frame. Every
 * test starts with equip, which gives the pack and then the hand, selects slot 0 and switches to
 * the hand's mode. Input then goes through click, which costs two ticks, and holdOn, which costs
 * its hold plus one release tick, so the tick counts in the assertions are sums of these. Tag
 * checks read the client's copy through pack(), except the flare ammo, which is read from the
 * server player's stack.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.block.AbstractElectricityPuzzleBlock;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The flare (mode 4), pressure (6) and conductive (7) hands, used as a player uses them. */
class SpecialHandsTest extends GameTest {
    /**
     * Name of the render target the hand's cable is drawn through; cableDrawn looks for this exact
     * string among the frame's batch targets, so any difference in it makes every cable check read
     * false.
     */
    private static final String CABLE = "entity_translucent(grabpack:textures/block/obj/puzzles/cable_gray.png)";

    /** Gives the pack (selected) and the hand item, and presses the mode's hotbar key. */
    private void equip(int mode, Supplier<? extends Item> hand) {
        host.give(stack(ModItems.GRABPACK_CHESTPLATE));
        host.give(stack(hand));
        host.select(0);
        host.pressKey(host.minecraft().f_91066_.f_92056_[mode]);
        host.tick();
    }

    /** Presses use for one tick and lets go for one. */
    private void click() {
        // The flare test shows a shot appearing on the press tick itself, so within a click that
        // first tick is where an action is tried and the second only lets go.
        host.holdUse(true);
        host.tick();
        host.holdUse(false);
        host.tick();
    }

    /** Holds use on a point for some ticks, then lets go. */
    private void holdOn(Vec3 target, int ticks) {
        // Costs ticks + 1 in all; checks placed right after holdOn see the state after the release
        // tick, such as the payload already taken or the output no longer powered.
        host.lookAt(target);
        host.holdUse(true);
        host.tick(ticks);
        host.holdUse(false);
        host.tick();
    }

    private Pig pig(double x, double z) {
        // The pig is set at y 0 on the given x and z, so tests aim at y 0.45 on the same x and z
        // to hit it.
        Pig pig = EntityType.PIG.m_20615_(host.level());
        pig.m_6034_(x, 0.0, z);
        host.level().m_7967_(pig);
        return pig;
    }

    private void place(Block block, int x, int y, int z) {
        host.setBlock(new BlockPos(x, y, z), block.m_49966_());
    }

    private Block block(int x, int y, int z) {
        return host.block(new BlockPos(x, y, z)).m_60734_();
    }

    private boolean powered(BlockPos pos) {
        return host.block(pos).m_61143_(AbstractElectricityPuzzleBlock.POWERED);
    }

    /** The pack as the client holds it, synced from the server. */
    private CompoundTag pack() {
        return host.localPlayer().m_21205_().m_41784_();
    }

    private boolean cableDrawn() {
        // True when the frame returned by host.frame() has any vertex under the cable target, so
        // whether the hand is out is judged from what was drawn, not from a tag.
        return !host.frame().vertices(CABLE).isEmpty();
    }

    private int flares() {
        // Counts the SmallFireball entities present now, not shots fired; after the pig is hit
        // this drops to 0, while in the reload test the count rises with each accepted shot.
        return host.entities(SmallFireball.class).size();
    }

    // ---- flare hand

    @Test
    void flareHandShootsAFallingFlareThatSetsFireWhereItHits() {
        equip(4, ModItems.FLAREHAND);
        Pig pig = pig(0.5, 8.5);
        host.lookAt(new Vec3(0.5, 0.45, 8.5));
        host.holdUse(true);
        host.tick();
        // The flare is already in the level after the single press tick and carries the
        // GrabpackFlareProjectile flag in its persistent data.
        SmallFireball flare = host.entities(SmallFireball.class).get(0);
        assertTrue(flare.getPersistentData().m_128471_("GrabpackFlareProjectile"));
        Vec3 before = flare.m_20184_();
        host.tick();
        Vec3 after = flare.m_20184_();
        // One tick of flight scales z speed by 0.9915 and also takes 0.0189 off y: a y speed of
        // 0.1 becomes 0.1 × 0.9915 − 0.0189 ≈ 0.080.
        assertEquals(before.f_82481_ * 0.9915, after.f_82481_, 1.0E-4, "slowed");
        assertEquals(before.f_82480_ * 0.9915 - 0.0189, after.f_82480_, 1.0E-4, "pulled down");
        host.holdUse(false);
        host.tick(3);
        assertTrue(pig.m_6060_(), "the pig burns");
        assertEquals(0, flares());

        // A 5 × 4 stone wall at z 6 gives the second shot a block face to hit instead of an
        // entity.
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y < 4; y++) {
                place(Blocks.STONE, x, y, 6);
            }
        }
        // Aimed at the wall's face at z 6.0, so the fire is expected in the air block at z 5 in
        // front of it, with the stone itself unchanged.
        host.lookAt(new Vec3(0.5, 2.5, 6.0));
        host.tick(3);
        click();
        host.tick(3);
        assertSame(Blocks.f_50083_, block(-1, 2, 5), "fire in front of the hit face");
        assertSame(Blocks.STONE, block(-1, 2, 6));
    }

    @Test
    void flareHandRefusesShotsWithin8TicksAndReloadsFiveFlares44TicksAfterTheLast() {
        equip(4, ModItems.FLAREHAND);
        host.look(0.0F, -45.0F);
        // Timing: with the first shot at tick s, this click ends at s+1 and tick(5) reaches s+6;
        // the next press falls on s+7 and is refused, and the click after it presses on s+9 and
        // fires.
        click();
        assertEquals(1, flares());
        host.tick(5);
        click();
        assertEquals(1, flares(), "7 ticks after a shot");
        click();
        assertEquals(2, flares(), "9 ticks after");
        // Each round: the last click ended one tick after its shot, six idle ticks bring s+7, and
        // the press lands on s+8, which is allowed; shots 3 to 5 use up the five flares.
        for (int shot = 3; shot <= 5; shot++) {
            host.tick(6);
            click();
            assertEquals(shot, flares(), "8 ticks after");
        }
        // Same 8-tick spacing, but with no ammo left the press is refused.
        host.tick(6);
        click();
        assertEquals(5, flares(), "no flares left");
        // With the last shot at L, the refused press was at L+8 and its click ended at L+9; 32
        // ticks reach L+41, so this press is at L+42 and the next one at L+44.
        host.tick(32);
        click();
        assertEquals(5, flares(), "42 ticks after the last shot");
        click();
        assertEquals(6, flares(), "reloaded 44 ticks after the last shot");
        // The reload gives five and the shot just fired spends one, leaving 4 in the server-side
        // stack's tag.
        assertEquals(4, host.serverPlayer().m_21205_().m_41783_().m_128451_("GrabPackFlareAmmo"));
    }

    // ---- pressure hand

    @Test
    void pressureHandChargesOnAHoldAndBlastsAroundTheHitPointOnRelease() {
        equip(6, ModItems.PRESSUREHAND);
        // A 7 × 4 stone wall at z 3, with glass, ice and an iron door one block in front of it,
        // gives the blast targets to break, open or leave alone.
        for (int x = -3; x <= 3; x++) {
            for (int y = 0; y < 4; y++) {
                place(Blocks.STONE, x, y, 3);
            }
        }
        place(ModBlocks.FRAMED_GLASS.get(), 2, 0, 2);
        place(Blocks.f_50126_, -2, 0, 2);
        place(Blocks.f_50166_, 2, 1, 2);
        Pig pig = pig(2.5, 0.5);

        host.lookAt(new Vec3(0.5, 1.0, 3.0));
        host.holdUse(true);
        // Seventy held ticks bring the charge value in the client's tag to exactly 1.0.
        host.tick(70);
        assertEquals(1.0F, pack().m_128457_("GrabPackPressureChargeValue"));
        host.holdUse(false);
        // The release tick sets off the blast; the pig started at x 2.5, z 0.5, so larger x and
        // smaller z mean it moved away from the aim point at x 0.5, z 3.
        host.tick();

        assertSame(Blocks.f_50016_, block(2, 0, 2), "glass broken");
        assertSame(Blocks.f_50016_, block(-2, 0, 2), "ice broken");
        assertTrue(host.block(new BlockPos(2, 1, 2)).m_61143_(BlockStateProperties.f_61446_), "iron door opened");
        assertSame(Blocks.STONE, block(0, 1, 3), "the latched stone stays");
        assertTrue(pig.m_20185_() > 2.5 && pig.m_20189_() < 0.5 && pig.m_20186_() > 0.0, "pig pushed away and up: " + pig);
        assertEquals(0.0, host.localPlayer().m_20184_().m_165924_(), "the player is not pushed");
        // After the blast the charge value is back at 0 and the start key is removed, so the next
        // hold charges from scratch.
        assertEquals(0.0F, pack().m_128457_("GrabPackPressureChargeValue"));
        assertFalse(pack().m_128441_("GrabPackPressureChargeStart"), "charge cleared");
    }

    @Test
    void pressureHandFlingsALatchedEntityAndRecoilsThePlayerWhenTheTargetIsGone() {
        equip(6, ModItems.PRESSUREHAND);
        Pig pig = pig(0.5, 4.5);
        // Forty ticks on the pig and a release fling it past z 5.5 from its start at z 4.5.
        holdOn(new Vec3(0.5, 0.45, 4.5), 40);
        assertTrue(pig.m_20189_() > 5.5, "pig flung away: " + pig);

        place(Blocks.STONE, 0, 1, -3);
        host.lookAt(new Vec3(0.5, 1.5, -2.0));
        host.holdUse(true);
        host.tick(40);
        // Breaking the latched block while use is still held leaves the hand without a target, so
        // the release recoils the player; the aim was toward −z, hence the expected positive z
        // motion.
        host.breakBlock(new BlockPos(0, 1, -3));
        host.tick();
        host.holdUse(false);
        host.tick();
        Vec3 motion = host.localPlayer().m_20184_();
        assertTrue(motion.f_82481_ > 0.3 && motion.f_82480_ > 0.0, "recoil backwards and up: " + motion);
    }

    @Test
    void pressureHandNeedsMoreThanTheThresholdChargeAndStaysOutOnAReleaseWhileLaunching() {
        equip(6, ModItems.PRESSUREHAND);
        place(Blocks.STONE, 0, 1, 3);
        place(ModBlocks.FRAMED_GLASS.get(), 1, 1, 3);
        Vec3 wall = new Vec3(0.5, 1.5, 3.0);
        // Two runs at the same wall: 12 ticks of charge leave the glass beside the aimed stone
        // whole and 13 break it.
        for (int held : new int[]{12, 13}) {
            host.lookAt(wall);
            host.holdUse(true);
            // Waits at most 10 ticks for the tick on which the charge start key shows up in the
            // client's tag.
            for (int i = 0; i < 10 && !pack().m_128441_("GrabPackPressureChargeStart"); i++) {
                host.tick();
            }
            // The charge started on the tick just run; the release comes `held` ticks after it.
            host.tick(held - 1);
            host.holdUse(false);
            host.tick();
            assertSame(held == 12 ? ModBlocks.FRAMED_GLASS.get() : Blocks.f_50016_, block(1, 1, 3), "held " + held);
            // Twenty ticks give the hand time to come back; no cable in the frame means it
            // retracted.
            host.tick(20);
            assertFalse(cableDrawn(), "retracted after " + held);
        }

        // A stone out at z 12 makes the hand travel further, so the quick click's release arrives
        // while it is still launching.
        place(Blocks.STONE, 0, 1, 12);
        click();
        host.tick(20);
        assertTrue(cableDrawn(), "a release while launching keeps the hand out");
        host.look(0.0F, -90.0F);
        // Remembers the packet count so only packets sent during the next click are searched.
        int from = host.packets().size();
        click();
        host.tick(20);
        assertFalse(cableDrawn(), "the next press retracts it");
        assertTrue(host.packets().subList(from, host.packets().size()).contains("PLAY_TO_CLIENT SyncGrabPackLatchPacket"), "even at the sky");
    }

    // ---- conductive hand

    @Test
    void conductiveHandPowersTheOutputItHoldsAndTheInputsOfItsGroup() {
        equip(7, ModItems.CONDUCTIVEHAND);
        // The linker goes in after the pack and the hand, which is why the linking below selects
        // slot 2.
        host.give(stack(ModItems.PUZZLE_LINKER));
        BlockPos output = new BlockPos(0, 0, 8);
        BlockPos input = new BlockPos(0, 0, 4);
        BlockPos otherInput = new BlockPos(2, 0, 4);
        BlockPos otherOutput = new BlockPos(2, 0, 8);
        host.setBlock(output, ModBlocks.ELECTRICITY_OUTPUT.get().m_49966_());
        host.setBlock(input, ModBlocks.ELECTRICITY_INPUT.get().m_49966_());
        host.setBlock(otherInput, ModBlocks.ELECTRICITY_INPUT.get().m_49966_());
        host.setBlock(otherOutput, ModBlocks.ELECTRICITY_OUTPUT.get().m_49966_());
        host.select(2);
        // Linker clicks in this order put input in the output's group and otherInput in another
        // one, as the powered checks below confirm.
        for (BlockPos pos : new BlockPos[]{output, input, otherOutput, otherInput}) {
            host.rightClickBlock(pos, Direction.UP);
        }
        host.select(0);
        Vec3 outputTop = new Vec3(0.5, 1.0, 8.5);

        // An empty hand takes electricity from the output and comes back.
        holdOn(outputTop, 10);
        assertEquals("electricity", pack().m_128461_("GrabPackConductivePayload"));
        assertFalse(powered(output));

        // A loaded hand cannot spend it on the output, so it stays and holds the output powered.
        host.lookAt(outputTop);
        host.holdUse(true);
        host.tick(10);
        assertTrue(powered(output), "output held");
        assertTrue(powered(input), "input of its group");
        assertFalse(powered(otherInput), "input of another group");
        assertTrue(cableDrawn());
        host.holdUse(false);
        host.tick();
        assertFalse(powered(output));
        assertFalse(powered(input));
    }

    @Test
    void conductiveHandPicksUpFireAndIceAndAppliesThem() {
        equip(7, ModItems.CONDUCTIVEHAND);
        // Magma block ahead, ice at x −2 and stone at x 2, all in row z 3, are the pick-up and
        // apply targets.
        place(Blocks.f_50450_, 0, 0, 3);
        place(Blocks.f_50126_, -2, 0, 3);
        place(Blocks.STONE, 2, 0, 3);
        Pig pig = pig(0.5, 6.5);
        Vec3 pigCentre = new Vec3(0.5, 0.45, 6.5);

        holdOn(new Vec3(0.5, 1.0, 3.5), 8);
        assertEquals("fire", pack().m_128461_("GrabPackConductivePayload"), "from the magma block");
        place(Blocks.f_50016_, 0, 0, 3);
        holdOn(pigCentre, 8);
        assertTrue(pig.m_6060_(), "the pig burns");
        assertEquals("none", pack().m_128461_("GrabPackConductivePayload"));

        // Applying the fire spent it; the burning pig is itself a fire source, so the emptied hand
        // picks fire up again.
        holdOn(pigCentre, 8);
        assertEquals("fire", pack().m_128461_("GrabPackConductivePayload"), "from the burning pig");
        holdOn(new Vec3(2.5, 1.0, 3.5), 8);
        assertSame(Blocks.f_50083_, block(2, 1, 3), "fire on the stone's top face");

        holdOn(new Vec3(-1.5, 1.0, 3.5), 8);
        assertEquals("ice", pack().m_128461_("GrabPackConductivePayload"));
        holdOn(pigCentre, 8);
        assertTrue(pig.m_146888_() > 100, "the pig freezes");
        assertEquals("none", pack().m_128461_("GrabPackConductivePayload"));
    }

    @Test
    void conductiveElectricityPowersAnInputPushesAnEntityAndForcesRedstoneFor200Ticks() {
        equip(7, ModItems.CONDUCTIVEHAND);
        place(Blocks.f_50330_, 0, 0, 3);
        place(ModBlocks.ELECTRICITY_INPUT.get(), -2, 0, 3);
        place(Blocks.LEVER, 2, 0, 3);
        place(ModBlocks.GLASS_TRAPDOOR.get(), 4, 0, 3);
        Pig pig = pig(0.5, 9.5);
        Vec3 redstone = new Vec3(0.5, 1.0, 3.5);

        // Each use takes two holds: one on the block at the redstone point to load electricity,
        // then one on the target to spend it.
        holdOn(redstone, 8);
        holdOn(new Vec3(-1.5, 0.5, 3.5), 8);
        assertTrue(powered(new BlockPos(-2, 0, 3)), "input powered");

        holdOn(redstone, 8);
        holdOn(new Vec3(0.5, 0.45, 9.5), 8);
        // The pig starts at z 9.5, so passing 9.6 means it moved away from the player along the
        // look.
        assertTrue(pig.m_20189_() > 9.6, "pig pushed along the look: " + pig);

        BlockPos lever = new BlockPos(2, 0, 3);
        BlockPos trapdoor = new BlockPos(4, 0, 3);
        holdOn(redstone, 8);
        host.lookAt(new Vec3(2.5, 0.3, 3.5));
        host.holdUse(true);
        // Holds until the lever reads powered, at most 10 ticks, so the clock read just after
        // marks the tick it was applied.
        for (int i = 0; i < 10 && !host.block(lever).m_61143_(BlockStateProperties.f_61448_); i++) {
            host.tick();
        }
        // Applied in the server's handling of the packets, before the tick's clock advanced.
        long applied = host.level().m_46467_() - 1;
        host.holdUse(false);
        host.tick();
        holdOn(redstone, 8);
        holdOn(new Vec3(4.5, 0.1, 3.5), 8);
        assertTrue(host.block(trapdoor).m_61143_(BlockStateProperties.f_61448_), "trapdoor powered");

        // Advances to applied + 199: with applied 500 and the clock at 520 that is 179 more ticks;
        // the lever must still be forced on there and off one tick later, 200 ticks after.
        host.tick((int) (applied + 199 - host.level().m_46467_()));
        assertTrue(host.block(lever).m_61143_(BlockStateProperties.f_61448_), "199 ticks after");
        host.tick();
        assertFalse(host.block(lever).m_61143_(BlockStateProperties.f_61448_), "200 ticks after");
        // The trapdoor was powered less than 20 ticks after the lever, so it is still inside its
        // own 200 ticks here; 60 more ticks take it past them.
        assertTrue(host.block(trapdoor).m_61143_(BlockStateProperties.f_61448_), "the later one still on");
        host.tick(60);
        assertFalse(host.block(trapdoor).m_61143_(BlockStateProperties.f_61448_));
    }
}
