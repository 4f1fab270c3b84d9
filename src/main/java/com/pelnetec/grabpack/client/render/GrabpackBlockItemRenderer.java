/*
 * Draws four mod items by rendering a matching block entity through the client's block entity
 * render dispatcher. getInstance creates one shared renderer on first use from the client's
 * dispatcher and model set. Its constructor builds one block entity per item. m_108829_ then tests
 * the stack's item with m_150930_ and passes the chosen entity to m_112272_, along with the
 * caller's pose stack, buffer and light values.
 */
package com.pelnetec.grabpack.client.render;

import com.pelnetec.grabpack.block.entity.HandScannerBlockEntity;
import com.pelnetec.grabpack.block.entity.ReinforcedDoorBlockEntity;
import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders block entities in item form.
 *
 * Holds pre-created block entity instances and renders them directly
 * through the BlockEntityRenderDispatcher.
 */
public class GrabpackBlockItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Set on the first getInstance call and returned unchanged by every later call.
     */
    private static GrabpackBlockItemRenderer instance;

    /**
     * Kept in addition to passing it to super so m_108829_ can call m_112272_ on it directly.
     */
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;

    /**
     * Built once and never placed in a level, so every draw of the same item reuses one object and
     * shares whatever state it holds.
     */
    private final HandScannerBlockEntity blueScannerEntity;
    private final HandScannerBlockEntity redScannerEntity;
    private final HandScannerBlockEntity omniScannerEntity;
    private final ReinforcedDoorBlockEntity reinforcedDoorEntity;

    private GrabpackBlockItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
        this.blockEntityRenderDispatcher = dispatcher;

        // Each entity takes its state from the matching ModBlocks entry, so those entries must
        // resolve before the first getInstance call.
        this.blueScannerEntity = new HandScannerBlockEntity(BlockPos.f_121853_, ModBlocks.BLUE_HAND_SCANNER.get().m_49966_());
        this.redScannerEntity = new HandScannerBlockEntity(BlockPos.f_121853_, ModBlocks.RED_HAND_SCANNER.get().m_49966_());
        this.omniScannerEntity = new HandScannerBlockEntity(BlockPos.f_121853_, ModBlocks.OMNI_HAND_SCANNER.get().m_49966_());
        this.reinforcedDoorEntity = new ReinforcedDoorBlockEntity(BlockPos.f_121853_, ModBlocks.REINFORCED_DOOR.get().m_49966_());
    }

    public static GrabpackBlockItemRenderer getInstance() {
        if (instance == null) {
            Minecraft mc = Minecraft.m_91087_();
            instance = new GrabpackBlockItemRenderer(
                    mc.m_167982_(),
                    mc.m_167973_()
            );
        }
        return instance;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // A stack matching none of the four items draws nothing.
        if (stack.m_150930_(ModItems.BLUE_HAND_SCANNER.get())) {
            // No transform is added here, so placement and scale come entirely from what the
            // caller already pushed onto the pose stack.
            blockEntityRenderDispatcher.m_112272_(blueScannerEntity, poseStack, buffer, packedLight, packedOverlay);
        } else if (stack.m_150930_(ModItems.RED_HAND_SCANNER.get())) {
            blockEntityRenderDispatcher.m_112272_(redScannerEntity, poseStack, buffer, packedLight, packedOverlay);
        } else if (stack.m_150930_(ModItems.OMNI_HAND_SCANNER.get())) {
            blockEntityRenderDispatcher.m_112272_(omniScannerEntity, poseStack, buffer, packedLight, packedOverlay);
        } else if (stack.m_150930_(ModItems.REINFORCED_DOOR.get())) {
            blockEntityRenderDispatcher.m_112272_(reinforcedDoorEntity, poseStack, buffer, packedLight, packedOverlay);
        }
    }
}
