// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data by name: loaded from the saved tags on first use, else made new. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.containsKey(n) ? loader.apply(saved.get(n).m_128469_("data")) : factory.get());
    }

    /** Writes every changed (dirty) entry through its own m_7176_ and forgets them all, as on leaving a world. */
    public void saveAndUnload() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", data.m_7176_(new CompoundTag()));
            saved.put(name, file);
        });
        cache.clear();
    }
}
