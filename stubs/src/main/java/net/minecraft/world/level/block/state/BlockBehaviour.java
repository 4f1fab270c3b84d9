// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    public static class Properties {
        ToIntFunction<BlockState> lightEmission = state -> 0;
        boolean hasCollision = true;
        boolean replaceable;

        public static Properties m_284310_() {
            return new Properties();
        }

        /**
         * From here down to m_60922_, each setter ignores its argument and keeps nothing.
         * Minecraft stores every one of these settings on the properties.
         */
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60913_(float destroyTime, float explosionResistance) { return this; }
        public Properties m_60978_(float strength) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60955_() { return this; }
        public Properties m_60999_() { return this; }
        public Properties m_60922_(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> predicate) { return this; }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** For the game's own blocks: nothing collides with it. */
        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        /** For the game's own blocks: placing a block into it replaces it. */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public int lightEmission(BlockState state) {
            return lightEmission.applyAsInt(state);
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public boolean hasCollision() {
            return hasCollision;
        }
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }
}
