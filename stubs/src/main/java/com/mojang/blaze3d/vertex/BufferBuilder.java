// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import host.Frame;

/** Collects the vertices written to it: position and colour. */
public class BufferBuilder implements VertexConsumer {
    private List<Frame.Vertex> vertices = new ArrayList<>();
    private double x;
    private double y;
    private double z;
    private float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = new ArrayList<>();
    }

    public RenderedBuffer m_231175_() {
        RenderedBuffer buffer = new RenderedBuffer(vertices);
        vertices = new ArrayList<>();
        return buffer;
    }

    /** The vertices since the last take, which empties the builder. */
    public List<Frame.Vertex> take() {
        return m_231175_().vertices();
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        this.color = new float[]{r, g, b, a};
        return this;
    }

    /**
     * UV, overlay, light and normal are dropped in this stub, unlike Minecraft's BufferBuilder,
     * which writes them into each vertex; only position and colour are recorded.
     */
    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Frame.Vertex((float) x, (float) y, (float) z, color[0], color[1], color[2], color[3]));
        color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    }

    public record RenderedBuffer(List<Frame.Vertex> vertices) {
    }
}
