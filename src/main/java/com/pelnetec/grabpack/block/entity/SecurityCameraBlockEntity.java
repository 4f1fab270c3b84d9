/*
 * Every fifth game tick on the server, checks whether a non-spectator player is in front of the
 * camera and within range, then sets the block's ACTIVE property to match. Neighbours are notified
 * and a sound plays only when ACTIVE changes.
 */
package com.pelnetec.grabpack.block.entity;

import com.pelnetec.grabpack.block.SecurityCameraBlock;
import com.pelnetec.grabpack.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SecurityCameraBlockEntity extends BlockEntity
{
    public SecurityCameraBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.SECURITY_CAMERA.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SecurityCameraBlockEntity blockEntity)
    {
        if (level.f_46443_ || level.m_46467_() % 5L != 0L)
        {
            return;
        }

        Direction facing = state.m_61143_(SecurityCameraBlock.FACING);
        // Unit vector of the facing direction; the eye point is the block centre raised by 0.15.
        Vec3 forward = Vec3.m_82528_(facing.m_122436_());
        Vec3 eye = Vec3.m_82512_(pos).m_82520_(0.0, 0.15, 0.0);

        // Active while a non-spectator player is within 10 blocks and inside the view cone
        boolean active = false;
        // The search box extends 10 blocks beyond the block. The distSqr check below limits this
        // to a 10-block sphere around the eye and skips players closer than 0.1 blocks.
        for (Player player : level.m_6443_(Player.class, new AABB(pos).m_82400_(10.0), p -> !p.m_5833_()))
        {
            Vec3 toPlayer = player.m_146892_().m_82546_(eye);
            double distSqr = toPlayer.m_82556_();
            if (distSqr < 0.01 || distSqr > 100.0)
            {
                continue;
            }

            Vec3 dir = toPlayer.m_82541_();
            // The dot product of two unit vectors is the cosine of the angle between them, so 0.45
            // admits players within about 63 degrees of the facing direction.
            if (dir.m_82526_(forward) < 0.45)
            {
                continue;
            }

            active = true;
            break;
        }

        // Updates the state, notifies neighbours and plays a higher-pitched sound on activation
        // and a lower one on deactivation, only when the result differs from the current ACTIVE
        // value.
        if (state.m_61143_(SecurityCameraBlock.ACTIVE) != active)
        {
            level.m_7731_(pos, state.m_61124_(SecurityCameraBlock.ACTIVE, active), 3);
            level.m_46672_(pos, state.m_60734_());
            level.m_5594_(null, pos, active ? SoundEvents.f_12444_ : SoundEvents.f_12443_,
                SoundSource.BLOCKS, 0.45F, active ? 1.35F : 0.95F);
        }
    }
}
