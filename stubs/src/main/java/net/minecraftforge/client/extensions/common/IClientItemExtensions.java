// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** The renderer that draws the item, where it has its own. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
