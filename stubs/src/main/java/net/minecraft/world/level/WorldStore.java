// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The one world both levels look at: a map of blocks (a flat floor below y 0), the block
 * entities with their tickers, the entities other than the players, the game time, and the
 * saved data kept by name.
 */
public final class WorldStore {
    final Map<Long, BlockState> blocks = new HashMap<>();
    final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    final List<Entity> entities = new ArrayList<>();
    final Map<String, CompoundTag> savedData = new HashMap<>();
    final List<String> sounds = new ArrayList<>();
    long gameTime;
    int ambientLight = 15;
    ServerLevel server;

    public List<Entity> entities() { return entities; }
    public Map<Long, BlockEntity> blockEntities() { return blockEntities; }
    public Map<String, CompoundTag> savedData() { return savedData; }
    /** Every sound played, as "id at x y z". */
    public List<String> sounds() { return sounds; }
    public long gameTime() { return gameTime; }
    public void advanceTime() { gameTime++; }
    public void setAmbientLight(int light) { this.ambientLight = light; }
    public void attach(ServerLevel server) { this.server = server; }

    /** Forgets the block entities and entities, as on leaving a world; blocks stay. */
    public void unload() {
        blockEntities.clear();
        tickers.clear();
        entities.clear();
    }
}
