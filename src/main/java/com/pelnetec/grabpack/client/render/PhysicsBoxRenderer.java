package com.pelnetec.grabpack.client.render;

import com.pelnetec.grabpack.entity.PhysicsBoxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Custom entity renderer for PhysicsBox that applies yaw, pitch and roll rotation
 * before rendering the block.
 */
public class PhysicsBoxRenderer extends EntityRenderer<PhysicsBoxEntity> {

    private final BlockRenderDispatcher blockRenderer;

    public PhysicsBoxRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
        this.f_114477_ = 0.65F;
    }

    @Override
    public void m_7392_(PhysicsBoxEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        
        // Interpolate rotation for smooth rendering
        float boxPitch = entity.f_19860_ + Mth.m_14177_(entity.m_146909_() - entity.f_19860_) * partialTicks;
        // This blends the previous and current values the short way, e.g. previous 10, current 30
        // and partialTicks 0.25 give 15, and previous 170, current -170 give 175.
        float boxYaw = entity.f_19859_ + Mth.m_14177_(entity.m_146908_() - entity.f_19859_) * partialTicks;
        float rollAngle = entity.getRoll(partialTicks);
        
        // Center the block on the entity's x and z (blocks are rendered from corner)
        poseStack.m_85837_(0.0, 0.5, 0.0);
        
        // Apply rotations: yaw -> pitch -> roll
        poseStack.m_252781_(Axis.f_252436_.m_252977_(boxYaw));
        // Rotations do not commute; pitch and roll act in the frame already turned by yaw, so
        // reordering changes the pose.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(boxPitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rollAngle));
        
        // Uncenter
        poseStack.m_85837_(-0.5, -0.5, -0.5);
            
        // Render the block
        blockRenderer.m_110912_(
            entity.getRenderBlock().m_49966_(),
            poseStack,
            buffer,
            packedLight,
            OverlayTexture.f_118083_
        );
        
        // This pairs with the m_85836_ call at the start, so the rotations stay on the box and the
        // base renderer gets the pose as it was on entry.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PhysicsBoxEntity entity) {
        // The box is drawn from block models, so the block atlas is the texture it reports.
        return TextureAtlas.f_118259_;
    }
}
