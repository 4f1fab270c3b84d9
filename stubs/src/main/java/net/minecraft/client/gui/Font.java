// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client.gui;

/** Every character is 6 pixels wide here. */
public class Font {
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
