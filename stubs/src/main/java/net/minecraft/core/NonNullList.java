// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * clear() on a non-empty list throws here; Minecraft's refills every slot with the default.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;

    private NonNullList(Object[] items) {
        this.items = items;
    }

    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Object[] items = new Object[size];
        Arrays.fill(items, Objects.requireNonNull(defaultValue));
        return new NonNullList<>(items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E value) {
        E old = (E) items[index];
        items[index] = Objects.requireNonNull(value);
        return old;
    }

    @Override
    public int size() {
        return items.length;
    }
}
