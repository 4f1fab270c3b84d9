// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final Map<ResourceLocation, RenderType> TEXTURED = new HashMap<>();
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    /** Translucent entity geometry with the texture. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return TEXTURED.computeIfAbsent(texture, t -> new RenderType("entity_translucent(" + t + ")"));
    }

    @Override
    public String toString() {
        return name;
    }
}
