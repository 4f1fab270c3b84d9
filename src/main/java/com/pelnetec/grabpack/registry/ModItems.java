/*
 * Declares every item the mod adds as a deferred entry on one Forge DeferredRegister under the
 * "grabpack" namespace. These entries are custom item classes for the pack, tools and physics
 * boxes, plain Item instances for hands and tapes, and BlockItem or AnimatedBlockItem wrappers
 * around ModBlocks entries. Each public field is a RegistryObject handle, and the supplier passed
 * with it runs only when the item registry is filled, so items and the blocks they wrap are
 * created then rather than when this class loads. Other code reads an item through its handle's
 * get(), which works only after that point. register(IEventBus) connects the whole set to the mod
 * bus.
 */
package com.pelnetec.grabpack.registry;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.item.AnimatedBlockItem;
import com.pelnetec.grabpack.item.BuilderWrenchItem;
import com.pelnetec.grabpack.item.GrabPackChestplateItem;
import com.pelnetec.grabpack.item.ItemStickItem;
import com.pelnetec.grabpack.item.PhysicsBoxItem;
import com.pelnetec.grabpack.item.PuzzleLinkerItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All item registrations.
 */
public class ModItems {

    /**
     * This must stay declared above every entry field, because static initializers run in source
     * order and each later field calls ITEMS.register; if this line moved below them, ITEMS would
     * still be null. Each name registered here becomes an id in the "grabpack" namespace, so
     * "phys_stick" becomes grabpack:phys_stick. Names must be valid resource-location paths
     * (lowercase letters, digits, and _ - . /) and unique within this register, or registration
     * throws.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "grabpack");

    // ===================== GRAB PACK ARMOR =====================

    /** The Grab Pack. */
    public static final RegistryObject<Item> GRABPACK_CHESTPLATE = ITEMS.register(
        "grabpack_chestplate", GrabPackChestplateItem::new
    );

    /** Creative Mode Grab Pack. */
    public static final RegistryObject<Item> CREATIVE_GRABPACK = ITEMS.register(
        "creative_grabpack", () -> new GrabPackChestplateItem(true)
    );

    // ===================== TOOLS =====================

