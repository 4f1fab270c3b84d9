// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Shapes here do not depend on who asks; the context only carries the entity. */
public final class CollisionContext {
    private static final CollisionContext EMPTY = new CollisionContext(null);
    private final Entity entity;

    private CollisionContext(Entity entity) {
        this.entity = entity;
    }

    public static CollisionContext m_82749_() {
        return EMPTY;
    }

    public static CollisionContext m_82750_(Entity entity) {
        return new CollisionContext(entity);
    }

    public Entity getEntity() {
        return entity;
    }
}
