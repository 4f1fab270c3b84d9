/*
 * Simulates a free-moving box whose behaviour is tuned by a Variant. Each update applies gravity
 * and a speed cap, moves, and measures the real displacement. It then adds landing bounce, wall
 * rebound, drag and tumbling spin, and settles the box toward right-angle poses on the ground.
 * Angular velocities are plain fields, while roll and the variant id sit in synched data. Every
 * variant lookup decodes that id again, and changing it refreshes the size. clipRotatedBox tests a
 * segment against the box turned by its yaw, pitch and roll.
 */
package com.pelnetec.grabpack.entity;

import com.pelnetec.grabpack.registry.ModBlocks;
import com.pelnetec.grabpack.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkHooks;

public class PhysicsBoxEntity extends Entity {
   /**
    * Roll has no built-in field, so it is synched here; getRoll reads this value, not the roll
    * field.
    */
   private static final EntityDataAccessor<Float> ROLL_DEGREES = SynchedEntityData.m_135353_(PhysicsBoxEntity.class, EntityDataSerializers.f_135029_);
   /**
    * Holds Variant.id, and getVariant decodes it on every call, so this entry is the only record
    * of the variant.
    */
   private static final EntityDataAccessor<Integer> VARIANT_ID = SynchedEntityData.m_135353_(PhysicsBoxEntity.class, EntityDataSerializers.f_135028_);
   /**
    * Subtracted from vertical velocity once per update, before the speed cap.
    */
   private static final double GRAVITY = 0.078D;
   private static final double TERMINAL_VELOCITY = -2.2D;
   private static final double AIR_DRAG = 0.997D;
   private static final double GROUND_DRAG = 0.965D;
   /**
    * Caps the length of the full velocity vector; MAX_GROUND_SPEED below caps only the horizontal
    * part while grounded.
    */
   private static final double MAX_SPEED = 1.45D;
   private static final double MAX_GROUND_SPEED = 0.52D;
   private static final float ANGULAR_DAMPING_AIR = 0.985F;
   private static final float ANGULAR_DAMPING_GROUND = 0.9F;
   private static final float BOUNCE_FACTOR = 0.07F;
   private static final float SPIN_FROM_IMPACT = 1.45F;
   private static final float SLEEP_LINEAR_SQR = 1.6E-4F;
   private static final float SLEEP_ANGULAR = 0.03F;
   private static final float GROUNDED_ANGULAR_CLAMP = 2.2F;
   private static final float AIRBORNE_ANGULAR_CLAMP = 6.5F;
   private static final double IMPACT_TORQUE_THRESHOLD = 0.08D;
   private static final double COLLISION_EPSILON = 1.0E-4D;
   /**
    * Read once when the class is initialized, so a change later is not seen.
    */
   private static final boolean VS_LOADED = ModList.get().isLoaded("valkyrienskies");
   /**
    * Degrees per update added to pitch, yaw and roll; clamped and damped each update, and raised
    * by impacts, tumbling and addAngularImpulse.
    */
   private float angularVelPitch;
   private float angularVelYaw;
   private float angularVelRoll;
   /**
    * Every change to roll is mirrored into ROLL_DEGREES; prevRoll keeps the value from the start
    * of the update for interpolation.
    */
   private float roll;
   public float prevRoll;
   /**
    * Set at the end of each update and compared with the new grounded state to detect leaving the
    * ground.
    */
   private boolean wasGroundedLastTick;

   public PhysicsBoxEntity(EntityType<? extends PhysicsBoxEntity> type, Level level) {
      super(type, level);
      this.f_19850_ = true;
      // Each axis gets its own random starting spin: a draw offset by 0.5, then scaled by 1.1.
      this.angularVelPitch = (level.f_46441_.m_188501_() - 0.5F) * 1.1F;
      this.angularVelYaw = (level.f_46441_.m_188501_() - 0.5F) * 1.1F;
      this.angularVelRoll = (level.f_46441_.m_188501_() - 0.5F) * 1.1F;
      this.wasGroundedLastTick = false;
   }

