// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
