/*
 * Holds the same north-to-other-facing box math as FacingDecorBlock.rotateShape as a static,
 * package-private function in a class that cannot be instantiated. SOUTH, EAST and WEST each
 * produce one box from six values read off the given shape and scaled by 16. Any other direction,
 * NORTH included, returns the shape unchanged.
 */
package com.pelnetec.grabpack.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

final class FacingShapeHelper {

    private FacingShapeHelper() {}

    /**
     * Mirrors within the block by taking 16 minus a value: a north box at z 0..4 lands at z 12..16
     * for SOUTH, and its x range 2..6 becomes z 2..6 for EAST.
     */
    static VoxelShape rotateNorthShape(VoxelShape northShape, Direction facing) {
        return switch (facing) {
            case SOUTH -> Block.m_49796_(
                    16 - maxX(northShape), minY(northShape), 16 - maxZ(northShape),
                    16 - minX(northShape), maxY(northShape), 16 - minZ(northShape)
            );
            case EAST -> Block.m_49796_(
                    16 - maxZ(northShape), minY(northShape), minX(northShape),
                    16 - minZ(northShape), maxY(northShape), maxX(northShape)
            );
            case WEST -> Block.m_49796_(
                    minZ(northShape), minY(northShape), 16 - maxX(northShape),
                    maxZ(northShape), maxY(northShape), 16 - minX(northShape)
            );
            default -> northShape;
        };
    }

    private static double minX(VoxelShape shape) {
        return shape.m_83215_().f_82288_ * 16;
    }

    private static double minY(VoxelShape shape) {
        return shape.m_83215_().f_82289_ * 16;
    }

    private static double minZ(VoxelShape shape) {
        return shape.m_83215_().f_82290_ * 16;
    }

    private static double maxX(VoxelShape shape) {
        return shape.m_83215_().f_82291_ * 16;
    }

    private static double maxY(VoxelShape shape) {
        return shape.m_83215_().f_82292_ * 16;
    }

    private static double maxZ(VoxelShape shape) {
        return shape.m_83215_().f_82293_ * 16;
    }
}