   /**
    * Defaults give roll 0 and the BOX id; a variant picked later must go through setVariant so the
    * size follows.
    */
   protected void m_8097_() {
      this.f_19804_.m_135372_(ROLL_DEGREES, 0.0F);
      this.f_19804_.m_135372_(VARIANT_ID, PhysicsBoxEntity.Variant.BOX.id);
   }

   protected void m_7378_(CompoundTag tag) {
      this.roll = tag.m_128457_("roll");
      // prevRoll is matched to the loaded roll so the first interpolation does not blend in from
      // zero.
      this.prevRoll = this.roll;
      this.f_19804_.m_135381_(ROLL_DEGREES, this.roll);
      this.angularVelPitch = tag.m_128457_("angPitch");
      this.angularVelYaw = tag.m_128457_("angYaw");
      this.angularVelRoll = tag.m_128457_("angRoll");
      this.wasGroundedLastTick = tag.m_128471_("wasGrounded");
      // Goes through setVariant rather than writing the id, so the size is refreshed; an id that
      // matches no variant becomes BOX.
      this.setVariant(PhysicsBoxEntity.Variant.fromId(tag.m_128451_("variant")));
   }

   /**
    * Writes the same keys the loader reads; changing a key name here needs the same change there.
    */
   protected void m_7380_(CompoundTag tag) {
      tag.m_128350_("roll", this.roll);
      tag.m_128350_("angPitch", this.angularVelPitch);
      tag.m_128350_("angYaw", this.angularVelYaw);
      tag.m_128350_("angRoll", this.angularVelRoll);
      tag.m_128379_("wasGrounded", this.wasGroundedLastTick);
      tag.m_128405_("variant", this.getVariant().id);
   }

   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      // When m_20068_ is true, none of the physics below runs, and nothing is carried over to the
      // next update.
      if (this.m_20068_()) {
         return;
      }

      // Captured before anything changes: velocity for the impulse spin at the end, position to
      // measure the real move, grounded state to detect landing.
      Vec3 preTickVelocity = this.m_20184_();
      Vec3 preMovePosition = this.m_20182_();
      boolean wasOnGround = this.isGrounded();

      // Start-of-update angles are stored before spin is applied, so interpolation blends from
      // them.
      this.prevRoll = this.roll;
      this.f_19860_ = this.m_146909_();
      this.f_19859_ = this.m_146908_();

      double vx = this.m_20184_().f_82479_;
      // Vertical speed bottoms out at -2.2; for example -2.15 - 0.078 = -2.228, which becomes
      // -2.2.
      double vy = Math.max(TERMINAL_VELOCITY, this.m_20184_().f_82480_ - GRAVITY);
      double vz = this.m_20184_().f_82481_;
      double speedSqr = vx * vx + vy * vy + vz * vz;
      double maxSqr = MAX_SPEED * MAX_SPEED;
      // Scales all three axes so direction is kept; (2, 0, 0) gives scale 0.725 and becomes (1.45,
      // 0, 0).
      if (speedSqr > maxSqr) {
         double scale = MAX_SPEED / Math.sqrt(speedSqr);
         vx *= scale;
         vy *= scale;
         vz *= scale;
      }
      this.m_20334_(vx, vy, vz);

      Vec3 attemptedMotion = this.m_20184_();
      this.m_6478_(MoverType.SELF, attemptedMotion);
      // Velocity becomes the real displacement, so blocked axes read near zero; attemptedMotion
      // keeps the intended motion for bounce and wall checks.
      Vec3 actualMotion = this.m_20182_().m_82546_(preMovePosition);
      this.m_20256_(actualMotion);

      if (this.wasGroundedLastTick && !this.isGrounded()) {
         float leaveGroundSpin = 1.8F * this.getVariant().impactSpinScale;
         this.angularVelPitch += (this.f_19796_.m_188501_() - 0.5F) * leaveGroundSpin;
         this.angularVelRoll += (this.f_19796_.m_188501_() - 0.5F) * leaveGroundSpin;
         this.angularVelYaw += (this.f_19796_.m_188501_() - 0.5F) * (leaveGroundSpin * 0.55F);
      }

