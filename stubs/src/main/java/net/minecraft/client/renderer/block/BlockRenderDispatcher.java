// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.renderer.block;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Frame;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Draws block models; here it records the block and the pose it was drawn with. */
public class BlockRenderDispatcher {
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (Frame.current() != null) {
            Frame.current().blocks.add(new Frame.DrawnBlock(state, new Matrix4f(poseStack.m_85850_().m_252922_())));
        }
    }
}
