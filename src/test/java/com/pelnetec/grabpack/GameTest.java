package com.pelnetec.grabpack;

import host.Host;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;

/**
 * Each test plays in a fresh world of the one loaded mod. The clock is run past the first ticks
 * first, since the grab pack's cooldowns count from game time 0.
 */
public abstract class GameTest {
    protected Host host;

    @BeforeEach
    void startWorld() {
        host = Host.get();
        host.newWorld();
        host.tick(10);
    }

    protected static ItemStack stack(Supplier<? extends Item> item) {
        return new ItemStack(item.get());
    }
}
