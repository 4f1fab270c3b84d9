/*
 * Drives the battery socket, electricity tower, input and output blocks in a scripted host world.
 * It checks two things: how the puzzle linker joins nodes into numbered groups, and how power from
 * a socket holding a battery spreads through a group. Small helpers place blocks facing east, read
 * and write the POWERED and BATTERY_KIND properties, click with whatever the player holds, and
 * read the last message shown. link only hands out a linker when the main hand is empty and never
 * changes the selected slot, so a test holding something else must select slot 0 first. Link data
 * is fetched from the level on every call because a reload replaces it.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.block.AbstractElectricityPuzzleBlock;
import com.pelnetec.grabpack.block.BatterySocketBlock;
import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.puzzle.PuzzleLinkData;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class ElectricityPuzzleTest extends GameTest {
    /**
     * The three nodes of the standard puzzle lie on one line at x 4, four blocks apart along z;
     * other tests place extra nodes relative to these.
     */
    private static final BlockPos SOCKET = new BlockPos(4, 0, 2);
    private static final BlockPos TOWER = new BlockPos(4, 0, 6);
    private static final BlockPos INPUT = new BlockPos(4, 0, 10);

    /**
     * Every node faces east, so a socket's front, where an ejected battery lands, is its east face
     * at x 5.
     */
    private void place(BlockPos pos, Supplier<Block> block) {
        host.setBlock(pos, block.get().m_49966_().m_61124_(BatterySocketBlock.FACING, Direction.EAST));
    }

    /**
     * Writes POWERED directly, without going through the network, so a test can seed a value and
     * see whether a recompute corrects it or leaves it alone.
     */
    private void setPowered(BlockPos pos, boolean powered) {
        host.setBlock(pos, host.block(pos).m_61124_(AbstractElectricityPuzzleBlock.POWERED, powered));
    }

    private boolean powered(BlockPos pos) {
        return host.block(pos).m_61143_(AbstractElectricityPuzzleBlock.POWERED);
    }

    /**
     * 0 for an empty socket; the tests expect 1 after a small battery and 2 after a large one.
     */
    private int kind(BlockPos pos) {
        return host.block(pos).m_61143_(BatterySocketBlock.BATTERY_KIND);
    }

    /**
     * Clicks the top face with the main-hand item; CONSUME means the item or block acted, PASS
     * means it declined.
     */
    private InteractionResult click(BlockPos pos) {
        return host.rightClickBlock(pos, Direction.UP);
    }

    /**
     * Gives an empty string when nothing was shown, so an assertion fails on a value instead of an
     * index error.
     */
    private String lastMessage() {
        List<String> shown = host.serverPlayer().shownMessages();
        return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
    }

    /**
     * Not cached, because after a reload the level holds a new instance (checked with
     * assertNotSame below).
     */
    private PuzzleLinkData links() {
        return PuzzleLinkData.get(host.level());
    }

    /**
     * Groups and links are keyed by the position packed into a long, so every lookup converts
     * through this.
     */
    private static long at(BlockPos pos) {
        return pos.m_121878_();
    }

    /** Holds the linker in slot 0 and links each pair in turn, first click on the first of each. */
    private void link(BlockPos... pairs) {
        if (host.serverPlayer().m_21205_().m_41619_()) {
            host.give(stack(ModItems.PUZZLE_LINKER));
        }
        // Clicks alternate between selecting a start and linking to it, so an odd count leaves a
        // start selected.
        for (BlockPos pos : pairs) {
            click(pos);
        }
    }

    /** The socket, tower and input of the puzzle, linked socket-tower and tower-input. */
    private void buildPuzzle() {
        place(SOCKET, ModBlocks.BATTERY_SOCKET);
        place(TOWER, ModBlocks.ELECTRICITY_TOWER);
        place(INPUT, ModBlocks.ELECTRICITY_INPUT);
        // The tower is in both pairs and already grouped after the first link, so the second link
        // puts the input in group 1 too and no second group is made.
        link(SOCKET, TOWER, TOWER, INPUT);
    }

    // ---- the jobs

    @Test
    void theLinkerSelectsLinksResetsAndPassesAndItsLinksSurviveAReload() {
        place(TOWER, ModBlocks.ELECTRICITY_TOWER);
        place(INPUT, ModBlocks.ELECTRICITY_INPUT);
        host.give(stack(ModItems.PUZZLE_LINKER));

        // The first click only selects a start, yet the tower already gets group 1.
        assertEquals(InteractionResult.CONSUME, click(TOWER));
        assertEquals("[action bar] Start selected", lastMessage());
        assertEquals(1, links().getGroup(at(TOWER)));
        assertEquals(InteractionResult.CONSUME, click(INPUT));
        assertEquals("[action bar] Linked pair (group 1)", lastMessage());

        // Clicking the input selects a new start; a sneaking click then resets that selection
        // rather than linking, and the existing pair is kept, as the reload check shows.
        click(INPUT);
        host.setSneaking(true);
        assertEquals(InteractionResult.CONSUME, click(TOWER));
        assertEquals("[action bar] Link reset", lastMessage());
        host.setSneaking(false);
        click(TOWER);
        assertEquals("[action bar] Start selected", lastMessage(), "after a reset the next click starts again");

        // A click where no node was placed returns PASS and shows nothing, proven by the unchanged
        // message count.
        int shown = host.serverPlayer().shownMessages().size();
        assertEquals(InteractionResult.PASS, click(new BlockPos(0, -1, 0)));
        assertEquals(shown, host.serverPlayer().shownMessages().size());

        PuzzleLinkData before = links();
        host.reload();
        PuzzleLinkData after = links();
        assertNotSame(before, after);
        assertEquals(1, after.getGroup(at(TOWER)));
        assertEquals(1, after.getGroup(at(INPUT)));
        assertEquals(Set.of(at(INPUT)), after.getLinked(at(TOWER)));
        assertEquals(Set.of(at(TOWER)), after.getLinked(at(INPUT)));
        // createGroup hands out the next id; group 1 was used, so getting 2 after the reload shows
        // the counter was saved alongside the links.
        assertEquals(2, after.createGroup(), "the next group id is kept too");
    }

    @Test
    void aBatteryGoesIntoTheSocketIsEjectedAsABoxAndIsTakenBackIn() {
        place(SOCKET, ModBlocks.BATTERY_SOCKET);
        // Two batteries, so the one left in hand shows a survival insert takes exactly one.
        host.give(new ItemStack(ModItems.SMALL_BATTERY.get(), 2));

        assertEquals(InteractionResult.CONSUME, click(SOCKET));
        assertEquals(1, kind(SOCKET));
        assertTrue(powered(SOCKET));
        assertEquals(1, host.serverPlayer().m_21205_().getCount());

        // Slot 1 is empty, so this click ejects the battery rather than inserting one.
        host.select(1);
        assertEquals(InteractionResult.CONSUME, click(SOCKET));
        assertEquals(0, kind(SOCKET));
        assertFalse(powered(SOCKET));
        List<PhysicsBoxEntity> boxes = host.entities(PhysicsBoxEntity.class);
        assertEquals(1, boxes.size());
        PhysicsBoxEntity box = boxes.get(0);
        assertEquals(PhysicsBoxEntity.Variant.SMALL_BATTERY, box.getVariant());
        // The box lands 0.08 past the east face at x 5, centred on the block at z 2 + 0.5.
        assertEquals(5.08, box.m_20185_(), 1e-6, "in front of the east face");
        assertEquals(2.5, box.m_20189_(), 1e-6);

        // An empty-handed click with the box still in front takes it back, and the box entity is
        // removed.
        assertEquals(InteractionResult.CONSUME, click(SOCKET));
        assertEquals(1, kind(SOCKET));
        assertTrue(powered(SOCKET));
        assertFalse(box.m_6084_(), "the box is taken in");
    }

    @Test
    void aPoweredSocketPowersItsLinkedTowerAndInputUntilTheBatteryIsEjected() {
        buildPuzzle();
        // An output and an empty socket in the group take its power but feed none back.
        BlockPos output = new BlockPos(8, 0, 6);
        BlockPos emptySocket = new BlockPos(0, 0, 6);
        place(output, ModBlocks.ELECTRICITY_OUTPUT);
        place(emptySocket, ModBlocks.BATTERY_SOCKET);
        // Both links start at the tower, which is already in group 1, so the output and the empty
        // socket join that group.
        link(TOWER, output, TOWER, emptySocket);
        host.give(stack(ModItems.SMALL_BATTERY));
        host.select(1);
        click(SOCKET);
        assertTrue(powered(SOCKET) && powered(TOWER) && powered(INPUT) && powered(output) && powered(emptySocket));
        // The powered input gives the full signal 15 toward each side, and the level reports 15 at
        // each neighbouring position.
        for (Direction side : Direction.values()) {
            BlockPos next = INPUT.m_121945_(side);
            assertEquals(15, host.block(INPUT).m_60746_(host.level(), INPUT, side));
            assertEquals(15, host.level().m_277086_(next), "signal reaching " + side);
        }

        // Slot 2 is empty, so this click ejects the battery; every node must then drop its power,
        // none keeping it on its own.
        host.select(2);
        click(SOCKET);
        assertFalse(powered(SOCKET) || powered(TOWER) || powered(INPUT) || powered(output) || powered(emptySocket));
        assertEquals(0, host.level().m_277086_(INPUT.m_121945_(Direction.UP)));
    }

    // ---- the rules the network rests on

    @Test
    void breakingAndPlacingANodeRecomputesItsGroup() {
        buildPuzzle();
        host.give(stack(ModItems.LARGE_BATTERY));
        host.select(1);
        click(SOCKET);
        assertEquals(2, kind(SOCKET));
        assertTrue(powered(INPUT));

        // Breaking the tower cuts the only path from socket to input.
        host.breakBlock(TOWER);
        assertFalse(powered(INPUT), "the input lost its only path");

        host.give(stack(ModItems.ELECTRICITY_TOWER));
        // The tower item is placed on the block below the old spot, so it lands at the linked
        // position and rejoins the network there.
        host.rightClickBlock(TOWER.m_121945_(Direction.DOWN), Direction.UP);
        assertTrue(powered(TOWER) && powered(INPUT), "a tower put back where the link was rejoins");

        BlockPos neighbour = INPUT.m_121945_(Direction.EAST);
        // POWERED is cleared by hand first, so only a recompute triggered by the new neighbour can
        // turn the input back on.
        setPowered(INPUT, false);
        host.setBlock(neighbour, ModBlocks.ELECTRICITY_TOWER.get().m_49966_());
        assertTrue(powered(INPUT), "a neighbour change recomputes");
    }

    @Test
    void linksAreTwoWayAndCyclesEnd() {
        place(SOCKET, ModBlocks.BATTERY_SOCKET);
        place(TOWER, ModBlocks.ELECTRICITY_TOWER);
        place(INPUT, ModBlocks.ELECTRICITY_INPUT);
        // Clicked from the input towards the socket, so power runs against the clicks.
        link(INPUT, TOWER, TOWER, SOCKET);
        host.give(stack(ModItems.SMALL_BATTERY));
        host.select(1);
        click(SOCKET);
        assertTrue(powered(TOWER) && powered(INPUT));

        host.select(0);
        // Linking socket to input closes a triangle; the walk over the group has to stop at nodes
        // it has already visited.
        link(SOCKET, INPUT);
        assertEquals(Set.of(at(TOWER), at(SOCKET)), links().getLinked(at(INPUT)));
        assertTrue(powered(TOWER) && powered(INPUT), "the walk round the cycle ended");
        // The one battery was used up, so slot 1 is empty and this click ejects it, and power must
        // leave every node of the cycle.
        host.select(1);
        click(SOCKET);
        assertFalse(powered(TOWER) || powered(INPUT));
    }

    @Test
    void onlyNodesOfTheGroupInRangeAreTouched() {
        buildPuzzle();
        // edge is 48 blocks east of the socket; beyond is 49 east and 4 south, just outside the
        // area the socket scans.
        BlockPos edge = SOCKET.m_7918_(48, 0, 0);
        BlockPos beyond = SOCKET.m_7918_(49, 0, 4);
        BlockPos otherTower = new BlockPos(-6, 0, 2);
        BlockPos otherInput = new BlockPos(-6, 0, 6);
        BlockPos loose = SOCKET.m_121945_(Direction.EAST);
        place(edge, ModBlocks.ELECTRICITY_TOWER);
        place(beyond, ModBlocks.ELECTRICITY_TOWER);
        place(otherTower, ModBlocks.ELECTRICITY_TOWER);
        place(otherInput, ModBlocks.ELECTRICITY_INPUT);
        // The socket is linked to both far towers; otherTower and otherInput were ungrouped, so
        // linking them creates group 2.
        link(SOCKET, edge, SOCKET, beyond, otherTower, otherInput);
        assertEquals(2, links().getGroup(at(otherTower)));
        // otherTower and the loose input are powered by hand, so any change to them would come
        // from the socket's update.
        setPowered(otherTower, true);
        place(loose, ModBlocks.ELECTRICITY_INPUT);
        setPowered(loose, true);

        host.give(stack(ModItems.SMALL_BATTERY));
        host.select(1);
        click(SOCKET);
        assertTrue(powered(TOWER) && powered(edge));
        assertFalse(powered(beyond), "49 blocks out is not scanned");
        assertTrue(powered(otherTower), "another group is left alone");
        assertTrue(powered(loose), "a node in no group is left alone");

        host.select(2);
        click(SOCKET);
        assertFalse(powered(TOWER) || powered(edge));
        assertTrue(powered(otherTower) && powered(loose));
    }

    @Test
    void linkingTwoGroupsKeepsTheLowerId() {
        BlockPos a = new BlockPos(0, 0, 4);
        BlockPos b = new BlockPos(2, 0, 4);
        BlockPos c = new BlockPos(4, 0, 4);
        BlockPos d = new BlockPos(6, 0, 4);
        for (BlockPos pos : List.of(a, b, c, d)) {
            place(pos, ModBlocks.ELECTRICITY_TOWER);
        }
        // a-b creates group 1 and c-d group 2.
        link(a, b, c, d);
        assertEquals(2, links().getGroup(at(d)));

        // Linking d to a merges the groups, keeping the lower id 1 and moving every member of
        // group 2 to it.
        link(d, a);
        assertEquals("[action bar] Linked pair (group 1)", lastMessage());
        for (BlockPos pos : List.of(a, b, c, d)) {
            assertEquals(1, links().getGroup(at(pos)));
        }
        // Only ids 1 and 2 were ever handed out, so the next is 3.
        assertEquals(3, links().createGroup(), "starting from a grouped node made no new group");
    }

    @Test
    void theSocketPassesWhatItCannotUseAndEjectsALargeBatteryAsLarge() {
        BlockPos behind = SOCKET.m_121945_(Direction.WEST);
        place(SOCKET, ModBlocks.BATTERY_SOCKET);
        host.give(stack(ModItems.SMALL_BATTERY));
        // The battery is placed on the ground west of the socket, where it becomes a box entity.
        host.rightClickBlock(behind.m_121945_(Direction.DOWN), Direction.UP);
        assertEquals(1, host.entities(PhysicsBoxEntity.class).size());
        host.select(1);
        // With an empty hand the socket only takes a box in front of its east face, so it declines
        // and stays empty.
        assertEquals(InteractionResult.PASS, click(SOCKET), "a box behind the socket is not in front");
        assertEquals(0, kind(SOCKET));

        host.setCreative(true);
        host.give(stack(ModItems.LARGE_BATTERY));
        // The small battery was spent placing the box, so the large battery sits in slot 0.
        host.select(0);
        assertEquals(InteractionResult.CONSUME, click(SOCKET));
        assertEquals(2, kind(SOCKET));
        assertEquals(1, host.serverPlayer().m_21205_().getCount(), "creative keeps the battery");

        // Slot 1 is empty, so this click ejects; the last box in the list must be the large
        // variant.
        host.select(1);
        click(SOCKET);
        List<PhysicsBoxEntity> boxes = host.entities(PhysicsBoxEntity.class);
        assertEquals(PhysicsBoxEntity.Variant.LARGE_BATTERY, boxes.get(boxes.size() - 1).getVariant());
    }
}