      // A bounce happens only if the fall was faster than 0.12. BOX falling at 0.5 gets upward 0.5
      // × 0.07 = 0.035 and horizontal speed × 0.16. The upward speed makes isGrounded false for
      // the rest of this update.
      if (!wasOnGround && this.isGrounded()) {
         Vec3 post = this.m_20184_();
         if (Math.abs(attemptedMotion.f_82480_) > 0.12D) {
            double bouncedY = Math.abs(attemptedMotion.f_82480_) * this.getVariant().restitution;
            this.m_20334_(post.f_82479_ * this.getVariant().surfaceFriction, bouncedY, post.f_82481_ * this.getVariant().surfaceFriction);
         }
         // Impact spin is capped at 1.1; BOX falling at 0.5 gives 0.5 × 1.45 × 1.15 ≈ 0.834.
         float impactSpin = (float) Math.min(1.1D, Math.abs(attemptedMotion.f_82480_) * SPIN_FROM_IMPACT * this.getVariant().impactSpinScale);
         this.angularVelPitch += (this.f_19796_.m_188501_() - 0.5F) * impactSpin;
         this.angularVelRoll += (this.f_19796_.m_188501_() - 0.5F) * impactSpin;
         this.angularVelYaw += (this.f_19796_.m_188501_() - 0.5F) * (impactSpin * 0.45F);
      }

      if (this.f_19862_) {
         this.applyHorizontalCollisionResponse(attemptedMotion, actualMotion);
      }

      // Horizontal drag is divided by linearDragScale; for a grounded HEAVY_CRATE that is 0.965 /
      // 1.15 ≈ 0.839 per update, with vertical × 0.82.
      double drag = this.isGrounded() ? GROUND_DRAG : AIR_DRAG;
      double verticalDrag = this.isGrounded() ? 0.82D : 0.998D;
      if (VS_LOADED && !this.isGrounded()) {
         drag = Math.max(drag, 0.997D);
         verticalDrag = Math.max(verticalDrag, 0.998D);
      }
      this.m_20256_(this.m_20184_().m_82542_(drag / this.getVariant().linearDragScale, verticalDrag, drag / this.getVariant().linearDragScale));

      // Rotation uses the angular velocity before this update's clamp and damping, so a fresh
      // impulse acts in full once.
      this.m_146926_(wrapAngle(this.m_146909_() + this.angularVelPitch));
      this.m_146922_(wrapAngle(this.m_146908_() + this.angularVelYaw));
      this.roll = wrapAngle(this.roll + this.angularVelRoll);
      this.f_19804_.m_135381_(ROLL_DEGREES, this.roll);

      // Clamping runs before damping; grounded CRATE spin is held within ±2.2, then multiplied by
      // 0.9 × 0.94 = 0.846.
      float angularClamp = this.isGrounded() ? GROUNDED_ANGULAR_CLAMP : AIRBORNE_ANGULAR_CLAMP;
      this.angularVelPitch = clamp(this.angularVelPitch, -angularClamp, angularClamp);
      this.angularVelYaw = clamp(this.angularVelYaw, -angularClamp, angularClamp);
      this.angularVelRoll = clamp(this.angularVelRoll, -angularClamp, angularClamp);

      float angularDamping = this.isGrounded() ? ANGULAR_DAMPING_GROUND : ANGULAR_DAMPING_AIR;
      angularDamping *= this.getVariant().angularDampingScale;
      this.angularVelPitch *= angularDamping;
      this.angularVelYaw *= angularDamping;
      this.angularVelRoll *= angularDamping;

