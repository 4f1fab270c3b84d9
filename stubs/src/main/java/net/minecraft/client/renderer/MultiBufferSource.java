// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import host.Frame;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One builder per render type; ending a batch records its vertices in the current frame. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return builders.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder != null && Frame.current() != null) {
                Frame.current().batches.add(new Frame.Batch(type.toString(), builder.take()));
            }
        }

        public void m_109911_() {
            builders.keySet().forEach(this::m_109912_);
        }
    }
}
