// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import host.Frame;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** Draws the vertices with the shader texture set last. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (Frame.current() != null) {
            Frame.current().batches.add(new Frame.Batch(String.valueOf(RenderSystem.getShaderTexture()), buffer.vertices()));
        }
    }
}