      // Airborne tumbling grows with speed; BOX falling straight down at 1.0 gains 0.02 × 1.15 =
      // 0.023 pitch per update.
      if (!this.isGrounded()) {
         Vec3 v = this.m_20184_();
         float horizontalSpeed = (float) v.m_165924_();
         float fallSpeed = (float) Math.max(0.0D, -v.f_82480_);
         float tumbleScale = this.getVariant().impactSpinScale;
         float lateralSpeed = (float) (Math.abs(v.f_82479_) + Math.abs(v.f_82481_));
         this.angularVelPitch += (horizontalSpeed * 0.024F + fallSpeed * 0.020F) * tumbleScale;
         this.angularVelRoll += (horizontalSpeed * 0.022F + fallSpeed * 0.018F) * tumbleScale;
         this.angularVelYaw += (lateralSpeed * 0.010F + fallSpeed * 0.006F) * tumbleScale;
      }

      if (this.isGrounded()) {
         Vec3 v = this.m_20184_();
         double horizontal = v.m_165924_();
         // Horizontal speed of 1.04 gives s = 0.5, halving x and z; vertical speed is left alone.
         if (horizontal > MAX_GROUND_SPEED) {
            double s = MAX_GROUND_SPEED / horizontal;
            this.m_20334_(v.f_82479_ * s, v.f_82480_, v.f_82481_ * s);
            v = this.m_20184_();
         }
         applyGroundStabilization(v);
      }

      // The change covers the whole update, including gravity, bounce, wall response and drag. An
      // airborne box therefore always passes the condition below.
      Vec3 velocityDelta = this.m_20184_().m_82546_(preTickVelocity);
      double accelMag = velocityDelta.m_82553_();
      if (!this.isGrounded() || accelMag > IMPACT_TORQUE_THRESHOLD || this.f_19862_ || (!wasOnGround && this.isGrounded())) {
         // Pitch follows the z change and roll the negated x change; a change of size 0.5 gives
         // min(1.8, 1.2) × 1.15 = 1.38 for BOX.
         float impulseScale = (float) Math.min(1.8D, accelMag * 2.4D) * this.getVariant().impactSpinScale;
         this.angularVelPitch += (float) (velocityDelta.f_82481_ * 4.4D) * impulseScale;
         this.angularVelRoll += (float) (-velocityDelta.f_82479_ * 4.4D) * impulseScale;
         this.angularVelYaw += (float) ((Math.abs(velocityDelta.f_82479_) + Math.abs(velocityDelta.f_82481_)) * 1.1D) * impulseScale;
      }

