// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /** Ice: ice and frosted ice. */
    public static final TagKey<Block> f_13047_ = new TagKey<>("minecraft:ice", Blocks.f_50126_, Blocks.f_50449_);

    private BlockTags() {
    }
}
