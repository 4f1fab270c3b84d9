// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Frame;
import net.minecraft.network.chat.Component;

/** Draws the HUD into the current frame's record. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        if (Frame.current() != null) {
            Frame.current().texts.add(new Frame.Text(text.getString(), x, y, color));
        }
        return x + font.m_92895_(text.getString());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (Frame.current() != null) {
            Frame.current().fills.add(new Frame.Fill(x1, y1, x2, y2, color));
        }
    }
}
