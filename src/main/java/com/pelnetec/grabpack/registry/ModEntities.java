/*
 * Declares the one entity type, physics_box, in a Forge deferred register under the grabpack
 * namespace. The builder lambda runs only when Forge fills the entity registry, which happens
 * after register(bus) attaches the deferred register to the given event bus.
 */
package com.pelnetec.grabpack.registry;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "grabpack");

    public static final RegistryObject<EntityType<PhysicsBoxEntity>> PHYSICS_BOX = ENTITY_TYPES.register("physics_box",
            () -> EntityType.Builder.<PhysicsBoxEntity>m_20704_(PhysicsBoxEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("physics_box"));

    /**
     * Only static members are used, so instances are blocked.
     */
    private ModEntities() {}

    /**
     * Without this call on the mod's event bus, PHYSICS_BOX never gets an entity type.
     */
    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
