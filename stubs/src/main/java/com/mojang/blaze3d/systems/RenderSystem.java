// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import host.Frame;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** GL state is not kept here beyond the shader texture, which drawings are recorded with. */
public final class RenderSystem {
    private static ResourceLocation shaderTexture;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTexture = texture;
        if (Frame.current() != null) {
            Frame.current().shaderTextures.add(texture.toString());
        }
    }

    public static ResourceLocation getShaderTexture() {
        return shaderTexture;
    }
}