    /** Puzzle Linker tool. */
    public static final RegistryObject<Item> PUZZLE_LINKER = ITEMS.register(
        "puzzle_linker", () -> new PuzzleLinkerItem(new Item.Properties()
            .m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    /** Phys Stick. */
    public static final RegistryObject<Item> PHYS_STICK = ITEMS.register(
        "phys_stick", () -> new ItemStickItem(new Item.Properties()
            .m_41487_(1).m_41497_(Rarity.RARE))
    );

    /** Builder Wrench. */
    public static final RegistryObject<Item> BUILDER_WRENCH = ITEMS.register(
        "builder_wrench", () -> new BuilderWrenchItem(new Item.Properties()
            .m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    // ===================== PHYSICS BOXES =====================

    /** Physics box (box variant). */
    public static final RegistryObject<Item> PHYSICS_BOX_ITEM = ITEMS.register(
        "physics_box_item", () -> new PhysicsBoxItem(
            new Item.Properties().m_41487_(16),
            PhysicsBoxEntity.Variant.BOX)
    );

    /** Physics box (crate variant). */
    public static final RegistryObject<Item> PHYSICS_CRATE_ITEM = ITEMS.register(
        "physics_crate_item", () -> new PhysicsBoxItem(
            new Item.Properties().m_41487_(16),
            PhysicsBoxEntity.Variant.CRATE)
    );

    /** Physics box (heavy crate variant). */
    public static final RegistryObject<Item> HEAVY_PHYSICS_CRATE_ITEM = ITEMS.register(
        "heavy_physics_crate_item", () -> new PhysicsBoxItem(
            new Item.Properties().m_41487_(16),
            PhysicsBoxEntity.Variant.HEAVY_CRATE)
    );

    // ===================== HANDS =====================

    /** Blue Grab Hand. */
    public static final RegistryObject<Item> BLUEHAND = ITEMS.register(
        "bluehand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    /** Red Grab Hand. */
    public static final RegistryObject<Item> REDHAND = ITEMS.register(
        "redhand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    /** Green Grab Hand. */
    public static final RegistryObject<Item> GREENHAND = ITEMS.register(
        "greenhand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    /** Purple Grab Hand. */
    public static final RegistryObject<Item> PURPLEHAND = ITEMS.register(
        "purplehand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
    );

    /** Flare Hand. */
    public static final RegistryObject<Item> FLAREHAND = ITEMS.register(
        "flarehand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
    );

    /** Omni Hand. */
    public static final RegistryObject<Item> OMNIHAND = ITEMS.register(
        "omnihand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC))
    );

    /** Pressure Hand. */
    public static final RegistryObject<Item> PRESSUREHAND = ITEMS.register(
        "pressurehand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
    );

    /** Conductive Hand. */
    public static final RegistryObject<Item> CONDUCTIVEHAND = ITEMS.register(
        "conductivehand", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
    );

    // ===================== BATTERIES =====================

    /** Small Battery. */
    public static final RegistryObject<Item> SMALL_BATTERY = ITEMS.register(
        "small_battery", () -> new PhysicsBoxItem(
            new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON),
            PhysicsBoxEntity.Variant.SMALL_BATTERY)
    );

    /** Large Battery. */
    public static final RegistryObject<Item> LARGE_BATTERY = ITEMS.register(
        "large_battery", () -> new PhysicsBoxItem(
            new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON),
            PhysicsBoxEntity.Variant.LARGE_BATTERY)
    );

    // ===================== BLOCKS (as items) =====================

    public static final RegistryObject<Item> ELECTRICITY_INPUT = ITEMS.register(
        "electricity_input", () -> new BlockItem(
            ModBlocks.ELECTRICITY_INPUT.get(), new Item.Properties())
    );

    /**
     * A plain BlockItem with an untouched Item.Properties, so it keeps the default properties. The
     * ModBlocks lookup sits inside the supplier, so the block is fetched only when items are
     * registered, and its handle must resolve by then.
     */
    public static final RegistryObject<Item> ELECTRICITY_OUTPUT = ITEMS.register(
        "electricity_output", () -> new BlockItem(
            ModBlocks.ELECTRICITY_OUTPUT.get(), new Item.Properties())
    );

    /** Electricity Tower. */
    public static final RegistryObject<Item> ELECTRICITY_TOWER = ITEMS.register(
        "electricity_tower", () -> new BlockItem(
            ModBlocks.ELECTRICITY_TOWER.get(), new Item.Properties())
    );

    /**
     * Uses AnimatedBlockItem with the same block-plus-properties arguments a BlockItem takes. This
     * door and the three hand scanners below are the only entries built from that class, so
     * whatever AnimatedBlockItem adds over BlockItem applies to just these four items.
     */
    public static final RegistryObject<Item> REINFORCED_DOOR = ITEMS.register(
        "reinforced_door", () -> new AnimatedBlockItem(
            ModBlocks.REINFORCED_DOOR.get(), new Item.Properties())
    );

    /** Battery Socket. */
    public static final RegistryObject<Item> BATTERY_SOCKET = ITEMS.register(
        "battery_socket", () -> new BlockItem(
            ModBlocks.BATTERY_SOCKET.get(), new Item.Properties())
    );

    /**
     * The blue scanner item, built with AnimatedBlockItem and default properties like the red and
     * omni scanners that follow. Each scanner wraps its own ModBlocks entry.
     */
    public static final RegistryObject<Item> BLUE_HAND_SCANNER = ITEMS.register(
        "blue_hand_scanner", () -> new AnimatedBlockItem(
            ModBlocks.BLUE_HAND_SCANNER.get(), new Item.Properties())
    );

    /**
     * Built the same way as the blue scanner, but pointing at ModBlocks.RED_HAND_SCANNER. Copying
     * one of these entries means changing both the name string and the ModBlocks field, or two
     * items would wrap the same block.
     */
    public static final RegistryObject<Item> RED_HAND_SCANNER = ITEMS.register(
        "red_hand_scanner", () -> new AnimatedBlockItem(
            ModBlocks.RED_HAND_SCANNER.get(), new Item.Properties())
    );

    /**
     * The omni scanner is the last entry in the AnimatedBlockItem group, again with default
     * properties.
     */
    public static final RegistryObject<Item> OMNI_HAND_SCANNER = ITEMS.register(
        "omni_hand_scanner", () -> new AnimatedBlockItem(
            ModBlocks.OMNI_HAND_SCANNER.get(), new Item.Properties())
    );

    /**
     * Returns to a plain BlockItem with default properties, unlike the scanners just above.
     */
    public static final RegistryObject<Item> VENTILATION_SHAFT = ITEMS.register(
        "ventilation_shaft", () -> new BlockItem(
            ModBlocks.VENTILATION_SHAFT.get(), new Item.Properties())
    );

    /**
     * The only block item in this file whose properties are changed. It uses the same m_41487_(1)
     * and Rarity.UNCOMMON calls as the puzzle linker, the builder wrench and the blue, red and
     * green hands; every other block item passes a bare Item.Properties.
     */
    public static final RegistryObject<Item> GRABPACK_PICKUP = ITEMS.register(
        "grabpack_pickup", () -> new BlockItem(
            ModBlocks.GRABPACK_PICKUP.get(), new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    // ===================== POSTERS =====================

    /** Factory Poster. */
    public static final RegistryObject<Item> FACTORY_POSTER = ITEMS.register(
        "factory_poster", () -> new BlockItem(
            ModBlocks.FACTORY_POSTER.get(), new Item.Properties())
    );

    /** Huggy Mural. */
    public static final RegistryObject<Item> HUGGY_MURAL = ITEMS.register(
        "huggy_mural", () -> new BlockItem(
            ModBlocks.HUGGY_MURAL.get(), new Item.Properties())
    );

    // ===================== FACTORY BASE BUILDING BLOCKS =====================

    /** Factory Floor (White). */
    public static final RegistryObject<Item> FACTORY_FLOOR_WHITE = ITEMS.register(
        "factory_floor_white", () -> new BlockItem(ModBlocks.FACTORY_FLOOR_WHITE.get(), new Item.Properties())
    );

    /** Factory Floor (Red Accent). */
    public static final RegistryObject<Item> FACTORY_FLOOR_RED = ITEMS.register(
        "factory_floor_red", () -> new BlockItem(ModBlocks.FACTORY_FLOOR_RED.get(), new Item.Properties())
    );

    /** Factory Floor (Blue Accent). */
    public static final RegistryObject<Item> FACTORY_FLOOR_BLUE = ITEMS.register(
        "factory_floor_blue", () -> new BlockItem(ModBlocks.FACTORY_FLOOR_BLUE.get(), new Item.Properties())
    );

    /** Factory Floor (Yellow Accent). */
    public static final RegistryObject<Item> FACTORY_FLOOR_YELLOW = ITEMS.register(
        "factory_floor_yellow", () -> new BlockItem(ModBlocks.FACTORY_FLOOR_YELLOW.get(), new Item.Properties())
    );

    /** Playtime Wall (Blue). */
    public static final RegistryObject<Item> PLAYTIME_WALL_BLUE = ITEMS.register(
        "playtime_wall_blue", () -> new BlockItem(ModBlocks.PLAYTIME_WALL_BLUE.get(), new Item.Properties())
    );

    /** Playtime Wall (Red). */
    public static final RegistryObject<Item> PLAYTIME_WALL_RED = ITEMS.register(
        "playtime_wall_red", () -> new BlockItem(ModBlocks.PLAYTIME_WALL_RED.get(), new Item.Properties())
    );

    /** Playtime Wall (Yellow). */
    public static final RegistryObject<Item> PLAYTIME_WALL_YELLOW = ITEMS.register(
        "playtime_wall_yellow", () -> new BlockItem(ModBlocks.PLAYTIME_WALL_YELLOW.get(), new Item.Properties())
    );

    /** Ceiling Light Panel. */
    public static final RegistryObject<Item> CEILING_LIGHT_PANEL = ITEMS.register(
        "ceiling_light_panel", () -> new BlockItem(ModBlocks.CEILING_LIGHT_PANEL.get(), new Item.Properties())
    );

    /** Reception Desk. */
    public static final RegistryObject<Item> RECEPTION_DESK = ITEMS.register(
        "reception_desk", () -> new BlockItem(ModBlocks.RECEPTION_DESK.get(), new Item.Properties())
    );

    /** Glass Trapdoor. */
    public static final RegistryObject<Item> GLASS_TRAPDOOR = ITEMS.register(
        "glass_trapdoor", () -> new BlockItem(ModBlocks.GLASS_TRAPDOOR.get(), new Item.Properties())
    );

    /** Framed Glass. */
    public static final RegistryObject<Item> FRAMED_GLASS = ITEMS.register(
        "framed_glass", () -> new BlockItem(ModBlocks.FRAMED_GLASS.get(), new Item.Properties())
    );

    /** Framed Glass Pane. */
    public static final RegistryObject<Item> FRAMED_GLASS_PANE = ITEMS.register(
        "framed_glass_pane", () -> new BlockItem(ModBlocks.FRAMED_GLASS_PANE.get(), new Item.Properties())
    );

    /** Factory Trim (Black). */
    public static final RegistryObject<Item> FACTORY_TRIM_BLACK = ITEMS.register(
        "factory_trim_black", () -> new BlockItem(ModBlocks.FACTORY_TRIM_BLACK.get(), new Item.Properties())
    );

    /** Adjustable Factory Panel. */
    public static final RegistryObject<Item> ADJUSTABLE_FACTORY_PANEL = ITEMS.register(
        "adjustable_factory_panel", () -> new BlockItem(ModBlocks.ADJUSTABLE_FACTORY_PANEL.get(), new Item.Properties())
    );

    /** Factory Girder. */
    public static final RegistryObject<Item> FACTORY_GIRDER = ITEMS.register(
        "factory_girder", () -> new BlockItem(ModBlocks.FACTORY_GIRDER.get(), new Item.Properties())
    );

    /** Safety Stripe Panel. */
    public static final RegistryObject<Item> SAFETY_STRIPE_PANEL = ITEMS.register(
        "safety_stripe_panel", () -> new BlockItem(ModBlocks.SAFETY_STRIPE_PANEL.get(), new Item.Properties())
    );

    /** Observation Glass. */
    public static final RegistryObject<Item> OBSERVATION_GLASS = ITEMS.register(
        "observation_glass", () -> new BlockItem(ModBlocks.OBSERVATION_GLASS.get(), new Item.Properties())
    );

    // ===================== FACTORY PILLARS =====================

    /** Factory Pillar (Blue). */
    public static final RegistryObject<Item> FACTORY_PILLAR_BLUE = ITEMS.register(
        "factory_pillar_blue", () -> new BlockItem(ModBlocks.FACTORY_PILLAR_BLUE.get(), new Item.Properties())
    );

    /** Factory Pillar (Red). */
    public static final RegistryObject<Item> FACTORY_PILLAR_RED = ITEMS.register(
        "factory_pillar_red", () -> new BlockItem(ModBlocks.FACTORY_PILLAR_RED.get(), new Item.Properties())
    );

    /** Factory Pillar (Yellow). */
    public static final RegistryObject<Item> FACTORY_PILLAR_YELLOW = ITEMS.register(
        "factory_pillar_yellow", () -> new BlockItem(ModBlocks.FACTORY_PILLAR_YELLOW.get(), new Item.Properties())
    );

    // ===================== FACTORY DECORATIVE BLOCKS =====================

    /** Monitor Screen. */
    public static final RegistryObject<Item> MONITOR_SCREEN = ITEMS.register(
        "monitor_screen", () -> new BlockItem(ModBlocks.MONITOR_SCREEN.get(), new Item.Properties())
    );

    /** Conveyor Casing. */
    public static final RegistryObject<Item> CONVEYOR_CASING = ITEMS.register(
        "conveyor_casing", () -> new BlockItem(ModBlocks.CONVEYOR_CASING.get(), new Item.Properties())
    );

    /** Storage Shelf. */
    public static final RegistryObject<Item> STORAGE_SHELF = ITEMS.register(
        "storage_shelf", () -> new BlockItem(ModBlocks.STORAGE_SHELF.get(), new Item.Properties())
    );

    /** TV Screen. */
    public static final RegistryObject<Item> TV_SCREEN = ITEMS.register(
        "tv_screen", () -> new BlockItem(ModBlocks.TV_SCREEN.get(), new Item.Properties())
    );

    /** Playtime TV (Logo). */
    public static final RegistryObject<Item> PLAYTIME_TV_LOGO = ITEMS.register(
        "playtime_tv_logo", () -> new BlockItem(ModBlocks.PLAYTIME_TV_LOGO.get(), new Item.Properties())
    );
    /** Playtime TV (Warning). */
    public static final RegistryObject<Item> PLAYTIME_TV_WARNING = ITEMS.register(
        "playtime_tv_warning", () -> new BlockItem(ModBlocks.PLAYTIME_TV_WARNING.get(), new Item.Properties())
    );
    /** Playtime TV (Static). */
    public static final RegistryObject<Item> PLAYTIME_TV_STATIC = ITEMS.register(
        "playtime_tv_static", () -> new BlockItem(ModBlocks.PLAYTIME_TV_STATIC.get(), new Item.Properties())
    );

    // ===================== VHS PLAYERS =====================

    /** VHS Player. */
    public static final RegistryObject<Item> VHS_PLAYER = ITEMS.register(
        "vhs_player", () -> new BlockItem(ModBlocks.VHS_PLAYER.get(), new Item.Properties())
    );

    /**
     * Each colored player is a separate registration, a plain BlockItem over its own ModBlocks
     * field. The base VHS_PLAYER above wraps a fourth, distinct block.
     */
    public static final RegistryObject<Item> VHS_PLAYER_BLUE = ITEMS.register(
        "vhs_player_blue", () -> new BlockItem(ModBlocks.VHS_PLAYER_BLUE.get(), new Item.Properties())
    );

    /**
     * Red variant, built like the blue one with default properties.
     */
    public static final RegistryObject<Item> VHS_PLAYER_RED = ITEMS.register(
        "vhs_player_red", () -> new BlockItem(ModBlocks.VHS_PLAYER_RED.get(), new Item.Properties())
    );

    /**
     * Yellow variant, the last of the colored players.
     */
    public static final RegistryObject<Item> VHS_PLAYER_YELLOW = ITEMS.register(
        "vhs_player_yellow", () -> new BlockItem(ModBlocks.VHS_PLAYER_YELLOW.get(), new Item.Properties())
    );

    // ===================== VHS TAPES =====================

    /** VHS Tape. */
    public static final RegistryObject<Item> VHS_TAPE = ITEMS.register("vhs_tape", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * The tapes are bare Item instances with no subclass, so this file gives them no behavior of
     * their own. Each uses m_41487_(16), the value the physics boxes and batteries use where tools
     * and hands use 1, along with Rarity.UNCOMMON.
     */
    public static final RegistryObject<Item> VHS_TAPE_BLUE = ITEMS.register("vhs_tape_blue", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * Red tape, with arguments identical to the blue tape.
     */
    public static final RegistryObject<Item> VHS_TAPE_RED = ITEMS.register("vhs_tape_red", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * Yellow tape, with the same properties as the other tapes.
     */
    public static final RegistryObject<Item> VHS_TAPE_YELLOW = ITEMS.register("vhs_tape_yellow", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * Green tape, the last tape entry; it shares the tapes' m_41487_(16) and Rarity.UNCOMMON
     * settings.
     */
    public static final RegistryObject<Item> VHS_TAPE_GREEN = ITEMS.register("vhs_tape_green", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    // ===================== STRUCTURAL PROPS =====================

    /** Employee Locker. */
    public static final RegistryObject<Item> EMPLOYEE_LOCKER = ITEMS.register(
        "employee_locker", () -> new BlockItem(ModBlocks.EMPLOYEE_LOCKER.get(), new Item.Properties())
    );

    /** Tool Cabinet. */
    public static final RegistryObject<Item> TOOL_CABINET = ITEMS.register(
        "tool_cabinet", () -> new BlockItem(ModBlocks.TOOL_CABINET.get(), new Item.Properties())
    );

    /** Catwalk Grate. */
    public static final RegistryObject<Item> CATWALK_GRATE = ITEMS.register(
        "catwalk_grate", () -> new BlockItem(ModBlocks.CATWALK_GRATE.get(), new Item.Properties())
    );

    /** Utility Pipe. */
    public static final RegistryObject<Item> UTILITY_PIPE = ITEMS.register(
        "utility_pipe", () -> new BlockItem(ModBlocks.UTILITY_PIPE.get(), new Item.Properties())
    );

    /** Vent Cover. */
    public static final RegistryObject<Item> VENT_COVER = ITEMS.register(
        "vent_cover", () -> new BlockItem(ModBlocks.VENT_COVER.get(), new Item.Properties())
    );

    /** Security Camera. */
    public static final RegistryObject<Item> SECURITY_CAMERA = ITEMS.register(
        "security_camera", () -> new BlockItem(ModBlocks.SECURITY_CAMERA.get(), new Item.Properties())
    );

    /** Factory Direction Sign. */
    public static final RegistryObject<Item> FACTORY_DIRECTION_SIGN = ITEMS.register(
        "factory_direction_sign", () -> new BlockItem(ModBlocks.FACTORY_DIRECTION_SIGN.get(), new Item.Properties())
    );

    /** Overhead Rail. */
    public static final RegistryObject<Item> OVERHEAD_RAIL = ITEMS.register(
        "overhead_rail", () -> new BlockItem(ModBlocks.OVERHEAD_RAIL.get(), new Item.Properties())
    );

    // ===================== ENVIRONMENT BLOCKS =====================

    /** Pipe Bundle. */
    public static final RegistryObject<Item> PIPE_BUNDLE = ITEMS.register(
        "pipe_bundle", () -> new BlockItem(ModBlocks.PIPE_BUNDLE.get(), new Item.Properties())
    );

    /** Toy Storage Crate. */
    public static final RegistryObject<Item> TOY_STORAGE_CRATE = ITEMS.register(
        "toy_storage_crate", () -> new BlockItem(ModBlocks.TOY_STORAGE_CRATE.get(), new Item.Properties())
    );

    /**
     * Attaches ITEMS to the mod event bus so its queued entries are added when Forge fires item
     * registration; call it once during mod construction, before that event. Calling this static
     * method first initializes the class, which runs every field initializer above. All entries
     * are therefore queued before the bus is attached, and DeferredRegister rejects entries added
     * after its registration event has run.
     */
    public static void register(IEventBus modBus) {
        // This single-argument register is DeferredRegister's bus hook, not the name-plus-supplier
        // overload the fields use.
        ITEMS.register(modBus);
    }
}
