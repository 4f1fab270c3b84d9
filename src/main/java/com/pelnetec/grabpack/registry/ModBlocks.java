/*
 * Declares the grabpack blocks as deferred Forge registrations. Each public static RegistryObject
 * field queues a named supplier on the shared BLOCKS register while the class initialises. Each
 * supplier builds its block from a BlockBehaviour.Properties chain and, for the mod's own block
 * classes, a second argument: either six doubles from Block.m_49796_ or a
 * HandScannerBlock.RequiredHand constant. No block object exists until Forge fires the block
 * registry event on the bus handed to register; then the suppliers run and each RegistryObject
 * resolves to its result. Several light lambdas read AbstractElectricityPuzzleBlock.POWERED or
 * HandScannerBlock.VERIFIED from the block state, so those blocks change light with their state.
 */
package com.pelnetec.grabpack.registry;

import com.pelnetec.grabpack.block.AbstractElectricityPuzzleBlock;
import com.pelnetec.grabpack.block.AdjustableFactoryPanelBlock;
import com.pelnetec.grabpack.block.BatterySocketBlock;
import com.pelnetec.grabpack.block.ConnectedGlassTrapDoorBlock;
import com.pelnetec.grabpack.block.ElectricityInputBlock;
import com.pelnetec.grabpack.block.ElectricityOutputBlock;
import com.pelnetec.grabpack.block.ElectricityTowerBlock;
import com.pelnetec.grabpack.block.FacingDecorBlock;
import com.pelnetec.grabpack.block.FactoryGirderBlock;
import com.pelnetec.grabpack.block.HandScannerBlock;
import com.pelnetec.grabpack.block.PuzzleShapeBlock;
import com.pelnetec.grabpack.block.ReinforcedDoorBlock;
import com.pelnetec.grabpack.block.SecurityCameraBlock;
import com.pelnetec.grabpack.block.StorageDecorBlock;
import com.pelnetec.grabpack.block.VhsPlayerBlock;
import com.pelnetec.grabpack.block.WallDecorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state: the shared BLOCKS register and one RegistryObject per block, each of
 * which hands out its block only after registration has run its supplier.
 */
