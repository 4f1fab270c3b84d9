/*
 * Tests the mod's blocks on a server-side test host. Covered are placement facing and starting
 * state, the builder wrench's turns and cycles with their action-bar messages, glass trapdoor
 * partners under clicks and redstone, and storage props' chest menus, comparator output,
 * persistence and drops. The VHS player's tape handling is covered too. The helpers share one
 * pattern: put a stack in hotbar slot 0, select it, right-click, then read the state back from the
 * host. Each step therefore sees the result of the click before it.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnetec.grabpack.block.AdjustableFactoryPanelBlock;
import com.pelnetec.grabpack.block.FactoryGirderBlock;
import com.pelnetec.grabpack.block.ReinforcedDoorBlock;
import com.pelnetec.grabpack.block.VhsPlayerBlock;
import com.pelnetec.grabpack.block.entity.PropStorageBlockEntity;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

class BlocksTest extends GameTest {
    /**
     * AT is at y 0, so placing there clicks the top of the floor at y -1. Tests that need a second
     * block use other x values in the same row.
     */
    private static final BlockPos AT = new BlockPos(3, 0, 3);
    private static final Direction.Axis X = Direction.Axis.X;
    private static final Direction.Axis Y = Direction.Axis.Y;
    private static final Direction.Axis Z = Direction.Axis.Z;

    /** Gives the player the stack in hotbar slot 0 and right-clicks the top of the floor below pos. */
    private BlockState place(Supplier<? extends Item> item, BlockPos pos) {
        host.serverPlayer().m_150109_().f_35974_.set(0, stack(item));
        host.select(0);
        // The click aims at the block under pos on face UP, so the new block lands exactly at pos,
        // and the read that follows returns its state.
        host.rightClickBlock(pos.m_121945_(Direction.DOWN), Direction.UP);
        return host.block(pos);
    }

    /**
     * Overwrites hotbar slot 0 and selects it, discarding whatever the slot held before.
     */
    private void hold(ItemStack held) {
        host.serverPlayer().m_150109_().f_35974_.set(0, held);
        host.select(0);
    }

    /**
     * Clicks the top face of pos itself with the builder wrench and returns the new state, so two
     * calls in a row apply two turns or cycles.
     */
    private BlockState wrench(BlockPos pos) {
        hold(stack(ModItems.BUILDER_WRENCH));
        host.rightClickBlock(pos, Direction.UP);
        return host.block(pos);
    }

    private List<String> shown() {
        return host.serverPlayer().shownMessages();
    }

    /** The counts of the stacks of an item lying in the world. */
    private List<Integer> dropped(Item item) {
        // Returns one count per item entity, so List.of(16) means exactly one entity holding 16,
        // and an empty list means nothing dropped.
        return host.entities(ItemEntity.class).stream().map(ItemEntity::getItem).filter(s -> s.m_150930_(item)).map(ItemStack::getCount).toList();
    }

    private static Direction facing(BlockState state) {
        return state.m_61143_(HorizontalDirectionalBlock.f_54117_);
    }

    @Test
    void placedBlocksFaceThePlayerOrTheLookDirection() {
        host.look(-90.0F, 0.0F); // looking east
        // Seven blocks face back toward the player (WEST while looking east). The electricity
        // tower and the blue hand scanner face the look direction (EAST) instead.
        Map<Supplier<? extends Item>, Direction> expected = Map.of(
                ModItems.RECEPTION_DESK, Direction.WEST, ModItems.FACTORY_POSTER, Direction.WEST,
                ModItems.STORAGE_SHELF, Direction.WEST, ModItems.VHS_PLAYER, Direction.WEST,
                ModItems.SECURITY_CAMERA, Direction.WEST, ModItems.REINFORCED_DOOR, Direction.WEST,
                ModItems.ADJUSTABLE_FACTORY_PANEL, Direction.WEST,
                ModItems.ELECTRICITY_TOWER, Direction.EAST, ModItems.BLUE_HAND_SCANNER, Direction.EAST);
        // Map.of fixes no iteration order, so which item lands at which x can change between runs.
        // Only the spacing of four matters: x = 2, 6, …, 34 for the nine entries.
        int x = 2;
        for (Map.Entry<Supplier<? extends Item>, Direction> entry : expected.entrySet()) {
            BlockPos pos = new BlockPos(x, 0, 6);
            x += 4;
            BlockState state = place(entry.getKey(), pos);
            // Each assertion carries the item's name, so a failure says which block went wrong.
            assertSame(((BlockItem) entry.getKey().get()).getBlock(), state.m_60734_(), entry.getKey().get().toString());
            assertEquals(entry.getValue(), facing(state), entry.getKey().get().toString());
        }
        // Slot 0 is overwritten by every place call, so this checks only that the last placement
        // used up its stack.
        assertTrue(host.serverPlayer().m_21205_().m_41619_(), "placing takes the item");
    }

    @Test
    void girderAxisFollowsTheFaceAndDoorStartsOpenBesideASignal() {
        host.look(0.0F, 0.0F); // looking south
        host.setBlock(new BlockPos(5, 0, 5), Blocks.STONE.m_49966_());
        hold(stack(ModItems.FACTORY_GIRDER));
        // Clicking the EAST face of the stone at (5,0,5) puts the girder at (6,0,5), and its axis
        // must follow that face: X.
        host.rightClickBlock(new BlockPos(5, 0, 5), Direction.EAST);
        assertEquals(X, host.block(new BlockPos(6, 0, 5)).m_61143_(RotatedPillarBlock.f_55923_));
        // A girder placed on top of the floor while looking south gets Z, the axis of the look,
        // not Y.
        assertEquals(Z, place(ModItems.FACTORY_GIRDER, new BlockPos(5, 0, 8)).m_61143_(RotatedPillarBlock.f_55923_));
        // The turned state is never written back. Only the returned value is checked, where X has
        // become Z.
        BlockState turned = host.block(new BlockPos(6, 0, 5)).m_60717_(Rotation.CLOCKWISE_90);
        assertEquals(Z, turned.m_61143_(RotatedPillarBlock.f_55923_), "a structure turned a quarter turn turns the axis");

        BlockState shut = place(ModItems.REINFORCED_DOOR, AT);
        assertFalse(shut.m_61143_(ReinforcedDoorBlock.OPEN));
        BlockPos door = new BlockPos(10, 0, 3);
        // A powered lever is placed first at (11,0,3), east of the door spot, so the door comes
        // out both OPEN and POWERED at placement.
        host.setBlock(door.m_121945_(Direction.EAST), Blocks.LEVER.m_49966_().m_61124_(BlockStateProperties.f_61448_, true));
        BlockState powered = place(ModItems.REINFORCED_DOOR, door);
        assertTrue(powered.m_61143_(ReinforcedDoorBlock.OPEN));
        assertTrue(powered.m_61143_(ReinforcedDoorBlock.POWERED));
    }

    @Test
    void wrenchTurnsFacingBlocksClockwiseAndKeepsContents() {
        host.look(180.0F, 0.0F); // looking north: everything placed faces south
        List<Supplier<? extends Item>> blocks = List.of(ModItems.RECEPTION_DESK, ModItems.FACTORY_POSTER,
                ModItems.STORAGE_SHELF, ModItems.VHS_PLAYER, ModItems.SECURITY_CAMERA);
        for (int i = 0; i < blocks.size(); i++) {
            // Blocks go at x = 2, 5, 8, 11 and 14. The shelf (index 2) is therefore at x 8 and the
            // VHS player (index 3) at x 11, which the positions declared below reuse.
            BlockPos pos = new BlockPos(2 + 3 * i, 0, 3);
            assertEquals(Direction.SOUTH, facing(place(blocks.get(i), pos)));
            // Two clockwise turns from SOUTH give WEST, then NORTH.
            assertEquals(Direction.WEST, facing(wrench(pos)), blocks.get(i).get().toString());
            assertEquals(Direction.NORTH, facing(wrench(pos)), blocks.get(i).get().toString());
        }

        // A wrench never opens a storage menu or takes a tape, and the turn keeps what is inside.
        BlockPos shelf = new BlockPos(8, 0, 3);
        BlockPos vhs = new BlockPos(11, 0, 3);
        ((PropStorageBlockEntity) host.level().m_7702_(shelf)).setItem(4, new ItemStack(ModItems.VHS_TAPE.get(), 5));
        hold(stack(ModItems.VHS_TAPE_RED));
        // The red tape is loaded with a plain right-click before the wrench is used, so the deck
        // is turned while holding a tape.
        host.rightClickBlock(vhs, Direction.UP);
        wrench(shelf);
        assertTrue(wrench(vhs).m_61143_(VhsPlayerBlock.HAS_TAPE));
        assertNull(host.serverPlayer().containerMenu);
        assertEquals(5, ((PropStorageBlockEntity) host.level().m_7702_(shelf)).getItem(4).getCount());
        // 6 is the red tape's signal, the second step of 3 in the per-tape sequence checked by the
        // last test.
        assertEquals(6, host.comparatorOutput(vhs));
        assertTrue(host.serverPlayer().m_150109_().f_35974_.stream().noneMatch(s -> s.m_150930_(ModItems.VHS_TAPE_RED.get())));
        // The red tape is neither back in the hotbar nor lying in the world, so the wrench click
        // did not eject it.
        assertTrue(host.entities(ItemEntity.class).isEmpty());
    }

    @Test
    void wrenchCyclesPanelProfileAndHeightWithMessages() {
        host.look(180.0F, 0.0F);
        assertEquals(Direction.SOUTH, facing(place(ModItems.ADJUSTABLE_FACTORY_PANEL, AT)));
        // A wrench click without sneaking both moves the profile to BEAM and turns the panel
        // clockwise, from SOUTH to WEST.
        BlockState turned = wrench(AT);
        assertEquals(AdjustableFactoryPanelBlock.PanelProfile.BEAM, turned.m_61143_(AdjustableFactoryPanelBlock.PROFILE));
        assertEquals(Direction.WEST, facing(turned));
        assertEquals("[action bar] Panel profile: beam", shown().get(shown().size() - 1));

        host.setSneaking(true);
        // Sneaking switches the wrench to height. Height becomes LOW while profile and facing stay
        // as the first click left them.
        BlockState lower = wrench(AT);
        assertEquals(AdjustableFactoryPanelBlock.PanelHeight.LOW, lower.m_61143_(AdjustableFactoryPanelBlock.HEIGHT));
        assertEquals(AdjustableFactoryPanelBlock.PanelProfile.BEAM, lower.m_61143_(AdjustableFactoryPanelBlock.PROFILE));
        assertEquals(Direction.WEST, facing(lower));
        assertEquals("[action bar] Panel height: low", shown().get(shown().size() - 1));
    }

    @Test
    void wrenchCyclesGirderAxisAndStyleWithMessages() {
        // Starting from the default state, three clicks give the axes Z, X, Y, paired by index
        // with the FACING values EAST, SOUTH, SOUTH expected after each click.
        host.setBlock(AT, ModBlocks.FACTORY_GIRDER.get().m_49966_());
        List<Direction.Axis> axes = List.of(Z, X, Y);
        List<Direction> facings = List.of(Direction.EAST, Direction.SOUTH, Direction.SOUTH);
        for (int i = 0; i < axes.size(); i++) {
            BlockState state = wrench(AT);
            assertEquals(axes.get(i), state.m_61143_(RotatedPillarBlock.f_55923_));
            assertEquals(facings.get(i), state.m_61143_(FactoryGirderBlock.FACING));
            // The message uses the lowercased axis name, for example "Girder axis: z" after the
            // first click.
            assertEquals("[action bar] Girder axis: " + axes.get(i).name().toLowerCase(), shown().get(shown().size() - 1));
        }
        host.setSneaking(true);
        // The sneaking click changes only the style, to DOUBLE, and keeps axis Y from the third
        // click.
        BlockState styled = wrench(AT);
        assertEquals(FactoryGirderBlock.GirderStyle.DOUBLE, styled.m_61143_(FactoryGirderBlock.STYLE));
        assertEquals(Y, styled.m_61143_(RotatedPillarBlock.f_55923_));
        assertEquals("[action bar] Girder style: Double", shown().get(shown().size() - 1));
    }

    /**
     * Builds four trapdoors at z 3 along x 2 to 5: three in the default state and, at x 5, one
     * turned EAST.
     */
    private BlockPos[] trapdoorRow() {
        Block glass = ModBlocks.GLASS_TRAPDOOR.get();
        BlockState north = glass.m_49966_();
        BlockPos[] row = {new BlockPos(2, 0, 3), new BlockPos(3, 0, 3), new BlockPos(4, 0, 3), new BlockPos(5, 0, 3)};
        for (int i = 0; i < 3; i++) {
            host.setBlock(row[i], north);
        }
        // A trapdoor of another facing is no partner.
        host.setBlock(row[3], north.m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST));
        return row;
    }

    private boolean open(BlockPos pos) {
        return host.block(pos).m_61143_(TrapDoorBlock.f_57514_);
    }

    @Test
    void glassTrapdoorClickTogglesItAndItsPartners() {
        BlockPos[] row = trapdoorRow();
        hold(ItemStack.f_41583_);
        // Clicking the middle one opens it and both its neighbours, while the EAST-facing fourth
        // stays shut.
        host.rightClickBlock(row[1], Direction.UP);
        assertTrue(open(row[0]) && open(row[1]) && open(row[2]));
        assertFalse(open(row[3]));

        // Clicking row[2], the end of the group, closes it and row[1] only. row[0] is two steps
        // away and stays open.
        host.rightClickBlock(row[2], Direction.UP);
        assertFalse(open(row[1]) || open(row[2]));
        assertTrue(open(row[0]), "an end click reaches only its direct neighbour");
    }

    @Test
    void glassTrapdoorFollowsRedstoneAndSyncsPartners() {
        BlockPos[] row = trapdoorRow();
        BlockPos lever = row[0].m_121945_(Direction.UP);
        // A powered lever on top of row[0] opens row[0] and its direct partner row[1], both with
        // f_57516_ set. row[2], two steps away, stays shut.
        host.setBlock(lever, Blocks.LEVER.m_49966_().m_61124_(BlockStateProperties.f_61448_, true));
        for (BlockPos pos : List.of(row[0], row[1])) {
            assertTrue(open(pos));
            assertTrue(host.block(pos).m_61143_(TrapDoorBlock.f_57516_));
        }
        assertFalse(open(row[2]));

        hold(ItemStack.f_41583_);
        // Right-clicking the lever with an empty slot flips it back. Both trapdoors close, and
        // row[1] loses f_57516_ as well.
        host.rightClickBlock(lever, Direction.UP);
        assertFalse(open(row[0]) || open(row[1]));
        assertFalse(host.block(row[1]).m_61143_(TrapDoorBlock.f_57516_));
    }

    @Test
    void storagePropsOpenChestMenusKeepItemsAndDropThemWhenBroken() {
        BlockPos crate = new BlockPos(6, 0, 3);
        place(ModItems.STORAGE_SHELF, AT);
        place(ModItems.TOY_STORAGE_CRATE, crate);
        hold(ItemStack.f_41583_);
        host.rightClickBlock(AT, Direction.UP);
        ChestMenu shelfMenu = assertInstanceOf(ChestMenu.class, host.serverPlayer().containerMenu);
        // The shelf's menu wraps a 27-slot container shown as 3 rows. The crate's menu further
        // down has 9 slots in 1 row.
        assertEquals(27, shelfMenu.getContainer().m_6643_());
        assertEquals(3, shelfMenu.getRowCount());
        // The title string equals the translation key itself.
        assertEquals("block.grabpack.storage_shelf", host.serverPlayer().containerTitle.getString());
        assertEquals(0, host.comparatorOutput(AT));
        shelfMenu.getContainer().setItem(26, new ItemStack(ModItems.VHS_TAPE.get(), 16));
        // An empty shelf gives 0, and one stack of 16 tapes in its last slot, 26, raises the
        // output to 1.
        assertEquals(1, host.comparatorOutput(AT));

        host.rightClickBlock(crate, Direction.UP);
        ChestMenu crateMenu = assertInstanceOf(ChestMenu.class, host.serverPlayer().containerMenu);
        assertEquals(9, crateMenu.getContainer().m_6643_());
        assertEquals(1, crateMenu.getRowCount());
        assertEquals("block.grabpack.toy_storage_crate", host.serverPlayer().containerTitle.getString());
        for (int i = 0; i < 9; i++) {
            crateMenu.getContainer().setItem(i, new ItemStack(ModItems.VHS_TAPE_BLUE.get(), 16));
        }
        // Filling all nine crate slots with 16 tapes each gives 15.
        assertEquals(15, host.comparatorOutput(crate));

        // After the reload the block entities are read again: the shelf still holds 16 plain tapes
        // in slot 26, and the crate keeps 9 slots and output 15.
        host.reload();
        PropStorageBlockEntity shelf = (PropStorageBlockEntity) host.level().m_7702_(AT);
        assertEquals(16, shelf.getItem(26).getCount());
        assertSame(ModItems.VHS_TAPE.get(), shelf.getItem(26).m_41720_());
        assertEquals(9, ((PropStorageBlockEntity) host.level().m_7702_(crate)).m_6643_());
        assertEquals(15, host.comparatorOutput(crate));

        host.breakBlock(AT);
        // Breaking the shelf drops its one stack as a single entity of 16 and removes the block
        // entity.
        assertEquals(List.of(16), dropped(ModItems.VHS_TAPE.get()));
        assertNull(host.level().m_7702_(AT));
    }

    @Test
    void vhsPlayerTakesOneTapeGivesItBackAndSignalsItsColour() {
        place(ModItems.VHS_PLAYER, AT);
        assertEquals(0, host.comparatorOutput(AT));
        hold(new ItemStack(ModItems.VHS_TAPE_YELLOW.get(), 3));
        host.rightClickBlock(AT, Direction.UP);
        assertTrue(host.block(AT).m_61143_(VhsPlayerBlock.HAS_TAPE));
        assertEquals(2, host.serverPlayer().m_21205_().getCount());
        // From a stack of 3 yellow tapes the deck takes exactly one, leaving 2 in hand, and
        // signals 9.
        assertEquals(9, host.comparatorOutput(AT));

        hold(stack(ModItems.VHS_TAPE_GREEN));
        host.rightClickBlock(AT, Direction.UP);
        // Clicking a loaded deck with a green tape leaves the tape in hand and the signal at
        // yellow's 9.
        assertEquals(1, host.serverPlayer().m_21205_().getCount(), "a full deck takes no second tape");
        assertEquals(9, host.comparatorOutput(AT));

        hold(ItemStack.f_41583_);
        // An empty-hand click ejects the tape into the hotbar and drops the signal to 0.
        host.rightClickBlock(AT, Direction.UP);
        assertFalse(host.block(AT).m_61143_(VhsPlayerBlock.HAS_TAPE));
        assertEquals(0, host.comparatorOutput(AT));
        assertTrue(host.serverPlayer().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.VHS_TAPE_YELLOW.get())));
    }

    @Test
    void aSneakingClickWithAnItemSkipsTheBlockButAnEmptyHandStillUsesIt() {
        BlockPos vhs = new BlockPos(6, 0, 3);
        place(ModItems.STORAGE_SHELF, AT);
        place(ModItems.VHS_PLAYER, vhs);
        hold(stack(ModItems.VHS_TAPE_RED));
        // The deck at (6,0,3) is loaded before sneaking starts.
        host.rightClickBlock(vhs, Direction.UP);
        host.setSneaking(true);
        hold(stack(ModItems.VHS_TAPE));
        host.rightClickBlock(AT, Direction.UP);
        // Sneaking with a tape in hand skips the shelf, so no menu opens. The sneaking click with
        // an empty hand below still ejects the deck's tape.
        assertNull(host.serverPlayer().containerMenu);

        hold(ItemStack.f_41583_);
        host.rightClickBlock(vhs, Direction.UP);
        assertFalse(host.block(vhs).m_61143_(VhsPlayerBlock.HAS_TAPE));
    }

    @Test
    void vhsSignalsEachTapeKeepsItAcrossReloadAndDropsItWhenBroken() {
        place(ModItems.VHS_PLAYER, AT);
        // Creative mode leaves each inserted tape in hand, so one stack per tape serves both the
        // insert and the count check.
        host.setCreative(true);
        List<Supplier<Item>> tapes = List.of(ModItems.VHS_TAPE_BLUE, ModItems.VHS_TAPE_RED, ModItems.VHS_TAPE_YELLOW,
                ModItems.VHS_TAPE_GREEN, ModItems.VHS_TAPE);
        for (int i = 0; i < tapes.size(); i++) {
            hold(stack(tapes.get(i)));
            host.rightClickBlock(AT, Direction.UP);
            assertEquals(1, host.serverPlayer().m_21205_().getCount(), "creative keeps the tape");
            // Signals rise by 3 in list order: blue 3, red 6, yellow 9, green 12, plain 15.
            assertEquals(3 * (i + 1), host.comparatorOutput(AT));
            // Every tape but the last is ejected before the next insert. The plain tape stays in
            // for the reload and break checks.
            if (i < tapes.size() - 1) {
                hold(ItemStack.f_41583_);
                host.rightClickBlock(AT, Direction.UP);
            }
        }
        host.reload();
        assertTrue(host.block(AT).m_61143_(VhsPlayerBlock.HAS_TAPE));
        assertEquals(15, host.comparatorOutput(AT));
        host.breakBlock(AT);
        // Breaking the deck drops the loaded plain tape as one entity of count 1.
        assertEquals(List.of(1), dropped(ModItems.VHS_TAPE.get()));
    }
}
