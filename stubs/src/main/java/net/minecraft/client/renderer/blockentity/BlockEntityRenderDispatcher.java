// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Frame;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Draws block entities; here it records which one was drawn. */
public class BlockEntityRenderDispatcher {
    public boolean m_112272_(BlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (Frame.current() != null) {
            Frame.current().blockEntities.add(blockEntity);
        }
        return true;
    }
}