public class ModBlocks
{
    /**
     * The register for the Forge block registry under the "grabpack" namespace. Every field below
     * is queued here by its name string, so each name must be unique within BLOCKS and becomes the
     * path of that block's registry id.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "grabpack");











    // --- ELECTRICITY PUZZLE ---
    public static final RegistryObject<Block> ELECTRICITY_INPUT = BLOCKS.register(
            "electricity_input",
            () -> new ElectricityInputBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(AbstractElectricityPuzzleBlock.POWERED) ? 10 : 0)
                            .m_60955_(),
                    Block.m_49796_(0.8, 0.0, 5.9, 15.2, 17.7, 10.1)
            )
    );
    /**
     * Same properties chain as ELECTRICITY_INPUT, except that the light lambda returns 12 rather
     * than 10 when m_61143_ reports POWERED as true, and 0 otherwise. The Block.m_49796_ values
     * also differ: for example 3.3 to 12.7 in the first and fourth slots instead of 0.8 to 15.2.
     */
    public static final RegistryObject<Block> ELECTRICITY_OUTPUT = BLOCKS.register(
            "electricity_output",
            () -> new ElectricityOutputBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(AbstractElectricityPuzzleBlock.POWERED) ? 12 : 0)
                            .m_60955_(),
                    Block.m_49796_(3.3, 0.0, 5.3, 12.7, 17.2, 10.7)
            )
    );
    /**
     * The light lambda here returns 8 when POWERED is true and 0 otherwise. The fifth
     * Block.m_49796_ value, 47.2, is the largest value passed to any Block.m_49796_ call in this
     * class.
     */
    public static final RegistryObject<Block> ELECTRICITY_TOWER = BLOCKS.register(
            "electricity_tower",
            () -> new ElectricityTowerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(AbstractElectricityPuzzleBlock.POWERED) ? 8 : 0)
                            .m_60955_(),
                    Block.m_49796_(1.3, 0.0, 1.9, 14.7, 47.2, 14.1)
            )
    );

    /**
     * Unlike the electricity blocks, ReinforcedDoorBlock receives only the properties chain with
     * no second argument. Its m_60913_ pair of 5.0f, 12.0f is the highest pair in the class.
     */
    public static final RegistryObject<Block> REINFORCED_DOOR = BLOCKS.register(
            "reinforced_door",
            () -> new ReinforcedDoorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            // Harder to smash
                            .m_60913_(5.0f, 12.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
            )
    );

    /**
     * Uses the same POWERED-driven light mapping as ELECTRICITY_INPUT, giving 10 when true and 0
     * when false. Its m_60913_ pair is 2.5f, 6.0f rather than 2.0f, 6.0f.
     */
    public static final RegistryObject<Block> BATTERY_SOCKET = BLOCKS.register(
            "battery_socket",
            () -> new BatterySocketBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.5f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            // Glows while powered
                            .m_60953_(state -> state.m_61143_(AbstractElectricityPuzzleBlock.POWERED) ? 10 : 0)
                            .m_60955_(),
                    Block.m_49796_(4.2, 0.0, 1.3, 18.9, 20.0, 14.7)
            )
    );

    /**
     * The three hand scanners build HandScannerBlock from identical chains and differ only in
     * registry name and RequiredHand constant. Their light lambda reads VERIFIED and returns 10
     * when it is true and 2 when it is false. Unlike the POWERED blocks, they therefore never map
     * a state to 0.
     */
    public static final RegistryObject<Block> BLUE_HAND_SCANNER = BLOCKS.register(
            "blue_hand_scanner",
            () -> new HandScannerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(HandScannerBlock.VERIFIED) ? 10 : 2)
                            .m_60955_(),
                    HandScannerBlock.RequiredHand.BLUE
            )
    );

    /**
     * Built the same way as BLUE_HAND_SCANNER but with RequiredHand.RED. The chains are written
     * out separately, so a change to one scanner has to be repeated by hand on the other two.
     */
    public static final RegistryObject<Block> RED_HAND_SCANNER = BLOCKS.register(
            "red_hand_scanner",
            () -> new HandScannerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(HandScannerBlock.VERIFIED) ? 10 : 2)
                            .m_60955_(),
                    HandScannerBlock.RequiredHand.RED
            )
    );
    /**
     * Passes RequiredHand.OMNI. How each constant is acted on is decided inside HandScannerBlock,
     * not in this registration.
     */
    public static final RegistryObject<Block> OMNI_HAND_SCANNER = BLOCKS.register(
            "omni_hand_scanner",
            () -> new HandScannerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(HandScannerBlock.VERIFIED) ? 10 : 2)
                            .m_60955_(),
                    HandScannerBlock.RequiredHand.OMNI
            )
    );

    /**
     * PuzzleShapeBlock takes the properties plus the Block.m_49796_ result. Here the first and
     * third pairs both run from 5.2 to 10.8, which is symmetric about 8.0 because (5.2 + 10.8) / 2
     * = 8.0. The fifth value is 12.0.
     */
    public static final RegistryObject<Block> SMALL_BATTERY_BLOCK = BLOCKS.register(
            "small_battery_block",
            () -> new PuzzleShapeBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(1.5f, 4.0f) // Easy to smash
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_(),
                    Block.m_49796_(5.2, 0.0, 5.2, 10.8, 12.0, 10.8)
            )
    );
    /**
     * Same block class as SMALL_BATTERY_BLOCK, with wider pairs that are still centred on 8.0:
     * (3.8 + 12.2) / 2 = 8.0 and (3.6 + 12.4) / 2 = 8.0. The fifth value rises from 12.0 to 18.0.
     */
    public static final RegistryObject<Block> LARGE_BATTERY_BLOCK = BLOCKS.register(
            "large_battery_block",
            () -> new PuzzleShapeBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.0f, 5.0f) // Slightly tougher
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_(),
                    Block.m_49796_(3.8, 0.0, 3.6, 12.2, 18.0, 12.4)
            )
    );
    /**
     * A plain Block with no second argument, whose chain ends in m_60999_ and has no m_60955_. The
     * floor, wall, trim, stripe, pillar, casing and rail blocks below use the same combination.
     */
    public static final RegistryObject<Block> VENTILATION_SHAFT = BLOCKS.register(
            "ventilation_shaft",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(2.5f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );
    /**
     * Written on fewer lines than the others but built the same way: a plain Block using
     * SoundType.f_56744_ and m_60955_, with no m_60999_.
     */
    public static final RegistryObject<Block> GRABPACK_PICKUP = BLOCKS.register("grabpack_pickup",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(2.5f, 6.0f).m_60918_(SoundType.f_56744_).m_60955_()));
    /**
     * WallDecorBlock takes only properties. The poster, mural and direction sign each call
     * m_60978_ with a single 0.6f, instead of the two-value m_60913_ used by most other entries.
     */
    public static final RegistryObject<Block> FACTORY_POSTER = BLOCKS.register(
            "factory_poster",
            () -> new WallDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283779_)
                            .m_60978_(0.6f)
                            .m_60918_(SoundType.f_56745_)
                            .m_60955_()
            )
    );

    /**
     * Differs from FACTORY_POSTER only in its registry name and its MapColor constant, f_283743_
     * instead of f_283779_.
     */
    public static final RegistryObject<Block> HUGGY_MURAL = BLOCKS.register(
            "huggy_mural",
            () -> new WallDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283743_)
                            .m_60978_(0.6f)
                            .m_60918_(SoundType.f_56745_)
                            .m_60955_()
            )
    );

    /**
     * The four floor blocks share m_60913_(1.8f, 6.0f), SoundType.f_56742_ and m_60999_. Only the
     * registry name and the MapColor constant change from one to the next.
     */
    public static final RegistryObject<Block> FACTORY_FLOOR_WHITE = BLOCKS.register(
            "factory_floor_white",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_())); // SoundType.f_56742_ is STONE

    /**
     * MapColor.f_283913_ is the same constant used by the red wall, red pillar, red VHS player,
     * tool cabinet and direction sign.
     */
    public static final RegistryObject<Block> FACTORY_FLOOR_RED = BLOCKS.register(
            "factory_floor_red",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * MapColor.f_283743_ also appears on the mural, blue wall, adjustable panel, blue pillar, blue
     * VHS player and employee locker.
     */
    public static final RegistryObject<Block> FACTORY_FLOOR_BLUE = BLOCKS.register(
            "factory_floor_blue",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * MapColor.f_283832_ is shared with the yellow wall, the safety stripe panel, the yellow
     * pillar and the yellow VHS player.
     */
    public static final RegistryObject<Block> FACTORY_FLOOR_YELLOW = BLOCKS.register(
            "factory_floor_yellow",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283832_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * The three wall blocks copy the floor chain except for the first m_60913_ value, which is
     * 1.6f instead of 1.8f.
     */
    public static final RegistryObject<Block> PLAYTIME_WALL_BLUE = BLOCKS.register(
            "playtime_wall_blue",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(1.6f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * Same chain as PLAYTIME_WALL_BLUE, with MapColor.f_283913_.
     */
    public static final RegistryObject<Block> PLAYTIME_WALL_RED = BLOCKS.register(
            "playtime_wall_red",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60913_(1.6f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * Same chain as the other walls, with MapColor.f_283832_.
     */
    public static final RegistryObject<Block> PLAYTIME_WALL_YELLOW = BLOCKS.register(
            "playtime_wall_yellow",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283832_)
                    .m_60913_(1.6f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * The light lambda ignores its state and returns 14 for every state, the highest light value
     * set anywhere in this class. The chain calls neither m_60955_ nor m_60999_.
     */
    public static final RegistryObject<Block> CEILING_LIGHT_PANEL = BLOCKS.register(
            "ceiling_light_panel",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_)
                    .m_60913_(0.8f, 1.2f)
                    .m_60918_(SoundType.f_56744_)
                    .m_60953_(state -> 14))); // Glows brightly
    /**
     * FacingDecorBlock takes properties plus Block.m_49796_ values. Here the first and fourth
     * values span 0.0 to 16.0, the fifth is 14.0, and the third and sixth narrow that slot to 6.0
     * through 16.0.
     */
    public static final RegistryObject<Block> RECEPTION_DESK = BLOCKS.register(
            "reception_desk",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283825_)
                            .m_60913_(2.0f, 3.5f)
                            .m_60918_(SoundType.f_56736_)
                            .m_60955_(),
                    Block.m_49796_(0.0, 0.0, 6.0, 16.0, 14.0, 16.0)
            )
    );
    /**
     * ConnectedGlassTrapDoorBlock gets only properties. The m_60922_ lambda ignores all four of
     * its arguments and returns false for every call. FRAMED_GLASS, FRAMED_GLASS_PANE and
     * OBSERVATION_GLASS repeat the same lambda.
     */
    public static final RegistryObject<Block> GLASS_TRAPDOOR = BLOCKS.register(
            "glass_trapdoor",
            () -> new ConnectedGlassTrapDoorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283808_)
                            // Very easy to smash!
                            .m_60913_(0.8f, 1.2f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60922_((state, level, pos, type) -> false) // No mob spawning
            )
    );

    /**
     * A plain Block sharing MapColor.f_283808_ and SoundType.f_56744_ with the glass trapdoor, but
     * with a lower m_60913_ pair of 0.7f, 1.0f.
     */
    public static final RegistryObject<Block> FRAMED_GLASS = BLOCKS.register(
            "framed_glass",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283808_)
                            .m_60913_(0.7f, 1.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60922_((state, level, pos, type) -> false)
            )
    );

    /**
     * Uses the vanilla IronBarsBlock with the same chain as FRAMED_GLASS. Its pane behaviour
     * therefore comes from that library class, not from code in this mod.
     */
    public static final RegistryObject<Block> FRAMED_GLASS_PANE = BLOCKS.register(
            "framed_glass_pane",
            () -> new IronBarsBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283808_)
                            .m_60913_(0.7f, 1.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60922_((state, level, pos, type) -> false)
            )
    );
    /**
     * A plain Block with m_60913_(2.2f, 6.0f) and m_60999_. It uses MapColor.f_283927_, the
     * constant also used by the monitor and the four TV entries.
     */
    public static final RegistryObject<Block> FACTORY_TRIM_BLACK = BLOCKS.register(
            "factory_trim_black",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(2.2f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );

    /**
     * AdjustableFactoryPanelBlock receives only properties. Its chain calls both m_60955_ and
     * m_60999_, as do the girder, employee locker, tool cabinet, catwalk, utility pipe, vent
     * cover, camera and pipe bundle.
     */
    public static final RegistryObject<Block> ADJUSTABLE_FACTORY_PANEL = BLOCKS.register(
            "adjustable_factory_panel",
            () -> new AdjustableFactoryPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283743_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_()
            )
    );

    /**
     * FactoryGirderBlock takes only properties, with MapColor.f_283818_ and the m_60913_ pair
     * 2.4f, 6.5f. No other entry uses 6.5f as its second value.
     */
    public static final RegistryObject<Block> FACTORY_GIRDER = BLOCKS.register(
            "factory_girder",
            () -> new FactoryGirderBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(2.4f, 6.5f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_()
            )
    );

    /**
     * Matches FACTORY_TRIM_BLACK's chain apart from MapColor.f_283832_ and a first m_60913_ value
     * of 2.0f.
     */
    public static final RegistryObject<Block> SAFETY_STRIPE_PANEL = BLOCKS.register(
            "safety_stripe_panel",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283832_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );

    /**
     * Has the same call sequence as FRAMED_GLASS, including the false m_60922_ lambda, but takes
     * the trapdoor's m_60913_(0.8f, 1.2f). Its MapColor.f_283869_ is shared only with PIPE_BUNDLE.
     */
    public static final RegistryObject<Block> OBSERVATION_GLASS = BLOCKS.register(
            "observation_glass",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283869_)
                            .m_60913_(0.8f, 1.2f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60922_((state, level, pos, type) -> false)
            )
    );

    /**
     * The three pillars share m_60913_(2.4f, 6.0f) and m_60999_, and differ only in registry name
     * and MapColor constant.
     */
    public static final RegistryObject<Block> FACTORY_PILLAR_BLUE = BLOCKS.register(
            "factory_pillar_blue",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283743_)
                            .m_60913_(2.4f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );

    /**
     * Same chain as FACTORY_PILLAR_BLUE, with MapColor.f_283913_.
     */
    public static final RegistryObject<Block> FACTORY_PILLAR_RED = BLOCKS.register(
            "factory_pillar_red",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283913_)
                            .m_60913_(2.4f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );

    /**
     * Same chain as the other pillars, with MapColor.f_283832_.
     */
    public static final RegistryObject<Block> FACTORY_PILLAR_YELLOW = BLOCKS.register(
            "factory_pillar_yellow",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283832_)
                            .m_60913_(2.4f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );

    /**
     * Another PuzzleShapeBlock, with a light lambda that returns 8 for every state. Its values run
     * 1.0 to 15.0 in the first two pairs and 3.0 to 13.0 in the third.
     */
    public static final RegistryObject<Block> MONITOR_SCREEN = BLOCKS.register(
            "monitor_screen",
            () -> new PuzzleShapeBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(1.2f, 2.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60953_(state -> 8)
                            .m_60955_(),
                    Block.m_49796_(1.0, 1.0, 3.0, 15.0, 15.0, 13.0)
            )
    );

    /**
     * A plain Block with MapColor.f_283818_, m_60913_(2.6f, 6.0f) and m_60999_, and no m_60955_.
     */
    public static final RegistryObject<Block> CONVEYOR_CASING = BLOCKS.register(
            "conveyor_casing",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(2.6f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );
    /**
     * StorageDecorBlock takes properties plus Block.m_49796_ values. The shelf uses
     * SoundType.f_56736_, as do the reception desk and toy crate, and its third value starts at
     * 3.0 while the others span the full 0.0 to 16.0.
     */
    public static final RegistryObject<Block> STORAGE_SHELF = BLOCKS.register(
            "storage_shelf",
            () -> new StorageDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283825_)
                            .m_60913_(2.0f, 3.0f)
                            .m_60918_(SoundType.f_56736_)
                            .m_60955_(),
                    Block.m_49796_(0.0, 0.0, 3.0, 16.0, 16.0, 16.0)
            )
    );

    /**
     * The four TV entries use FacingDecorBlock with identical values (2.0, 2.0, 9.0, 14.0, 14.0,
     * 16.0) and identical chains. Only the name and the constant light value change: 7 here, 8 for
     * the logo and warning, and 6 for static.
     */
    public static final RegistryObject<Block> TV_SCREEN = BLOCKS.register(
            "tv_screen",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(1.2f, 2.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60953_(state -> 7)
                            .m_60955_(),
                    Block.m_49796_(2.0, 2.0, 9.0, 14.0, 14.0, 16.0)
            )
    );

    /**
     * Constant light of 8 for every state.
     */
    public static final RegistryObject<Block> PLAYTIME_TV_LOGO = BLOCKS.register(
            "playtime_tv_logo",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(1.2f, 2.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60953_(state -> 8)
                            .m_60955_(),
                    Block.m_49796_(2.0, 2.0, 9.0, 14.0, 14.0, 16.0)
            )
    );

    /**
     * Also a constant light of 8, so this entry and PLAYTIME_TV_LOGO differ only in registry name.
     */
    public static final RegistryObject<Block> PLAYTIME_TV_WARNING = BLOCKS.register(
            "playtime_tv_warning",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(1.2f, 2.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60953_(state -> 8)
                            .m_60955_(),
                    Block.m_49796_(2.0, 2.0, 9.0, 14.0, 14.0, 16.0)
            )
    );

    /**
     * Constant light of 6, the lowest among the TV entries.
     */
    public static final RegistryObject<Block> PLAYTIME_TV_STATIC = BLOCKS.register(
            "playtime_tv_static",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(1.2f, 2.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60953_(state -> 6)
                            .m_60955_(),
                    Block.m_49796_(2.0, 2.0, 9.0, 14.0, 14.0, 16.0)
            )
    );

    /**
     * VhsPlayerBlock takes properties plus Block.m_49796_ values. All four VHS entries pass (2.0,
     * 0.0, 2.0, 14.0, 6.0, 13.0) and m_60913_(1.8f, 3.0f), and differ only in name and MapColor
     * constant, which is f_283818_ here.
     */
    public static final RegistryObject<Block> VHS_PLAYER = BLOCKS.register(
            "vhs_player",
            () -> new VhsPlayerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(1.8f, 3.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_(),
                    Block.m_49796_(2.0, 0.0, 2.0, 14.0, 6.0, 13.0)
            )
    );
    /**
     * Uses MapColor.f_283743_, written as a single-line chain with the same calls in the same
     * order as VHS_PLAYER.
     */
    public static final RegistryObject<Block> VHS_PLAYER_BLUE = BLOCKS.register("vhs_player_blue",
            () -> new VhsPlayerBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_).m_60913_(1.8f, 3.0f).m_60918_(SoundType.f_56743_).m_60955_(),
                    Block.m_49796_(2.0, 0.0, 2.0, 14.0, 6.0, 13.0)));

    /**
     * Uses MapColor.f_283913_ and is otherwise identical to VHS_PLAYER.
     */
    public static final RegistryObject<Block> VHS_PLAYER_RED = BLOCKS.register("vhs_player_red",
            () -> new VhsPlayerBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60913_(1.8f, 3.0f).m_60918_(SoundType.f_56743_).m_60955_(),
                    Block.m_49796_(2.0, 0.0, 2.0, 14.0, 6.0, 13.0)));

    /**
     * Uses MapColor.f_283832_ and is otherwise identical to VHS_PLAYER.
     */
    public static final RegistryObject<Block> VHS_PLAYER_YELLOW = BLOCKS.register("vhs_player_yellow",
            () -> new VhsPlayerBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_).m_60913_(1.8f, 3.0f).m_60918_(SoundType.f_56743_).m_60955_(),
                    Block.m_49796_(2.0, 0.0, 2.0, 14.0, 6.0, 13.0)));
    /**
     * StorageDecorBlock with MapColor.f_283743_ and m_60913_(2.4f, 5.0f). Its values run 1.0 to
     * 15.0 in the first pair and 1.0 to 16.0 in the third.
     */
    public static final RegistryObject<Block> EMPLOYEE_LOCKER = BLOCKS.register("employee_locker",
            () -> new StorageDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283743_)
                            .m_60913_(2.4f, 5.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_(),
                    Block.m_49796_(1.0, 0.0, 1.0, 15.0, 16.0, 16.0)
            )
    );

    /**
     * Same chain as EMPLOYEE_LOCKER but with MapColor.f_283913_. The third value, 2.0 instead of
     * 1.0, is the only change among the six numbers.
     */
    public static final RegistryObject<Block> TOOL_CABINET = BLOCKS.register("tool_cabinet",
            () -> new StorageDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283913_)
                            .m_60913_(2.4f, 5.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_(),
                    Block.m_49796_(1.0, 0.0, 2.0, 15.0, 16.0, 16.0)
            )
    );
    /**
     * A PuzzleShapeBlock whose first and third pairs span the full 0.0 to 16.0. Its second value
     * is 11.0, which no other Block.m_49796_ call here uses.
     */
    public static final RegistryObject<Block> CATWALK_GRATE = BLOCKS.register("catwalk_grate",
            () -> new PuzzleShapeBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(2.2f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_(),
                    Block.m_49796_(0.0, 11.0, 0.0, 16.0, 16.0, 16.0)
            )
    );

    /**
     * A PuzzleShapeBlock whose values run from 3.0 to 13.0 in all three pairs, an equal inset of
     * 3.0 at both ends of each.
     */
    public static final RegistryObject<Block> UTILITY_PIPE = BLOCKS.register("utility_pipe",
            () -> new PuzzleShapeBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(2.6f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_(),
                    Block.m_49796_(3.0, 3.0, 3.0, 13.0, 13.0, 13.0)
            )
    );
    /**
     * Another WallDecorBlock like FACTORY_POSTER, but it uses the two-value m_60913_(1.5f, 4.0f),
     * SoundType.f_56743_ and m_60999_ instead of m_60978_ and f_56745_.
     */
    public static final RegistryObject<Block> VENT_COVER = BLOCKS.register("vent_cover",
            () -> new WallDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(1.5f, 4.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_()
            )
    );
    /**
     * SecurityCameraBlock takes properties and Block.m_49796_ values. Its third and sixth values,
     * 0.0 and 14.0, are not centred on 8.0 the way the battery ranges are, because (0.0 + 14.0) /
     * 2 = 7.0.
     */
    public static final RegistryObject<Block> SECURITY_CAMERA = BLOCKS.register("security_camera",
            () -> new SecurityCameraBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(1.6f, 4.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_(),
                    Block.m_49796_(3.0, 1.0, 0.0, 13.0, 12.0, 14.0)
            )
    );
    /**
     * Matches FACTORY_POSTER's chain exactly except for MapColor.f_283913_.
     */
    public static final RegistryObject<Block> FACTORY_DIRECTION_SIGN = BLOCKS.register("factory_direction_sign",
            () -> new WallDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283913_)
                            .m_60978_(0.6f)
                            .m_60918_(SoundType.f_56745_)
                            .m_60955_()
            )
    );

    /**
     * A plain Block with m_60999_. Its first m_60913_ value of 2.8f is the highest in the class
     * after the reinforced door's 5.0f.
     */
    public static final RegistryObject<Block> OVERHEAD_RAIL = BLOCKS.register("overhead_rail",
            () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283818_)
                            .m_60913_(2.8f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
            )
    );

    /**
     * FacingDecorBlock with MapColor.f_283869_, values from 2.0 to 14.0 in the first two pairs,
     * and 4.0 to 16.0 in the third.
     */
    public static final RegistryObject<Block> PIPE_BUNDLE = BLOCKS.register("pipe_bundle",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283869_)
                            .m_60913_(2.4f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_60999_(),
                    Block.m_49796_(2.0, 2.0, 4.0, 14.0, 14.0, 16.0)
            )
    );

    /**
     * StorageDecorBlock whose chain calls m_60999_ but not m_60955_, unlike the shelf, locker and
     * cabinet, which all call m_60955_.
     */
    public static final RegistryObject<Block> TOY_STORAGE_CRATE = BLOCKS.register("toy_storage_crate",
            () -> new StorageDecorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283825_)
                            .m_60913_(2.0f, 3.5f)
                            .m_60918_(SoundType.f_56736_)
                            .m_60999_(),
                    Block.m_49796_(1.0, 0.0, 1.0, 15.0, 14.0, 15.0)
            )
    );

    /**
     * Called with the mod event bus during mod construction. Calling this static method first
     * initialises the class, so every field above has queued its supplier on BLOCKS before the
     * register subscribes and the block registry event fires.
     */
    public static void register(IEventBus eventBus)
    {
        // Subscribes BLOCKS to the bus. From then on Forge runs the queued suppliers when it fires
        // the block registry event, and the RegistryObject fields resolve to the built blocks.
        BLOCKS.register(eventBus);
    }
}
