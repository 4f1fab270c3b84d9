/*
 * Registers the mod's block entity types under the "grabpack" namespace, where each type lists the
 * blocks allowed to hold its entity, so several blocks can share one type. Each public field is a
 * lazy handle made by passing a supplier to the shared deferred register. That supplier builds the
 * type from the block entity constructor and a block array. Nothing is built until register is
 * called with a bus and that bus fires the registry event; only then do the suppliers run and the
 * handles become readable.
 */
package com.pelnetec.grabpack.registry;

import com.pelnetec.grabpack.block.entity.HandScannerBlockEntity;
import com.pelnetec.grabpack.block.entity.PropStorageBlockEntity;
import com.pelnetec.grabpack.block.entity.ReinforcedDoorBlockEntity;
import com.pelnetec.grabpack.block.entity.SecurityCameraBlockEntity;
import com.pelnetec.grabpack.block.entity.VhsPlayerBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state; loading the class queues every supplier but calls none of them.
 */
public class ModBlockEntities {
    /**
     * Must stay above the five type fields, since each of their initialisers calls register on it,
     * and a static field read before its own initialiser runs is still null.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "grabpack");

    // ── Doors ────────────────────────────────────────────────────────────────
    public static final RegistryObject<BlockEntityType<ReinforcedDoorBlockEntity>> REINFORCED_DOOR =
            BLOCK_ENTITY_TYPES.register("reinforced_door", () ->
                    BlockEntityType.Builder.m_155273_(ReinforcedDoorBlockEntity::new,
                            new Block[]{ModBlocks.REINFORCED_DOOR.get()})
                            .m_58966_(null));

    // ── Hand Scanners ─────────────────────────────────────────────────────────
    // One BlockEntityType covers all three scanner colours.
    public static final RegistryObject<BlockEntityType<HandScannerBlockEntity>> HAND_SCANNER =
            BLOCK_ENTITY_TYPES.register("hand_scanner", () ->
                    BlockEntityType.Builder.m_155273_(HandScannerBlockEntity::new,
                            new Block[]{
                            ModBlocks.BLUE_HAND_SCANNER.get(),
                            ModBlocks.RED_HAND_SCANNER.get(),
                            ModBlocks.OMNI_HAND_SCANNER.get()})
                            .m_58966_(null));

    // ── Prop Storage ──────────────────────────────────────────────────────────
    // Shared by: Storage Shelf, Employee Locker, Tool Cabinet, Toy Storage Crate.
    public static final RegistryObject<BlockEntityType<PropStorageBlockEntity>> PROP_STORAGE =
            BLOCK_ENTITY_TYPES.register("prop_storage", () ->
                    BlockEntityType.Builder.m_155273_(PropStorageBlockEntity::new,
                            new Block[]{
                            ModBlocks.STORAGE_SHELF.get(),
                            ModBlocks.EMPLOYEE_LOCKER.get(),
                            ModBlocks.TOOL_CABINET.get(),
                            ModBlocks.TOY_STORAGE_CRATE.get()})
                            .m_58966_(null));

    // ── VHS Players ──────────────────────────────────────────────────────────
    // One BlockEntityType covers all four VHS player variants.
    public static final RegistryObject<BlockEntityType<VhsPlayerBlockEntity>> VHS_PLAYER =
            BLOCK_ENTITY_TYPES.register("vhs_player", () ->
                    BlockEntityType.Builder.m_155273_(VhsPlayerBlockEntity::new,
                            new Block[]{
                            ModBlocks.VHS_PLAYER.get(),
                            ModBlocks.VHS_PLAYER_BLUE.get(),
                            ModBlocks.VHS_PLAYER_RED.get(),
                            ModBlocks.VHS_PLAYER_YELLOW.get()})
                            .m_58966_(null));

    // ── Security Camera ──────────────────────────────────────────────────────
    public static final RegistryObject<BlockEntityType<SecurityCameraBlockEntity>> SECURITY_CAMERA =
            BLOCK_ENTITY_TYPES.register("security_camera", () ->
                    BlockEntityType.Builder.m_155273_(SecurityCameraBlockEntity::new,
                            new Block[]{ModBlocks.SECURITY_CAMERA.get()})
                            .m_58966_(null));

    /**
     * Attaches the register to the given bus, so the suppliers above, and the ModBlocks get()
     * calls inside them, run only when that bus fires the registry event; the blocks must already
     * be registered by then. If this is never called, no type exists and reading any handle fails.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITY_TYPES.register(eventBus);
    }
}
