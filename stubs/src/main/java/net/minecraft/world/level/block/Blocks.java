// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's blocks the mod names, plus the floor, a lever and a button for the host's world. */
public final class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().noCollision().replaceable()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Properties.m_284310_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Properties.m_284310_().m_60953_(s -> 15)));
    public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().noCollision()));
    /**
     * Chest, barrel, campfire and the other plain Block entries are full solid cubes with no block
     * entity or behaviour of their own, unlike the game's blocks of those names.
     */
    public static final Block f_50075_ = register("chest", new Block(Properties.m_284310_()));
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_()));
    public static final Block f_50618_ = register("barrel", new Block(Properties.m_284310_()));
    public static final Block f_50083_ = register("fire", new BaseFireBlock(Properties.m_284310_().m_60953_(s -> 15)));
    public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(Properties.m_284310_().m_60953_(s -> 10)));
    public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_60953_(s -> 3)));
    public static final Block f_50683_ = register("campfire", new Block(Properties.m_284310_().m_60953_(s -> 15)));
    public static final Block f_50684_ = register("soul_campfire", new Block(Properties.m_284310_().m_60953_(s -> 10)));
    public static final Block f_152477_ = register("lava_cauldron", new Block(Properties.m_284310_().m_60953_(s -> 15)));
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_()));
    public static final Block f_50449_ = register("frosted_ice", new Block(Properties.m_284310_()));
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_()));
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_()));
    public static final Block f_50123_ = register("redstone_ore", new Block(Properties.m_284310_()));
    public static final Block f_50174_ = register("redstone_lamp", new Block(Properties.m_284310_()));
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_()));
    public static final Block f_50166_ = register("iron_door", new DoorBlock(Properties.m_284310_(), BlockSetType.f_271132_));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_()));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.m_284310_()));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(Properties.m_284310_(), BlockSetType.OAK, 20, false));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
