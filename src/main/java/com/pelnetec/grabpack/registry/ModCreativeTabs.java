/*
 * Defines the mod's two creative inventory tabs and the items each one shows. Both tabs are queued
 * on one deferred register as suppliers, and each supplier builds its tab from a title string, an
 * icon supplier and a display callback that passes items to an output in a fixed sequence. The
 * ModItems handles are read only inside lambdas, so nothing is resolved until registration or tab
 * display, and by then the items must already be registered. register has to be called with the
 * event bus for either tab to exist.
 */
package com.pelnetec.grabpack.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    /**
     * Private so the class cannot be instantiated; it only holds static registration state.
     */
    private ModCreativeTabs() {}

    /**
     * Must stay above the two tab fields, since their initialisers call register on it, and a
     * static read before this line runs would see null.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "grabpack");

    /**
     * General tab for the grabpack, hand, battery, electricity, door and scanner items. Its title
     * is built from the "itemGroup.grabpack" string, and its icon is a fresh chestplate stack
     * created each time the icon supplier is called.
     */
    public static final RegistryObject<CreativeModeTab> GRABPACK_TAB =
            CREATIVE_MODE_TABS.register("grabpack", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.grabpack"))
                    .m_257737_(() -> new ItemStack(ModItems.GRABPACK_CHESTPLATE.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries go to output in the sequence written, so moving a line moves
                        // that item within the tab. Each item should be listed once, because the
                        // game's tab output throws when the same stack is added twice.
                        output.m_246326_(ModItems.GRABPACK_CHESTPLATE.get());
                        output.m_246326_(ModItems.CREATIVE_GRABPACK.get());
                        output.m_246326_(ModItems.GRABPACK_PICKUP.get());
                        output.m_246326_(ModItems.PUZZLE_LINKER.get());
                        output.m_246326_(ModItems.PHYS_STICK.get());
                        output.m_246326_(ModItems.PHYSICS_BOX_ITEM.get());
                        output.m_246326_(ModItems.PHYSICS_CRATE_ITEM.get());
                        output.m_246326_(ModItems.HEAVY_PHYSICS_CRATE_ITEM.get());
                        output.m_246326_(ModItems.BLUEHAND.get());
                        output.m_246326_(ModItems.REDHAND.get());
                        output.m_246326_(ModItems.GREENHAND.get());
                        output.m_246326_(ModItems.PURPLEHAND.get());
                        output.m_246326_(ModItems.FLAREHAND.get());
                        output.m_246326_(ModItems.OMNIHAND.get());
                        output.m_246326_(ModItems.PRESSUREHAND.get());
                        output.m_246326_(ModItems.CONDUCTIVEHAND.get());
                        output.m_246326_(ModItems.SMALL_BATTERY.get());
                        output.m_246326_(ModItems.LARGE_BATTERY.get());
                        output.m_246326_(ModItems.ELECTRICITY_INPUT.get());
                        output.m_246326_(ModItems.ELECTRICITY_OUTPUT.get());
                        output.m_246326_(ModItems.ELECTRICITY_TOWER.get());
                        output.m_246326_(ModItems.REINFORCED_DOOR.get());
                        output.m_246326_(ModItems.BATTERY_SOCKET.get());
                        output.m_246326_(ModItems.BLUE_HAND_SCANNER.get());
                        output.m_246326_(ModItems.RED_HAND_SCANNER.get());
                        output.m_246326_(ModItems.OMNI_HAND_SCANNER.get());
                    })
                    .m_257652_());

    /**
     * Second tab, for building and decoration items, with its title built from
     * "itemGroup.grabpack_building". Its icon item, the white factory floor, is also one of the
     * entries below.
     */
    public static final RegistryObject<CreativeModeTab> GRABPACK_BUILDING_TAB =
            CREATIVE_MODE_TABS.register("grabpack_building", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.grabpack_building"))
                    .m_257737_(() -> new ItemStack(ModItems.FACTORY_FLOOR_WHITE.get()))
                    .m_257501_((parameters, output) -> {
                        // The same sequence rule applies here. This list alone decides which items
                        // appear in this tab and in what order, so a building item that is
                        // registered but not added here or above shows in neither of these two
                        // tabs.
                        output.m_246326_(ModItems.BUILDER_WRENCH.get());
                        output.m_246326_(ModItems.VENTILATION_SHAFT.get());
                        output.m_246326_(ModItems.FACTORY_POSTER.get());
                        output.m_246326_(ModItems.HUGGY_MURAL.get());
                        output.m_246326_(ModItems.FACTORY_FLOOR_WHITE.get());
                        output.m_246326_(ModItems.FACTORY_FLOOR_RED.get());
                        output.m_246326_(ModItems.FACTORY_FLOOR_BLUE.get());
                        output.m_246326_(ModItems.FACTORY_FLOOR_YELLOW.get());
                        output.m_246326_(ModItems.PLAYTIME_WALL_BLUE.get());
                        output.m_246326_(ModItems.PLAYTIME_WALL_RED.get());
                        output.m_246326_(ModItems.PLAYTIME_WALL_YELLOW.get());
                        output.m_246326_(ModItems.CEILING_LIGHT_PANEL.get());
                        output.m_246326_(ModItems.RECEPTION_DESK.get());
                        output.m_246326_(ModItems.GLASS_TRAPDOOR.get());
                        output.m_246326_(ModItems.FRAMED_GLASS.get());
                        output.m_246326_(ModItems.FRAMED_GLASS_PANE.get());
                        output.m_246326_(ModItems.FACTORY_TRIM_BLACK.get());
                        output.m_246326_(ModItems.ADJUSTABLE_FACTORY_PANEL.get());
                        output.m_246326_(ModItems.FACTORY_GIRDER.get());
                        output.m_246326_(ModItems.SAFETY_STRIPE_PANEL.get());
                        output.m_246326_(ModItems.OBSERVATION_GLASS.get());
                        output.m_246326_(ModItems.FACTORY_PILLAR_BLUE.get());
                        output.m_246326_(ModItems.FACTORY_PILLAR_RED.get());
                        output.m_246326_(ModItems.FACTORY_PILLAR_YELLOW.get());
                        output.m_246326_(ModItems.MONITOR_SCREEN.get());
                        output.m_246326_(ModItems.CONVEYOR_CASING.get());
                        output.m_246326_(ModItems.STORAGE_SHELF.get());
                        output.m_246326_(ModItems.TV_SCREEN.get());
                        output.m_246326_(ModItems.PLAYTIME_TV_LOGO.get());
                        output.m_246326_(ModItems.PLAYTIME_TV_WARNING.get());
                        output.m_246326_(ModItems.PLAYTIME_TV_STATIC.get());
                        // The four player variants and the five tape colours sit on adjacent
                        // lines, and that adjacency is the only thing grouping them in the tab.
                        output.m_246326_(ModItems.VHS_PLAYER.get());
                        output.m_246326_(ModItems.VHS_PLAYER_BLUE.get());
                        output.m_246326_(ModItems.VHS_PLAYER_RED.get());
                        output.m_246326_(ModItems.VHS_PLAYER_YELLOW.get());
                        output.m_246326_(ModItems.VHS_TAPE.get());
                        output.m_246326_(ModItems.VHS_TAPE_BLUE.get());
                        output.m_246326_(ModItems.VHS_TAPE_RED.get());
                        output.m_246326_(ModItems.VHS_TAPE_YELLOW.get());
                        output.m_246326_(ModItems.VHS_TAPE_GREEN.get());
                        output.m_246326_(ModItems.EMPLOYEE_LOCKER.get());
                        output.m_246326_(ModItems.TOOL_CABINET.get());
                        output.m_246326_(ModItems.CATWALK_GRATE.get());
                        output.m_246326_(ModItems.UTILITY_PIPE.get());
                        output.m_246326_(ModItems.VENT_COVER.get());
                        output.m_246326_(ModItems.SECURITY_CAMERA.get());
                        output.m_246326_(ModItems.FACTORY_DIRECTION_SIGN.get());
                        output.m_246326_(ModItems.OVERHEAD_RAIL.get());
                        output.m_246326_(ModItems.PIPE_BUNDLE.get());
                        output.m_246326_(ModItems.TOY_STORAGE_CRATE.get());
                    })
                    .m_257652_()
            );

    /**
     * Attaches the register to the given bus so the two tab suppliers run during registration;
     * until that happens, reading GRABPACK_TAB or GRABPACK_BUILDING_TAB fails.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
