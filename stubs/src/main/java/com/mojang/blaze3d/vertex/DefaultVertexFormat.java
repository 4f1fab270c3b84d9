// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position and texture coordinates. */
    public static final VertexFormat f_85817_ = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
