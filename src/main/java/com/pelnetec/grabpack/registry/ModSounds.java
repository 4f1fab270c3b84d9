/*
 * Registers the mod's sound events on a DeferredRegister in the "grabpack" namespace, each through
 * one helper, so the registry key and the id handed to SoundEvent always share the same path.
 * register(IEventBus) then hooks the register to the mod bus.
 */
package com.pelnetec.grabpack.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All sound registrations.
 */
public final class ModSounds {

    /**
     * The class only holds static registrations and is never instantiated.
     */
    private ModSounds() {}

    /**
     * Declared before the sound fields so it is non-null when their initializers call
     * register(name), since static fields initialize in source order.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "grabpack");

    public static final RegistryObject<SoundEvent> GRABPACK_LAUNCH = register("grabpack_launch");
    public static final RegistryObject<SoundEvent> GRABPACK_RETRACT = register("grabpack_retract");
    public static final RegistryObject<SoundEvent> FLARE_FIRE = register("flare_fire");
    public static final RegistryObject<SoundEvent> FLARE_HIT1 = register("flare_hit1");
    public static final RegistryObject<SoundEvent> FLARE_HIT2 = register("flare_hit2");
    public static final RegistryObject<SoundEvent> PURPLE_BOOST = register("purple_boost");
    public static final RegistryObject<SoundEvent> SCANNER_SCAN = register("scanner_scan");
    public static final RegistryObject<SoundEvent> DOOR_OPEN = register("door_open");
    public static final RegistryObject<SoundEvent> DOOR_CLOSE = register("door_close");

    /**
     * Used only by the field initializers above. For example, "door_open" yields registry key
     * grabpack:door_open and the same id inside the supplier.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation id = new ResourceLocation("grabpack", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    /**
     * Must run during mod construction. Calling it initializes this class first, so all nine
     * sounds are queued before the bus is attached.
     */
    public static void register(IEventBus modBus) {
        SOUND_EVENTS.register(modBus);
    }
}
