// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Where a block goes: into the clicked block if that is replaceable, else beside the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.getHand(), context.m_43722_(), context.hit);
        this.replaceClicked = context.m_43725_().m_8055_(context.m_8083_()).m_60734_().properties().isReplaceable();
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? hit.m_82425_() : hit.m_82425_().m_121945_(hit.m_82434_());
    }

    public boolean canPlace() {
        return m_43725_().m_8055_(m_8083_()).m_60734_().properties().isReplaceable();
    }
}
