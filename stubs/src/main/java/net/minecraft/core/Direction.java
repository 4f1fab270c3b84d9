// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final Vec3i normal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Clockwise seen from above: NORTH, EAST, SOUTH, WEST. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() {
        return m_122427_().m_122424_();
    }

    public int m_122429_() { return normal.x; }
    public int m_122430_() { return normal.y; }
    public int m_122431_() { return normal.z; }
    public Axis m_122434_() { return axis; }
    public Vec3i m_122436_() { return normal; }

    /** SOUTH is 0 and the angle grows clockwise: WEST 90, NORTH 180, EAST 270. */
    public float m_122435_() {
        return switch (this) {
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
    }

    /** The direction closest to the vector; NORTH for a zero vector. */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            double dot = x * d.normal.x + y * d.normal.y + z * d.normal.z;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** The horizontal direction a yaw looks toward (yaw 0 looks SOUTH). */
    public static Direction fromYRot(double yaw) {
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    public enum Axis {
        X, Y, Z;

        public String m_122477_() {
            return name().toLowerCase();
        }
    }
}
