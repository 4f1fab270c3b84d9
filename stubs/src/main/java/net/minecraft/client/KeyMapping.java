// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A bound key: presses are counted until consumed, and whether it is held is kept. */
public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return down;
    }

    public void click() {
        clickCount++;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
