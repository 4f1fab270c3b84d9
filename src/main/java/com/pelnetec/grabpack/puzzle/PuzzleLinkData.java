/*
 * Per-level saved data that puts block positions, stored as longs, into numbered groups and keeps
 * an undirected neighbour graph between them. linkNodes records an edge under both ends and makes
 * sure both ends share one group, merging two groups when needed. Group ids come from a counter
 * that starts at 1, and -1 means a position has no group. load and m_7176_ convert both maps and
 * the counter to and from compound tags, keyed by each position's decimal string, and every
 * mutating method calls m_77762_.
 */
package com.pelnetec.grabpack.puzzle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PuzzleLinkData extends SavedData {
    private static final String DATA_NAME = "grabpack_puzzle_links";
    private static final String LINKS_TAG = "Links";
    private static final String EDGES_TAG = "Edges";
    private static final String NEXT_GROUP_TAG = "NextGroup";

    /**
     * A position missing from this map reads as group -1 through getGroup.
     */
    private final Map<Long, Integer> blockGroups = new HashMap<>();
    /**
     * linkNodes keeps this map symmetric: if a lists b, then b lists a.
     */
    private final Map<Long, Set<Long>> linkedNeighbors = new HashMap<>();
    /**
     * Starts at 1 so that every issued id is positive and can never equal the -1 "no group" value.
     */
    private int nextGroupId = 1;

    public static PuzzleLinkData get(ServerLevel level) {
        return level.m_8895_().m_164861_(PuzzleLinkData::load, PuzzleLinkData::new, DATA_NAME);
    }

    public static PuzzleLinkData load(CompoundTag tag) {
        PuzzleLinkData data = new PuzzleLinkData();
        CompoundTag links = tag.m_128469_(LINKS_TAG);
        // Keys that do not parse as a long are skipped silently, so one bad entry does not abort
        // the whole load.
        for (String key : links.m_128431_()) {
            try {
                long pos = Long.parseLong(key);
                data.blockGroups.put(pos, links.m_128451_(key));
            } catch (NumberFormatException ignored) {}
        }
        CompoundTag edges = tag.m_128469_(EDGES_TAG);
        for (String key : edges.m_128431_()) {
            try {
                long pos = Long.parseLong(key);
                // 4 is the NBT type id for long tags
                ListTag values = edges.m_128437_(key, 4);
                Set<Long> neighbors = data.linkedNeighbors.computeIfAbsent(pos, k -> new HashSet<>());
                for (int i = 0; i < values.size(); i++) {
                    neighbors.add(((LongTag) values.get(i)).m_7046_());
                }
            } catch (NumberFormatException ignored) {}
        }
        // A stored counter below 1 is raised to 1; for example, a saved 7 restores as 7.
        data.nextGroupId = Math.max(1, tag.m_128451_(NEXT_GROUP_TAG));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag links = new CompoundTag();
        for (Map.Entry<Long, Integer> e : blockGroups.entrySet()) {
            links.m_128405_(Long.toString(e.getKey()), e.getValue());
        }
        CompoundTag edges = new CompoundTag();
        for (Map.Entry<Long, Set<Long>> e : linkedNeighbors.entrySet()) {
            ListTag values = new ListTag();
            for (Long value : e.getValue()) {
                values.add(LongTag.m_128882_(value));
            }
            edges.m_128365_(Long.toString(e.getKey()), values);
        }
        tag.m_128365_(LINKS_TAG, links);
        tag.m_128365_(EDGES_TAG, edges);
        tag.m_128405_(NEXT_GROUP_TAG, nextGroupId);
        return tag;
    }

    /**
     * Returns the current counter and then advances it: the first call returns 1 and leaves 2. Ids
     * are never reused, even after their group is merged away.
     */
    public int createGroup() {
        int id = nextGroupId++;
        m_77762_();
        return id;
    }

    public int getGroup(long pos) {
        return blockGroups.getOrDefault(pos, -1);
    }

    /**
     * A negative id removes the position completely: its group, its own edge set, and every
     * mention of it in other positions' sets, which scans all of them. A non-negative id only
     * overwrites the group and leaves edges untouched.
     */
    public void setGroup(long pos, int groupId) {
        if (groupId < 0) {
            blockGroups.remove(pos);
            linkedNeighbors.remove(pos);
            for (Set<Long> neighbors : linkedNeighbors.values()) {
                neighbors.remove(pos);
            }
        } else {
            blockGroups.put(pos, groupId);
        }
        m_77762_();
    }

    /**
     * If neither end had a group, a fresh group is created for both; otherwise mergeGroups has
     * already placed them. Example: a in group 3 and b ungrouped puts b in 3, while a in 3 and b
     * in 5 relabels every 5 as 3.
     */
    public void linkNodes(long a, long b) {
        if (a == b) return;
        int groupId = mergeGroups(a, b);
        if (groupId < 0) {
            groupId = createGroup();
            blockGroups.put(a, groupId);
            blockGroups.put(b, groupId);
        }
        linkedNeighbors.computeIfAbsent(a, k -> new HashSet<>()).add(b);
        linkedNeighbors.computeIfAbsent(b, k -> new HashSet<>()).add(a);
        m_77762_();
    }

    /**
     * Returns the stored set itself, so the caller sees later changes; an unknown position gets
     * the shared immutable empty set.
     */
    public Set<Long> getLinked(long pos) {
        return linkedNeighbors.getOrDefault(pos, Collections.emptySet());
    }

    /**
     * Returns the group that a and b share afterwards, or -1 when neither had one, in which case
     * both are left unassigned for the caller.
     */
    private int mergeGroups(long a, long b) {
        int groupA = getGroup(a);
        int groupB = getGroup(b);
        if (groupA < 0 && groupB < 0) return -1;
        if (groupA < 0) {
            blockGroups.put(a, groupB);
            m_77762_();
            return groupB;
        }
        if (groupB < 0) {
            blockGroups.put(b, groupA);
            m_77762_();
            return groupA;
        }
        if (groupA == groupB) return groupA;
        // The lower id is kept; for example, merging groups 2 and 5 relabels every 5 as 2.
        // setValue only changes the value, so editing inside the loop leaves the iteration valid.
        int keep = Math.min(groupA, groupB);
        int remove = Math.max(groupA, groupB);
        for (Map.Entry<Long, Integer> e : blockGroups.entrySet()) {
            if (e.getValue() == remove) {
                e.setValue(keep);
            }
        }
        m_77762_();
        return keep;
    }
}
