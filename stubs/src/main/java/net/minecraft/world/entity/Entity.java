// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    protected Level level;
    private final int id;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    private boolean onGround;
    public float f_19867_;
    public float f_19787_;
    public float f_19789_;
    public int f_19797_;
    public final RandomSource f_19796_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19850_;
    private EntityDimensions dimensions;
    private AABB bb;
    private boolean removed;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private int ticksFrozen;
    private CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = nextId++;
        // Seeded from the id, so runs repeat the same random numbers; Minecraft gives each entity
        // an unseeded source.
        this.f_19796_ = RandomSource.create(id);
        this.dimensions = type.getDimensions();
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    public EntityType<?> getType() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public CompoundTag getPersistentData() { return persistentData; }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    // ---- position, rotation, motion

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /**
     * Derived from the height alone, whatever the pose; Minecraft sets eye height per pose, and
     * players override it to 1.62 when standing.
     */
    public float m_20192_() { return dimensions.height * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }

    public Vec3 m_20299_(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick + m_20192_(), zo + (z - zo) * partialTick);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = dimensions.width / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + dimensions.height, z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public AABB m_20191_() { return bb; }
    public float m_20206_() { return dimensions.height; }

    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    public void m_6210_() {
        this.dimensions = m_6972_(Pose.STANDING);
        m_6034_(x, y, z);
    }

    /** Told of a synched value that changed; client and server share the entity here, so unused. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** The unit vector the entity looks along. */
    public Vec3 m_20252_(float partialTick) {
        // Uses the current angles and ignores partialTick, where Minecraft blends from the
        // previous tick's angles.
        return viewVector(xRot, yRot);
    }

    public Vec3 m_20289_(float partialTick) {
        return viewVector(xRot - 90.0F, yRot);
    }

    private static Vec3 viewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * Moves by the motion as far as block collision shapes allow: y first, then the larger of x
     * and z. A blocked axis loses its motion.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        // Meets only block boxes and never steps up a ledge, unlike Minecraft, which also collides
        // with entities and the world border and steps up low obstacles.
        AABB box = bb;
        List<AABB> obstacles = level.getBlockCollisions(this, box.m_82369_(motion));
        double dy = motion.f_82480_;
        for (AABB o : obstacles) {
            dy = clip(o, box, dy, 1);
        }
        box = box.move(0.0, dy, 0.0);
        double dx = motion.f_82479_;
        double dz = motion.f_82481_;
        if (Math.abs(dx) >= Math.abs(dz)) {
            for (AABB o : obstacles) {
                dx = clip(o, box, dx, 0);
            }
            box = box.move(dx, 0.0, 0.0);
            for (AABB o : obstacles) {
                dz = clip(o, box, dz, 2);
            }
        } else {
            for (AABB o : obstacles) {
                dz = clip(o, box, dz, 2);
            }
            box = box.move(0.0, 0.0, dz);
            for (AABB o : obstacles) {
                dx = clip(o, box, dx, 0);
            }
        }
        boolean blockedX = Math.abs(dx - motion.f_82479_) > 1.0E-5;
        boolean blockedZ = Math.abs(dz - motion.f_82481_) > 1.0E-5;
        this.f_19862_ = blockedX || blockedZ;
        this.f_19863_ = dy != motion.f_82480_;
        this.onGround = f_19863_ && motion.f_82480_ < 0.0;
        this.f_19789_ = onGround ? 0.0F : f_19789_ - (float) Math.min(0.0, dy);
        m_6034_(x + dx, y + dy, z + dz);
        this.f_19787_ += (float) (Math.sqrt(dx * dx + dz * dz) * 0.6);
        deltaMovement = new Vec3(blockedX ? 0.0 : deltaMovement.f_82479_, f_19863_ ? 0.0 : deltaMovement.f_82480_,
                blockedZ ? 0.0 : deltaMovement.f_82481_);
    }

    private static double clip(AABB o, AABB b, double d, int axis) {
        double[] olo = {o.f_82288_, o.f_82289_, o.f_82290_};
        double[] ohi = {o.f_82291_, o.f_82292_, o.f_82293_};
        double[] blo = {b.f_82288_, b.f_82289_, b.f_82290_};
        double[] bhi = {b.f_82291_, b.f_82292_, b.f_82293_};
        for (int i = 0; i < 3; i++) {
            if (i != axis && (ohi[i] <= blo[i] + 1.0E-7 || olo[i] >= bhi[i] - 1.0E-7)) {
                return d;
            }
        }
        if (d > 0.0 && bhi[axis] <= olo[axis] + 1.0E-7) {
            return Math.min(d, olo[axis] - bhi[axis]);
        }
        if (d < 0.0 && blo[axis] >= ohi[axis] - 1.0E-7) {
            return Math.max(d, ohi[axis] - blo[axis]);
        }
        return d;
    }

    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    // ---- ticking and life

    public void m_8119_() {
        this.f_19867_ = f_19787_;
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19797_++;
        // Burning only counts down here; Minecraft also hurts the entity each second and puts the
        // fire out in water.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (ticksFrozen > 0) {
            ticksFrozen = Math.max(0, ticksFrozen - 2);
        }
    }

    public void m_146870_() { this.removed = true; }
    public boolean isRemoved() { return removed; }
    public boolean m_6084_() { return !removed; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_5833_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6144_() { return shiftKeyDown; }
    /**
     * Follows the shift key, where Minecraft checks for the crouching pose.
     */
    public boolean m_6047_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean m_20142_() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean m_6060_() { return remainingFireTicks > 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Always plays in PLAYERS and ignores silence, where Minecraft uses the entity's own sound
        // source and skips silent entities.
        level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    // ---- saving, as on leaving and re-joining a world

    public CompoundTag saveWithId() {
        // Keys are this stub's own, such as X and UUIDMost; Minecraft saves Pos, Motion and
        // Rotation lists and a UUID int array, so these tags do not match game saves.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("VerticalCollision", f_19863_);
        tag.m_128356_("UUIDMost", uuid.getMostSignificantBits());
        tag.m_128356_("UUIDLeast", uuid.getLeastSignificantBits());
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128365_("ForgeData", persistentData.copy());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        onGround = tag.m_128471_("OnGround");
        f_19863_ = tag.m_128471_("VerticalCollision");
        uuid = new UUID(tag.m_128454_("UUIDMost"), tag.m_128454_("UUIDLeast"));
        remainingFireTicks = tag.m_128451_("Fire");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        noGravity = tag.m_128471_("NoGravity");
        persistentData = tag.m_128469_("ForgeData").copy();
        m_7378_(tag);
        m_6034_(x, y, z);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + m_20182_();
    }
}