      this.wasGroundedLastTick = this.isGrounded();
   }

   @Override
   public boolean m_6094_() {
      return true;
   }

   @Override
   public boolean m_5829_() {
      return true;
   }

   @Override
   public boolean m_6087_() {
      return true;
   }

   /**
    * This blends from prevRoll to the synched roll, not to the field. The wrapped difference is
    * used, so the blend takes the short way across ±180.
    */
   public float getRoll(float partialTick) {
      // With prevRoll 170 and synched roll -170, the wrapped difference is 20, so partialTick 0.5
      // gives 180.
      return this.prevRoll + (wrapAngle(this.f_19804_.m_135370_(ROLL_DEGREES) - this.prevRoll) * partialTick);
   }

   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      // Below 4.0, or when f_46443_ is set, the call goes to the superclass; otherwise the
      // variant's item goes to m_19983_ and m_146870_ is called.
      if (!this.m_9236_().f_46443_ && amount >= 4.0F) {
         this.m_19983_(this.createDropStack());
         this.m_146870_();
         return true;
      }
      return super.m_6469_(source, amount);
   }

   @Override
   public EntityDimensions m_6972_(Pose pose) {
      // Only width and height reach the dimensions; depth is used only by getHalfExtents for
      // clipping.
      Variant variant = this.getVariant();
      return EntityDimensions.m_20398_(variant.width, variant.height);
   }

   /**
    * The id is written first, so the size refresh reads the new variant.
    */
   public void setVariant(Variant variant) {
      this.f_19804_.m_135381_(VARIANT_ID, variant.id);
      this.m_6210_();
   }

   /**
    * A client learns the variant through synched data, after its entity was made at the type's
    * size, so the size is refreshed there too.
    */
   @Override
   public void m_7350_(EntityDataAccessor<?> key) {
      super.m_7350_(key);
      if (VARIANT_ID.equals(key)) {
         this.m_6210_();
      }
   }

   public Variant getVariant() {
      return PhysicsBoxEntity.Variant.fromId(this.f_19804_.m_135370_(VARIANT_ID));
   }

   public float getPullAccelScale() {
      return this.getVariant().pullAccelScale;
   }

   public float getPullMaxScale() {
      return this.getVariant().pullMaxScale;
   }

   public float getLaunchPowerScale() {
      return this.getVariant().launchPowerScale;
   }

   /**
    * The item supplier is resolved at call time, and the stack holds one item.
    */
   public ItemStack createDropStack() {
      return new ItemStack(this.getVariant().itemSupplier.get());
   }

   private boolean isGrounded() {
      // Requires f_19863_ and no upward velocity, so a box that has just bounced counts as
      // airborne.
      return this.f_19863_ && this.m_20184_().f_82480_ <= 0.0D;
   }

   public Block getRenderBlock() {
      return this.getVariant().renderBlock;
   }

   /**
    * Impulses are scaled by impactSpinScale × inverseInertiaScale: 1.15 for BOX and 0.78 × 1.38 ≈
    * 1.08 for HEAVY_CRATE.
    */
   public void addAngularImpulse(float pitch, float yaw, float rollImpulse) {
      float inverseInertiaScale = this.getVariant().inverseInertiaScale;
      this.angularVelPitch += pitch * this.getVariant().impactSpinScale * inverseInertiaScale;
      this.angularVelYaw += yaw * this.getVariant().impactSpinScale * inverseInertiaScale;
      this.angularVelRoll += rollImpulse * this.getVariant().impactSpinScale * inverseInertiaScale;
   }

   public void refreshCollisionBounds() {
      this.m_6210_();
   }

   /**
    * Returns the first point where the segment enters the box, or null if it misses. A start
    * inside gives the start, as tMin stays 0. The direction is turned as a vector, without
    * subtracting the center.
    */
   public Vec3 clipRotatedBox(Vec3 start, Vec3 end) {
      Vec3 center = this.getBoxCenter();
      Vec3 localStart = this.rotateWorldToLocal(start.m_82546_(center));
      Vec3 localDir = this.rotateWorldToLocal(end.m_82546_(start));
      Vec3 half = this.getHalfExtents();

      double tMin = 0.0D;
      double tMax = 1.0D;
      double[] s = new double[]{localStart.f_82479_, localStart.f_82480_, localStart.f_82481_};
      double[] d = new double[]{localDir.f_82479_, localDir.f_82480_, localDir.f_82481_};
      double[] min = new double[]{-half.f_82479_, -half.f_82480_, -half.f_82481_};
      double[] max = new double[]{half.f_82479_, half.f_82480_, half.f_82481_};

      for (int i = 0; i < 3; i++) {
         // A segment parallel to this axis hits only if its start already lies between the two
         // faces.
         if (Math.abs(d[i]) < 1.0E-7D) {
            if (s[i] < min[i] || s[i] > max[i]) {
               return null;
            }
            continue;
         }

         // Local start (-2, 0, 0), direction (4, 0, 0) and half-width 0.49 give t1 = 0.3775 and t2
         // = 0.6225.
         double inv = 1.0D / d[i];
         double t1 = (min[i] - s[i]) * inv;
         double t2 = (max[i] - s[i]) * inv;
         if (t1 > t2) {
            double swap = t1;
            t1 = t2;
            t2 = swap;
         }
         tMin = Math.max(tMin, t1);
         tMax = Math.min(tMax, t2);
         // The entry and exit ranges no longer overlap, so this axis rules out a hit.
         if (tMax < tMin) {
            return null;
         }
      }

      // Interpolates along the world segment, so the hit comes back in world coordinates.
      return start.m_82549_(end.m_82546_(start).m_82490_(Math.max(0.0D, tMin)));
   }

   /**
    * An axis counts as blocked when the real move differs from the intended one by more than
    * 1.0E-4. Vertical velocity is kept as it is.
    */
   private void applyHorizontalCollisionResponse(Vec3 attemptedMotion, Vec3 actualMotion) {
      Variant variant = this.getVariant();
      double newX = actualMotion.f_82479_;
      double newY = this.m_20184_().f_82480_;
      double newZ = actualMotion.f_82481_;

      boolean blockedX = Math.abs(attemptedMotion.f_82479_ - actualMotion.f_82479_) > COLLISION_EPSILON;
      boolean blockedZ = Math.abs(attemptedMotion.f_82481_ - actualMotion.f_82481_) > COLLISION_EPSILON;

      if (blockedX) {
         // BOX moving at 0.4 in x rebounds at -0.04 and gains 0.4 × 1.15 × 4 = 1.84 roll, with the
         // sign of the x motion.
         newX = -attemptedMotion.f_82479_ * variant.wallBounce;
         newZ *= variant.surfaceFriction;
         float spin = (float) Math.abs(attemptedMotion.f_82479_) * variant.impactSpinScale * 4.0F * variant.inverseInertiaScale;
         this.angularVelRoll += Math.signum((float) attemptedMotion.f_82479_) * spin;
         this.angularVelYaw += (this.f_19796_.m_188501_() - 0.5F) * spin * 0.35F;
      }

      if (blockedZ) {
         newZ = -attemptedMotion.f_82481_ * variant.wallBounce;
         // When both axes are blocked, x is reflected first and then scaled by friction here, so
         // the order changes the result.
         newX *= variant.surfaceFriction;
         float spin = (float) Math.abs(attemptedMotion.f_82481_) * variant.impactSpinScale * 4.0F * variant.inverseInertiaScale;
         this.angularVelPitch -= Math.signum((float) attemptedMotion.f_82481_) * spin;
         this.angularVelYaw += (this.f_19796_.m_188501_() - 0.5F) * spin * 0.35F;
      }

      this.m_20334_(newX, newY, newZ);
   }

   private void applyGroundStabilization(Vec3 groundedVelocity) {
      double horizontalSqr = groundedVelocity.m_165925_();
      // A horizontal squared speed under 0.012 settles spin faster (0.55) than motion above it
      // (0.78); yaw is also multiplied by 0.92.
      float settleFactor = horizontalSqr < 0.012D ? 0.55F : 0.78F;

      this.angularVelPitch *= settleFactor;
      this.angularVelYaw *= settleFactor * 0.92F;
      this.angularVelRoll *= settleFactor;

      // When nearly still, pitch and roll are pushed toward the nearest multiple of 90, capped at
      // 0.12 per update; pitch 30 gives -0.3, clamped to -0.12.
      if (horizontalSqr < 0.0035D && Math.abs(groundedVelocity.f_82480_) < 0.03D) {
         float targetPitch = nearestStableAngle(this.m_146909_());
         float targetRoll = nearestStableAngle(this.roll);
         this.angularVelPitch += clamp((targetPitch - this.m_146909_()) * 0.010F, -0.12F, 0.12F);
         this.angularVelRoll += clamp((targetRoll - this.roll) * 0.010F, -0.12F, 0.12F);

         // Once spin is small, the angles snap toward the target by at most 6 degrees per update,
         // with roll re-synched.
         if (Math.abs(this.angularVelPitch) < 0.03F && Math.abs(this.angularVelRoll) < 0.03F) {
            this.m_146926_(approachAngle(this.m_146909_(), targetPitch, 6.0F));
            this.roll = approachAngle(this.roll, targetRoll, 6.0F);
            this.f_19804_.m_135381_(ROLL_DEGREES, this.roll);
         }
      }

      // Horizontal speed is multiplied by 0.45 and vertical set to 0; below a squared speed of
      // 1.0E-5 all motion stops and spin drops to 40%.
      if (horizontalSqr < SLEEP_LINEAR_SQR && Math.abs(groundedVelocity.f_82480_) < 0.02D) {
         this.m_20256_(groundedVelocity.m_82542_(0.45D, 0.0D, 0.45D));
         Vec3 slowed = this.m_20184_();
         if (slowed.m_165925_() < 1.0E-5D) {
            this.m_20334_(0.0D, 0.0D, 0.0D);
            this.angularVelPitch *= 0.4F;
            this.angularVelYaw *= 0.4F;
            this.angularVelRoll *= 0.4F;
         }
      }
   }

   private Vec3 getBoxCenter() {
      Variant variant = this.getVariant();
      // The center is half the height above the entity position, so rotation turns the box about
      // its middle.
      return new Vec3(this.m_20185_(), this.m_20186_() + variant.height * 0.5D, this.m_20189_());
   }

   private Vec3 getHalfExtents() {
      Variant variant = this.getVariant();
      return new Vec3(variant.width * 0.5D, variant.height * 0.5D, variant.depth * 0.5D);
   }

   /**
    * Uses the same current yaw, pitch and roll as rotateWorldToLocal, whose turns it reverses.
    */
   private Vec3 rotateLocalToWorld(Vec3 local) {
      return rotateYawPitchRoll(local, this.m_146908_(), this.m_146909_(), this.roll);
   }

   private Vec3 rotateWorldToLocal(Vec3 world) {
      return rotateInverseYawPitchRoll(world, this.m_146908_(), this.m_146909_(), this.roll);
   }

   /**
    * Turns as the renderer poses the box: yaw outermost, so a point is turned by roll, then pitch,
    * then yaw.
    */
   private static Vec3 rotateYawPitchRoll(Vec3 vec, float yawDeg, float pitchDeg, float rollDeg) {
      Vec3 rotated = rotateZ(vec, Math.toRadians(rollDeg));
      rotated = rotateX(rotated, Math.toRadians(pitchDeg));
      return rotateY(rotated, Math.toRadians(yawDeg));
   }

   /**
    * This undoes rotateYawPitchRoll by applying the negated angles in reverse order: yaw, then
    * pitch, then roll.
    */
   private static Vec3 rotateInverseYawPitchRoll(Vec3 vec, float yawDeg, float pitchDeg, float rollDeg) {
      Vec3 rotated = rotateY(vec, -Math.toRadians(yawDeg));
      rotated = rotateX(rotated, -Math.toRadians(pitchDeg));
      return rotateZ(rotated, -Math.toRadians(rollDeg));
   }

   private static Vec3 rotateX(Vec3 vec, double angle) {
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      double y = vec.f_82480_ * cos - vec.f_82481_ * sin;
      double z = vec.f_82480_ * sin + vec.f_82481_ * cos;
      return new Vec3(vec.f_82479_, y, z);
   }

   /**
    * Turning (1, 0, 0) by 90 degrees gives (0, 0, -1).
    */
   private static Vec3 rotateY(Vec3 vec, double angle) {
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      double x = vec.f_82479_ * cos + vec.f_82481_ * sin;
      double z = -vec.f_82479_ * sin + vec.f_82481_ * cos;
      return new Vec3(x, vec.f_82480_, z);
   }

   private static Vec3 rotateZ(Vec3 vec, double angle) {
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      double x = vec.f_82479_ * cos - vec.f_82480_ * sin;
      double y = vec.f_82479_ * sin + vec.f_82480_ * cos;
      return new Vec3(x, y, vec.f_82481_);
   }

   /**
    * The result lies in [-180, 180], and several turns unwind: 540 gives 180, -190 gives 170.
    */
   private static float wrapAngle(float angle) {
      while (angle > 180.0F) {
         angle -= 360.0F;
      }
      while (angle < -180.0F) {
         angle += 360.0F;
      }
      return angle;
   }

   /**
    * 134 snaps to 90 and 135 to 180; -135 snaps to -90 because Math.round rounds half upward.
    */
   private static float nearestStableAngle(float angle) {
      float wrapped = wrapAngle(angle);
      float snapped = Math.round(wrapped / 90.0F) * 90.0F;
      return wrapAngle(snapped);
   }

   /**
    * Moves the shorter way round: current 170, target -170 gives a delta of 20, capped to 6, so
    * 176.
    */
   private static float approachAngle(float current, float target, float maxStep) {
      float delta = wrapAngle(target - current);
      if (delta > maxStep) {
         delta = maxStep;
      } else if (delta < -maxStep) {
         delta = -maxStep;
      }
      return wrapAngle(current + delta);
   }

   private static float clamp(float value, float min, float max) {
      return Math.max(min, Math.min(max, value));
   }

   /**
    * Each constant gives its values in constructor order. The id must be unique, because it is
    * saved in tags, synched, and matched by fromId.
    */
   public static enum Variant {
      BOX(0, Blocks.f_50075_, ModItems.PHYSICS_BOX_ITEM, 0.98F, 0.98F, 0.98F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.15F, 0.07F, 0.10F, 0.16F, 1.0F),
      CRATE(1, Blocks.f_50705_, ModItems.PHYSICS_CRATE_ITEM, 0.98F, 0.98F, 0.98F, 0.78F, 0.80F, 0.84F, 0.94F, 1.05F, 1.00F, 0.04F, 0.06F, 0.28F, 1.18F),
      HEAVY_CRATE(2, Blocks.f_50618_, ModItems.HEAVY_PHYSICS_CRATE_ITEM, 0.98F, 0.98F, 0.98F, 0.58F, 0.64F, 0.70F, 0.88F, 1.15F, 0.78F, 0.02F, 0.03F, 0.38F, 1.38F),
      /**
       * The block's get() runs once when the enum is first initialized; items stay Suppliers and
       * are resolved in createDropStack.
       */
      SMALL_BATTERY(3, ModBlocks.SMALL_BATTERY_BLOCK.get(), ModItems.SMALL_BATTERY, 0.26F, 0.72F, 0.26F, 0.92F, 0.94F, 1.10F, 0.95F, 1.02F, 1.08F, 0.03F, 0.05F, 0.22F, 1.12F),
      LARGE_BATTERY(4, ModBlocks.LARGE_BATTERY_BLOCK.get(), ModItems.LARGE_BATTERY, 0.34F, 1.02F, 0.34F, 0.74F, 0.80F, 0.92F, 0.92F, 1.08F, 0.88F, 0.02F, 0.04F, 0.30F, 1.28F);

      private final int id;
      private final Block renderBlock;
      private final Supplier<Item> itemSupplier;
      private final float width;
      private final float height;
      private final float depth;
      private final float pullAccelScale;
      private final float pullMaxScale;
      private final float launchPowerScale;
      private final float angularDampingScale;
      private final float linearDragScale;
      private final float impactSpinScale;
      private final float restitution;
      private final float wallBounce;
      private final float surfaceFriction;
      private final float inverseInertiaScale;

      private Variant(
          int id,
          Block renderBlock,
          Supplier<Item> itemSupplier,
          float width,
          float height,
          float depth,
          float pullAccelScale,
          float pullMaxScale,
          float launchPowerScale,
          float angularDampingScale,
          float linearDragScale,
          float impactSpinScale,
          float restitution,
          float wallBounce,
          float surfaceFriction,
          float inverseInertiaScale
      ) {
         this.id = id;
         this.renderBlock = renderBlock;
         this.itemSupplier = itemSupplier;
         this.width = width;
         this.height = height;
         this.depth = depth;
         this.pullAccelScale = pullAccelScale;
         this.pullMaxScale = pullMaxScale;
         this.launchPowerScale = launchPowerScale;
         this.angularDampingScale = angularDampingScale;
         this.linearDragScale = linearDragScale;
         this.impactSpinScale = impactSpinScale;
         this.restitution = restitution;
         this.wallBounce = wallBounce;
         this.surfaceFriction = surfaceFriction;
         this.inverseInertiaScale = inverseInertiaScale;
      }

      /**
       * Linear search over the constants; an id that matches none falls back to BOX instead of
       * failing.
       */
      public static Variant fromId(int id) {
         for (Variant variant : values()) {
            if (variant.id == id) {
               return variant;
            }
         }
         return BOX;
      }
   }
}
