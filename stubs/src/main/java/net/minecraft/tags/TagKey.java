// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.tags;

import java.util.Set;

public final class TagKey<T> {
    private final String name;
    private final Set<T> values;

    @SafeVarargs
    public TagKey(String name, T... values) {
        this.name = name;
        this.values = Set.of(values);
    }

    public boolean contains(T value) {
        return values.contains(value);
    }

    @Override
    public String toString() {
        return "#" + name;
    }
}
