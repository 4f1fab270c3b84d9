/*
 * Checks in one test that the mod's content becomes reachable only once Host.get() has run. Before
 * that call the block supplier throws. After it, each kind of registry entry resolves under the
 * grabpack namespace, and the network channel holds five packet classes under indices 0 to 4. The
 * host also reports two key mappings, and the grabpack creative tab holds 26 stacks in a fixed
 * order.
 */
package com.pelnetec.grabpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelnetec.grabpack.client.GrabPackKeybinds;
import com.pelnetec.grabpack.network.ModMessages;
import com.pelnetec.grabpack.network.SyncFlashlightPacket;
import com.pelnetec.grabpack.network.SyncGrabPackLatchPacket;
import com.pelnetec.grabpack.network.ToggleFlashlightPacket;
import com.pelnetec.grabpack.network.ToggleGrabPackPacket;
import com.pelnetec.grabpack.network.UseGrabPackPacket;
import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModCreativeTabs;
import com.pelnetec.grabpack.registry.ModEntities;
import com.pelnetec.grabpack.registry.ModItems;
import com.pelnetec.grabpack.registry.ModSounds;

import host.Host;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * Builds an id in the grabpack namespace, the namespace every registry key checked below is
     * expected to carry.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("grabpack", path);
    }

    @Test
    void theHostLoadsTheModIntoItsRegistriesChannelKeysAndTabs() {
        // This must stay ahead of Host.get(): before the host exists, asking the supplier for its
        // block must throw NullPointerException, and after it the same call succeeds.
        assertThrows(NullPointerException.class, ModBlocks.ELECTRICITY_INPUT::get);

        Host host = Host.get();

        assertEquals(id("electricity_input"), ForgeRegistries.BLOCKS.getKey(ModBlocks.ELECTRICITY_INPUT.get()));
        assertSame(ModItems.PUZZLE_LINKER.get(), ForgeRegistries.ITEMS.getValue(id("puzzle_linker")));
        assertEquals(id("hand_scanner"), ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(ModBlockEntities.HAND_SCANNER.get()));
        assertEquals(id("physics_box"), ForgeRegistries.ENTITY_TYPES.getKey(ModEntities.PHYSICS_BOX.get()));
        assertEquals(id("door_open"), ModSounds.DOOR_OPEN.get().getLocation());
        assertEquals(id("grabpack_building"), ForgeRegistries.CREATIVE_MODE_TABS.getKey(ModCreativeTabs.GRABPACK_BUILDING_TAB.get()));

        // The whole index-to-class map is compared, so adding, dropping or reordering a packet
        // registration fails here; indices 0 to 4 follow the order the five packets are listed.
        assertEquals(Map.of(0, ToggleGrabPackPacket.class, 1, ToggleFlashlightPacket.class, 2, UseGrabPackPacket.class,
                3, SyncGrabPackLatchPacket.class, 4, SyncFlashlightPacket.class), ModMessages.INSTANCE.messages());

        assertEquals(List.of(GrabPackKeybinds.TOGGLE_FLASHLIGHT_KEY, GrabPackKeybinds.TOGGLE_LOCK_KEY), host.keyMappings());
        // The expected numbers are the raw values compared with each mapping's default key, so
        // changing a default binding changes these two assertions.
        assertEquals(70, GrabPackKeybinds.TOGGLE_FLASHLIGHT_KEY.getKey().m_84873_());
        assertEquals(76, GrabPackKeybinds.TOGGLE_LOCK_KEY.getKey().m_84873_());

        // The tab is looked up by grabpack, not the grabpack_building tab checked above; 26 stacks
        // run from the chestplate at index 0 to the omni hand scanner at index 25, so inserting or
        // reordering entries breaks these checks.
        List<ItemStack> tab = host.creativeTabContents().get(id("grabpack"));
        assertEquals(26, tab.size());
        assertSame(ModItems.GRABPACK_CHESTPLATE.get(), tab.get(0).m_41720_());
        assertSame(ModItems.OMNI_HAND_SCANNER.get(), tab.get(25).m_41720_());
    }
}
