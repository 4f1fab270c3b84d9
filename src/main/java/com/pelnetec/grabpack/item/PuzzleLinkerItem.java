/*
 * Links electricity puzzle blocks in pairs over two uses. The item stack's tag holds the pending
 * start position, and the level's PuzzleLinkData holds group membership. A first use records the
 * clicked block and puts it in its existing group or a newly created one. A second use links the
 * stored start to the clicked block and clears the start. A flagged player use clears both tags
 * instead. ElectricityPuzzleNetwork.recompute runs from each changed position.
 */
package com.pelnetec.grabpack.item;

import com.pelnetec.grabpack.block.AbstractElectricityPuzzleBlock;
import com.pelnetec.grabpack.block.ElectricityPuzzleNetwork;
import com.pelnetec.grabpack.puzzle.PuzzleLinkData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class PuzzleLinkerItem extends Item {
    /**
     * Holds the group id last selected or linked; both first and second uses write it.
     */
    private static final String ACTIVE_GROUP_TAG = "ActiveGroup";
    private static final String FIRST_POS_TAG = "FirstPos";

    public PuzzleLinkerItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns true for every stack, whatever its contents.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Returns SUCCESS before any link work when this flag is set, so the ServerLevel cast
        // below only runs otherwise.
        if (context.m_43725_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.m_8083_();
        BlockState state = context.m_43725_().m_8055_(pos);
        // PASS leaves both stored tags untouched.
        if (!(state.m_60734_() instanceof AbstractElectricityPuzzleBlock)) {
            return InteractionResult.PASS;
        }

        ServerLevel level = (ServerLevel) context.m_43725_();
        PuzzleLinkData links = PuzzleLinkData.get(level);
        ItemStack stack = context.m_43722_();
        CompoundTag tag = stack.m_41784_();

        // Checked before the pending-start test, so this path cancels a half-made link at either
        // stage.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            tag.m_128473_(FIRST_POS_TAG);
            tag.m_128473_(ACTIVE_GROUP_TAG);
            context.m_43723_().m_5661_(Component.m_237113_("Link reset").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // First click remembers the start node; the second click links it to the clicked node
        if (!tag.m_128441_(FIRST_POS_TAG)) {
            tag.m_128356_(FIRST_POS_TAG, pos.m_121878_());
            // A negative result means the node has no group yet, so a new one is created and
            // assigned to it.
            int existingGroup = links.getGroup(pos.m_121878_());
            if (existingGroup < 0) {
                existingGroup = links.createGroup();
                links.setGroup(pos.m_121878_(), existingGroup);
            }
            tag.m_128405_(ACTIVE_GROUP_TAG, existingGroup);
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(Component.m_237113_("Start selected").m_130940_(ChatFormatting.AQUA), true);
            }
            ElectricityPuzzleNetwork.recompute(level, pos);
            return InteractionResult.CONSUME;
        }

        BlockPos firstPos = BlockPos.m_122022_(tag.m_128454_(FIRST_POS_TAG));
        links.linkNodes(firstPos.m_121878_(), pos.m_121878_());
        // Read after linkNodes so the reported and stored group reflects the new link.
        int group = links.getGroup(firstPos.m_121878_());
        tag.m_128473_(FIRST_POS_TAG);
        tag.m_128405_(ACTIVE_GROUP_TAG, group);

        // Recomputes from both positions so the network around each end is refreshed.
        ElectricityPuzzleNetwork.recompute(level, firstPos);
        ElectricityPuzzleNetwork.recompute(level, pos);

        if (context.m_43723_() != null) {
            context.m_43723_().m_5661_(Component.m_237113_("Linked pair (group " + group + ")").m_130940_(ChatFormatting.GREEN), true);
        }
        return InteractionResult.CONSUME;
    }
}
