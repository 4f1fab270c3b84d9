// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A registry: ids to values and back; an id or a value may be registered once. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(String name) {
        this.name = new ResourceLocation("minecraft", name);
        BY_NAME.put(this.name, this);
    }

    static ForgeRegistry<?> byName(ResourceLocation name) {
        ForgeRegistry<?> registry = BY_NAME.get(name);
        if (registry == null) {
            throw new IllegalArgumentException("No registry " + name);
        }
        return registry;
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value of " + id + " is already registered as " + byValue.get(value) + " in " + name);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        // An unknown value or key gives null here, even in the block and item registries, unlike
        // Forge, which gives those registries' default entry, air.
        return byValue.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byId.get(key);
    }

    @Override
    public Map<ResourceLocation, V> getEntries() {
        return Collections.unmodifiableMap(byId);
    }
}
