// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public final class ListTag extends ArrayList<Tag> implements Tag {
    /** The type id of the elements, 0 while empty. */
    public byte getElementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : this) {
            copy.add(tag.copy());
        }
        return copy;
    }
}
