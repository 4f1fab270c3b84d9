/*
 * Connects the mod to Forge's two event buses. The constructor passes the mod bus to six
 * registration classes. The three nested classes are never called from here: Forge finds them
 * through their subscriber annotations. Their setup and tick handlers only forward into
 * ModMessages, ClientEvents and UseGrabPackPacket, where the real work lives.
 */
package com.pelnetec.grabpack;

import com.pelnetec.grabpack.client.ClientEvents;
import com.pelnetec.grabpack.network.ModMessages;
import com.pelnetec.grabpack.network.UseGrabPackPacket;
import com.pelnetec.grabpack.registry.ModBlockEntities;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModCreativeTabs;
import com.pelnetec.grabpack.registry.ModEntities;
import com.pelnetec.grabpack.registry.ModItems;
import com.pelnetec.grabpack.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point. Registers every register on the mod bus, the network messages at common
 * setup, the client's item properties and render layers at client setup, and the grab pack's
 * per-tick server hooks on the game bus.
 */
@Mod("grabpack")
public class GrabPackMod {
    public GrabPackMod() {
        // The same mod bus instance goes to every register call, and the calls must happen in the
        // constructor so that the registers are attached before the bus fires its registry events.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModEntities.register(modBus);
        ModSounds.register(modBus);
        ModCreativeTabs.register(modBus);
    }

    @Mod.EventBusSubscriber(modid = "grabpack", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModSetupEvents {
        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Common setup runs on both physical sides, so client and server both register the
            // messages before any packet can travel.
            ModMessages.register();
        }
    }

    /**
     * value = Dist.CLIENT keeps this listener off a dedicated server, where the client classes it
     * calls are absent.
     */
    @Mod.EventBusSubscriber(modid = "grabpack", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientSetupEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Item properties and render layers are not thread-safe, so they go on the main thread.
            event.enqueueWork(() -> {
                ClientEvents.ClientModEvents.registerItemProperties();
                ClientEvents.ClientModEvents.registerRenderLayers();
            });
        }
    }

    @Mod.EventBusSubscriber(modid = "grabpack", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerTickEvents {
        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only the END phase on server-side players gets through, so each server player runs
            // the latch update and then the purple auto-impact update once per tick, after its own
            // tick. Client copies of players are skipped.
            if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
                UseGrabPackPacket.tickLatchedHands(player);
                UseGrabPackPacket.tickPurpleAutoImpact(player);
            }
        }

        @SubscribeEvent
        public static void onLevelTick(TickEvent.LevelTickEvent event) {
            // The ServerLevel check skips client levels, so the conductive redstone pass runs once
            // per server level per tick.
            if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
                UseGrabPackPacket.tickConductiveRedstone(level);
            }
        }
    }
}
