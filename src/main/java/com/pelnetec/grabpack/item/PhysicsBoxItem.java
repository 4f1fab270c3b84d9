/*
 * Places a PhysicsBoxEntity of this item's variant next to the clicked block face, on the server
 * only. The one-argument constructor defaults to the BOX variant.
 */
package com.pelnetec.grabpack.item;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.pelnetec.grabpack.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class PhysicsBoxItem extends Item {
    private final PhysicsBoxEntity.Variant variant;

    public PhysicsBoxItem(Properties properties) {
        this(properties, PhysicsBoxEntity.Variant.BOX);
    }

    public PhysicsBoxItem(Properties properties, PhysicsBoxEntity.Variant variant) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // On a level that is not a ServerLevel, nothing is spawned and SUCCESS is returned at
        // once.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }

        BlockPos spawnPos = context.m_8083_().m_121945_(context.m_43719_());
        PhysicsBoxEntity box = ModEntities.PHYSICS_BOX.get().m_20615_(level);
        if (box == null) {
            // If m_20615_ gives no entity, FAIL is returned and the stack is left untouched.
            return InteractionResult.FAIL;
        }

        box.setVariant(variant);
        // Only x and z get 0.5 added, so a spawnPos of (3, 65, -2) puts the box at (3.5, 65,
        // -1.5). Yaw follows the player, or is 0 when there is no player.
        box.m_7678_(
                spawnPos.m_123341_() + 0.5D,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5D,
                context.m_43723_() != null ? context.m_43723_().m_146908_() : 0.0F,
                0.0F
        );
        // Called after setVariant and before m_7967_, so the bounds are rebuilt for the chosen
        // variant before the entity joins the level.
        box.refreshCollisionBounds();
        level.m_7967_(box);

        // One item is removed unless the player's f_35937_ ability flag is set. With no player,
        // nothing is removed.
        if (context.m_43723_() != null && !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }

        return InteractionResult.CONSUME;
    }
}
