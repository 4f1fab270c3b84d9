// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** A view of the shared world; each level sees its own player alongside the shared entities. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(new ResourceLocation("minecraft", "overworld"));
    /**
     * The random source always starts from seed 0, so every run gives the same sequence; the
     * game's level random is not seeded this way.
     */
    public final RandomSource f_46441_ = RandomSource.create(0L);
    public final boolean f_46443_;
    protected final WorldStore store;
    private Player player;

    protected Level(WorldStore store, boolean clientSide) {
        this.store = store;
        this.f_46443_ = clientSide;
    }

    public WorldStore store() { return store; }
    public Player player() { return player; }
    public void setPlayer(Player player) { this.player = player; }
    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return store.gameTime; }
    /**
     * Every level reports the overworld key here, whatever dimension the game level would have.
     */
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }
    public boolean m_46749_(BlockPos pos) { return true; }

    // ---- blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = store.blocks.get(pos.m_121878_());
        return state != null ? state : (pos.m_123342_() < 0 ? Blocks.STONE : Blocks.f_50016_).m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return store.blockEntities.get(pos.m_121878_());
    }

    /**
     * Replaces the block: the old one's m_6810_ and the new one's m_6807_ run on the server, the
     * block entity is made or handed the new state, and flag 1 tells the six neighbours.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        store.blocks.put(pos.m_121878_(), state);
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
            state.m_60734_().m_6807_(state, this, pos, old, false);
        } else if (!old.m_60713_(state.m_60734_())) {
            removeBlockEntity(pos);
        }
        if (m_8055_(pos) == state && state.m_60734_() instanceof EntityBlock block) {
            BlockEntity blockEntity = m_7702_(pos);
            if (blockEntity == null) {
                blockEntity = block.m_142194_(pos, state);
                if (blockEntity != null) {
                    addBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
                updateTicker(blockEntity);
            }
        }
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
        }
        return true;
    }

    public void addBlockEntity(BlockEntity blockEntity) {
        // The block entity is always given the server level, even when it is added through the
        // client level; in the game it gets the level that holds it.
        blockEntity.setLevel(store.server);
        store.blockEntities.put(blockEntity.getBlockPos().m_121878_(), blockEntity);
        updateTicker(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity blockEntity) {
        BlockState state = blockEntity.m_58900_();
        // The ticker is looked up once, with the server level, and stored under the position
        // shared by both levels; in the game each side asks the block for its own ticker.
        BlockEntityTicker<BlockEntity> ticker = state.m_60734_() instanceof EntityBlock block
                ? block.m_142354_(store.server, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) blockEntity.getType())
                : null;
        long key = blockEntity.getBlockPos().m_121878_();
        if (ticker == null) {
            store.tickers.remove(key);
        } else {
            store.tickers.put(key, ticker);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        store.blockEntities.remove(pos.m_121878_());
        store.tickers.remove(pos.m_121878_());
    }

    /** Runs every block entity ticker once, as the server does each tick. */
    public void tickBlockEntities() {
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> entry : List.copyOf(store.tickers.entrySet())) {
            BlockEntity blockEntity = store.blockEntities.get(entry.getKey());
            if (blockEntity != null) {
                entry.getValue().tick(this, blockEntity.getBlockPos(), blockEntity.m_58900_(), blockEntity);
            }
        }
    }

    public void m_46672_(BlockPos pos, Block source) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            BlockState state = m_8055_(neighbor);
            state.m_60734_().m_6861_(state, this, neighbor, source, pos, false);
        }
    }

    /** Comparators are not kept here; the host asks the block for its output when it wants it. */
    public void m_46717_(BlockPos pos, Block block) {
    }

    /** Client and server share the world, so there is nothing to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public int m_277086_(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            best = Math.max(best, m_8055_(neighbor).m_60746_(this, neighbor, direction));
        }
        return best;
    }

    public boolean m_276867_(BlockPos pos) {
        return m_277086_(pos) > 0;
    }

    /** The brighter of the sky light and the light the block itself gives. */
    public int m_46803_(BlockPos pos) {
        BlockState state = m_8055_(pos);
        return Math.max(store.ambientLight, state.m_60734_().properties().lightEmission(state));
    }

    /** Walks the ray block by block and returns the first shape it meets, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stride = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            step[i] = delta[i] > 0 ? 1 : delta[i] < 0 ? -1 : 0;
            stride[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta[i]);
            double edge = step[i] > 0 ? cell[i] + 1 - start[i] : start[i] - cell[i];
            next[i] = step[i] == 0 ? Double.MAX_VALUE : edge * stride[i];
        }
        // The walk gives up after 4096 cells and then reports a miss at the ray's end; the game's
        // block traversal has no such cap.
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = m_8055_(pos);
            BlockHitResult hit = context.getBlockShape(state, this, pos).clip(from, to, pos);
            if (hit != null) {
                return hit;
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[axis] > 1.0) {
                break;
            }
            cell[axis] += step[axis];
            next[axis] += stride[axis];
        }
        Vec3 back = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, Direction.m_122366_(back.f_82479_, back.f_82480_, back.f_82481_), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** The collision boxes of the blocks around an area, in world coordinates. */
    public List<AABB> getBlockCollisions(Entity entity, AABB area) {
        List<AABB> boxes = new ArrayList<>();
        CollisionContext context = CollisionContext.m_82750_(entity);
        BlockPos min = BlockPos.m_274561_(area.f_82288_ - 1, area.f_82289_ - 3, area.f_82290_ - 1);
        BlockPos max = BlockPos.m_274561_(area.f_82291_ + 1, area.f_82292_ + 1, area.f_82293_ + 1);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            for (AABB box : m_8055_(pos).m_60742_(this, pos, context).m_83299_()) {
                AABB placed = box.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                if (placed.intersects(area)) {
                    boxes.add(placed);
                }
            }
        }
        return boxes;
    }

    // ---- entities

    private List<Entity> visibleEntities() {
        List<Entity> all = new ArrayList<>(store.entities);
        if (player != null) {
            all.add(player);
        }
        all.removeIf(Entity::isRemoved);
        return all;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : visibleEntities()) {
            if (entity != except && entity.m_20191_().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : visibleEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : visibleEntities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Adding always succeeds and never checks whether the entity is already present; the game's
     * level can refuse an entity and return false.
     */
    public boolean m_7967_(Entity entity) {
        store.entities.add(entity);
        return true;
    }

    // ---- sounds and particles

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /**
     * The sound is only logged as text in the shared store, and the except player is ignored; the
     * game plays it and sends it to every nearby player but that one.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        store.sounds.add(sound + " at " + Math.round(x * 100) / 100.0 + " " + Math.round(y * 100) / 100.0 + " " + Math.round(z * 100) / 100.0);
    }

    /** Particles are not drawn here. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
