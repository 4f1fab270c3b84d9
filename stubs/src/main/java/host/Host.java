// Part of the host stand-in for Minecraft 1.20.1 / Forge 47 (see README): it plays the game's part.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.joml.Matrix4f;

import io.netty.buffer.Unpooled;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.WorldStore;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Plays the game's part: loads a mod as Forge does, then runs one flat world with one player,
 * client and integrated server in one process, and offers what a player and the game loop do.
 * A mod loads once per process, as in the game; newWorld() starts a fresh world.
 */
public final class Host {
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<ForgeRegistry<?>> REGISTRY_ORDER = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
            ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.SOUND_EVENTS, ForgeRegistries.CREATIVE_MODE_TABS);
    private static final int FULL_BRIGHT = 15728880;
    private static Host instance;

    private final String modId;
    private final IEventBus modBus = new EventBus();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<ItemStack>> tabContents = new LinkedHashMap<>();
    private final Minecraft minecraft = Minecraft.m_91087_();
    private WorldStore store;
    private ServerLevel level;
    private ClientLevel clientLevel;
    private ServerPlayer serverPlayer;
    private LocalPlayer localPlayer;
    private final List<ItemStack> synced = new ArrayList<>();
    private int swings;

    private Host(String modId) {
        this.modId = modId;
    }

    /** The mod found on the class path (by its META-INF/mods.toml), loaded on first call. */
    public static synchronized Host get() {
        if (instance == null) {
            URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/mods.toml on the class path");
            }
            try {
                Path root = Paths.get(toml.toURI()).getParent().getParent();
                instance = load(root, Host.class.getClassLoader());
            } catch (Exception e) {
                throw new IllegalStateException("Could not load the mod", e);
            }
        }
        return instance;
    }

    /** Loads the mod in a jar, with a class loader of its own as Forge gives it. */
    public static synchronized Host launch(Path jar) throws Exception {
        if (instance != null) {
            throw new IllegalStateException("A mod is already loaded in this process");
        }
        ClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, Host.class.getClassLoader());
        instance = load(jar, loader);
        return instance;
    }

    // ---- loading, as Forge does

    private static Host load(Path location, ClassLoader loader) throws Exception {
        String toml;
        List<String> classNames = new ArrayList<>();
        if (Files.isDirectory(location)) {
            toml = Files.readString(location.resolve("META-INF/mods.toml"));
            try (Stream<Path> files = Files.walk(location)) {
                files.filter(f -> f.toString().endsWith(".class"))
                        .forEach(f -> classNames.add(className(location.relativize(f).toString().replace('\\', '/'))));
            }
        } else {
            try (JarFile jar = new JarFile(location.toFile())) {
                JarEntry entry = jar.getJarEntry("META-INF/mods.toml");
                if (entry == null) {
                    throw new IOException(location + " has no META-INF/mods.toml");
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                jar.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class")).forEach(n -> classNames.add(className(n)));
            }
        }
        Matcher matcher = MOD_ID.matcher(toml);
        if (!matcher.find()) {
            throw new IOException("mods.toml names no modId");
        }
        Host host = new Host(matcher.group(1));
        host.construct(classNames, loader);
        return host;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private void construct(List<String> classNames, ClassLoader loader) throws Exception {
        // The game's own blocks, entity types and tags exist before any mod.
        Class.forName(Blocks.class.getName());
        Class.forName(EntityType.class.getName());
        Class.forName(BlockTags.class.getName());
        ModList.get().add(modId);

        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames) {
            classes.add(Class.forName(name, false, loader));
        }
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        Constructor<?> constructor = modClass.getDeclaredConstructor();
        constructor.newInstance();
        FMLJavaModLoadingContext.set(null);

        // This is a client with an integrated server, so client-only subscribers count too.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }

        for (ForgeRegistry<?> registry : REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(registry));
        }
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runQueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runQueuedWork();
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        providers.forEach((type, provider) -> renderers.put(type, provider.create(new EntityRendererProvider.Context(minecraft.getBlockRenderer()))));
        ForgeRegistries.CREATIVE_MODE_TABS.getEntries().forEach((id, tab) -> {
            if (id.getNamespace().equals(modId)) {
                tabContents.put(id, tab.buildContents());
            }
        });
        newWorld();
    }

    // ---- the world

    /** A fresh flat world (stone below y 0) with the player standing at 0.5, 0, 0.5 looking south. */
    public void newWorld() {
        for (KeyMapping key : allKeys()) {
            while (key.m_90859_()) {
                // drop clicks left from the last world
            }
            key.setDown(false);
        }
        // The client forgets the last world, as when leaving it.
        minecraft.f_91074_ = null;
        minecraft.f_91080_ = null;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            channel.deliverToServer(null);
            channel.deliverToClient();
            channel.sent().clear();
            channel.payloads().clear();
        }
        store = new WorldStore();
        level = new ServerLevel(store);
        clientLevel = new ClientLevel(store);
        serverPlayer = new ServerPlayer(level);
        localPlayer = new LocalPlayer(clientLevel);
        localPlayer.setUUID(serverPlayer.m_20148_());
        level.setPlayer(serverPlayer);
        clientLevel.setPlayer(localPlayer);
        minecraft.f_91074_ = localPlayer;
        minecraft.level = clientLevel;
        moveTo(0.5, 0.0, 0.5);
        synced.clear();
        swings = 0;
        syncInventory();
    }

    public ServerLevel level() { return level; }
    public ClientLevel clientLevel() { return clientLevel; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public LocalPlayer localPlayer() { return localPlayer; }
    public Minecraft minecraft() { return minecraft; }
    public WorldStore store() { return store; }
    public List<KeyMapping> keyMappings() { return keyMappings; }
    public Map<ResourceLocation, List<ItemStack>> creativeTabContents() { return tabContents; }

    /** Places a block as a command would, with neighbour updates. */
    public void setBlock(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
    }

    public BlockState block(BlockPos pos) {
        return level.m_8055_(pos);
    }

    // ---- the game loop

    /**
     * One game tick: the client (ClientTickEvent START, the hotbar keys select their slots, its
     * player moves, then ClientTickEvent END reads the input), the client's packets reach the
     * server with its position and look, the server level ticks
     * (START, entities, block entity tickers, END) and then the server player, and the server's
     * packets, its player's motion (when hurtMarked) and changed stacks reach the client.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // The game's key handling: a hotbar key's click is used up and selects its slot.
        for (int slot = 0; slot < 9; slot++) {
            if (minecraft.f_91066_.f_92056_[slot].m_90859_()) {
                select(slot);
            }
        }
        tickPlayer(localPlayer);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

        serverPlayer.m_6034_(localPlayer.m_20185_(), localPlayer.m_20186_(), localPlayer.m_20189_());
        serverPlayer.m_146922_(localPlayer.m_146908_());
        serverPlayer.m_146926_(localPlayer.m_146909_());
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            channel.deliverToServer(serverPlayer);
        }
        store.advanceTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        for (Entity entity : List.copyOf(store.entities())) {
            if (!entity.isRemoved()) {
                entity.m_8119_();
            }
        }
        store.entities().removeIf(Entity::isRemoved);
        level.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        tickPlayer(serverPlayer);

        if (serverPlayer.f_19864_) {
            localPlayer.m_20256_(serverPlayer.m_20184_());
            serverPlayer.f_19864_ = false;
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            channel.deliverToClient();
        }
        syncInventory();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    private void tickPlayer(Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /** A server stack that changed since the last sync replaces the client's, as slot sync does. */
    private void syncInventory() {
        List<ItemStack> server = slots(serverPlayer.m_150109_());
        List<ItemStack> client = slots(localPlayer.m_150109_());
        for (int i = 0; i < server.size(); i++) {
            if (synced.size() <= i) {
                synced.add(ItemStack.f_41583_);
            }
            if (!ItemStack.matches(server.get(i), synced.get(i))) {
                setSlot(localPlayer.m_150109_(), i, server.get(i).m_41777_());
                synced.set(i, server.get(i).m_41777_());
            }
        }
    }

    private static List<ItemStack> slots(Inventory inventory) {
        List<ItemStack> all = new ArrayList<>(inventory.f_35974_);
        all.addAll(inventory.f_35975_);
        all.addAll(inventory.f_35976_);
        return all;
    }

    private static void setSlot(Inventory inventory, int index, ItemStack stack) {
        int items = inventory.f_35974_.size();
        int armor = inventory.f_35975_.size();
        if (index < items) {
            inventory.f_35974_.set(index, stack);
        } else if (index < items + armor) {
            inventory.f_35975_.set(index - items, stack);
        } else {
            inventory.f_35976_.set(index - items - armor, stack);
        }
    }

    // ---- what a player does

    /** Gives the player a stack; the client's copy arrives with the sync at once. */
    public void give(ItemStack stack) {
        serverPlayer.m_150109_().add(stack.m_41777_());
        syncInventory();
    }

    /** Puts a stack in the offhand of both players. */
    public void giveOffhand(ItemStack stack) {
        serverPlayer.m_150109_().f_35976_.set(0, stack.m_41777_());
        syncInventory();
    }

    public void select(int hotbarSlot) {
        serverPlayer.m_150109_().f_35977_ = hotbarSlot;
        localPlayer.m_150109_().f_35977_ = hotbarSlot;
    }

    public void moveTo(double x, double y, double z) {
        for (Player player : List.of(localPlayer, serverPlayer)) {
            player.m_7678_(x, y, z, player.m_146908_(), player.m_146909_());
        }
    }

    /** Turns the player: yaw 0 looks south (+z), 90 west; pitch 90 looks straight down. */
    public void look(float yaw, float pitch) {
        for (Player player : List.of(localPlayer, serverPlayer)) {
            player.m_146922_(yaw);
            player.m_146926_(pitch);
            player.f_19859_ = yaw;
            player.f_19860_ = pitch;
        }
    }

    /** Turns the player's eyes to a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.m_82546_(localPlayer.m_146892_());
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float pitch = (float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        look(yaw, pitch);
    }

    public void setSneaking(boolean sneaking) {
        localPlayer.setShiftKeyDown(sneaking);
        serverPlayer.setShiftKeyDown(sneaking);
    }

    public void setSprinting(boolean sprinting) {
        localPlayer.setSprinting(sprinting);
        serverPlayer.setSprinting(sprinting);
    }

    public void setCreative(boolean creative) {
        localPlayer.m_150110_().f_35937_ = creative;
        serverPlayer.m_150110_().f_35937_ = creative;
    }

    public void setSpectator(boolean spectator) {
        localPlayer.setSpectator(spectator);
        serverPlayer.setSpectator(spectator);
    }

    /** Presses a key: its mapping counts a click and InputEvent.Key is posted. */
    public void pressKey(KeyMapping key) {
        key.click();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getKey().m_84873_(), 1));
    }

    /** Scrolls the mouse wheel; unless a listener cancels it, the hotbar selection moves. */
    public void scroll(double delta) {
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) {
            select(Math.floorMod(localPlayer.m_150109_().f_35977_ - (int) Math.signum(delta), 9));
        }
    }

    /** Holds (true) or lets go of the use button; a press posts InteractionKeyMappingTriggered. */
    public void holdUse(boolean down) {
        holdButton(minecraft.f_91066_.f_92095_, false, down);
    }

    /** Holds (true) or lets go of the attack button; a press posts InteractionKeyMappingTriggered. */
    public void holdAttack(boolean down) {
        holdButton(minecraft.f_91066_.f_92096_, true, down);
    }

    private void holdButton(KeyMapping key, boolean attack, boolean down) {
        if (down && !key.m_90857_()) {
            key.click();
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(key, attack);
            if (!MinecraftForge.EVENT_BUS.post(event) || event.shouldSwingHand()) {
                swings++;
            }
        }
        key.setDown(down);
    }

    /** How often the player's arm swung at a click since the world began. */
    public int swings() {
        return swings;
    }

    public void openScreen() {
        minecraft.f_91080_ = new Screen();
    }

    public void closeScreen() {
        minecraft.f_91080_ = null;
    }

    /**
     * Right-clicks a block face with the main hand, on the server: RightClickBlock, then the
     * block's use, then, unless that took the click, the held item's use on the block. As in the
     * game, a sneaking player with an item in hand skips the block's use unless each hand's item
     * lets the click through (doesSneakBypassUse; an empty hand does).
     */
    public InteractionResult rightClickBlock(BlockPos pos, Direction face) {
        Vec3 point = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        BlockHitResult hit = new BlockHitResult(point, face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(serverPlayer, InteractionHand.MAIN_HAND, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack held = serverPlayer.m_21205_();
        ItemStack offhand = serverPlayer.m_21206_();
        boolean skipBlock = serverPlayer.m_6144_() && !(held.m_41619_() && offhand.m_41619_())
                && !(bypassesSneak(held, pos) && bypassesSneak(offhand, pos));
        InteractionResult result = skipBlock ? InteractionResult.PASS : level.m_8055_(pos).m_60664_(level, serverPlayer, InteractionHand.MAIN_HAND, hit);
        if (result.m_19077_()) {
            return result;
        }
        return held.m_41619_() ? result : held.m_41720_().m_6225_(new UseOnContext(serverPlayer, InteractionHand.MAIN_HAND, hit));
    }

    private boolean bypassesSneak(ItemStack stack, BlockPos pos) {
        return stack.m_41619_() || stack.m_41720_().doesSneakBypassUse(stack, level, pos, serverPlayer);
    }

    /** Right-clicks with the held item at nothing in particular (RightClickItem). */
    public InteractionResult rightClickItem() {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(serverPlayer, InteractionHand.MAIN_HAND);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /**
     * Right-clicks an entity (EntityInteractSpecific); unless that took the click, the held item is
     * used as at nothing in particular (RightClickItem), as the game goes on to use the item.
     */
    public InteractionResult rightClickEntity(Entity target) {
        PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(serverPlayer, InteractionHand.MAIN_HAND, target);
        if (MinecraftForge.EVENT_BUS.post(event) && event.getCancellationResult().m_19077_()) {
            return event.getCancellationResult();
        }
        return serverPlayer.m_21205_().m_41619_() ? InteractionResult.PASS : rightClickItem();
    }

    /** Attacks an entity: AttackEntityEvent, then, unless cancelled, the hit of the given damage. */
    public boolean attack(Entity target, float damage) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(serverPlayer, target))) {
            return false;
        }
        return target.m_6469_(new DamageSource(serverPlayer), damage);
    }

    /** Breaks a block, leaving air. */
    public void breakBlock(BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Crafts an item: it goes into the inventory and ItemCraftedEvent is posted. */
    public void craft(ItemStack result) {
        give(result);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(serverPlayer, result));
    }

    // ---- saving

    /**
     * Saves the world and loads it again, as on leaving and re-joining: block entities, entities
     * and saved data go through their own save methods to tags and are made again from them.
     */
    public void reload() {
        minecraft.f_91074_ = null;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        level.m_8895_().saveAndUnload();
        List<CompoundTag> blockEntities = new ArrayList<>();
        for (BlockEntity blockEntity : store.blockEntities().values()) {
            CompoundTag tag = blockEntity.m_187482_();
            tag.m_128405_("x", blockEntity.getBlockPos().m_123341_());
            tag.m_128405_("y", blockEntity.getBlockPos().m_123342_());
            tag.m_128405_("z", blockEntity.getBlockPos().m_123343_());
            blockEntities.add(tag);
        }
        List<CompoundTag> entities = new ArrayList<>();
        for (Entity entity : store.entities()) {
            if (!entity.isRemoved()) {
                entities.add(entity.saveWithId());
            }
        }
        store.unload();
        for (CompoundTag tag : blockEntities) {
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntity blockEntity = block.m_142194_(pos, state);
                blockEntity.m_142466_(tag);
                level.addBlockEntity(blockEntity);
            }
        }
        for (CompoundTag tag : entities) {
            Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(tag.m_128461_("id"))).m_20615_(level);
            entity.load(tag);
            level.m_7967_(entity);
        }
        minecraft.f_91074_ = localPlayer;
    }

    // ---- reading back

    /** What a comparator behind the block would read. */
    public int comparatorOutput(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_().m_7278_(state) ? state.m_60734_().m_6782_(state, level, pos) : 0;
    }

    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, clientLevel, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /** Every message sent on the mod's channels since the world began, as "direction ClassName". */
    public List<String> packets() {
        List<String> all = new ArrayList<>();
        NetworkRegistry.channels().forEach(c -> all.addAll(c.sent()));
        return all;
    }

    /** The bytes of every message in packets(), each to be read as its receiver reads it. */
    public List<FriendlyByteBuf> packetData() {
        List<FriendlyByteBuf> all = new ArrayList<>();
        NetworkRegistry.channels().forEach(c -> c.payloads().forEach(b -> all.add(new FriendlyByteBuf(Unpooled.wrappedBuffer(b)))));
        return all;
    }

    public List<Entity> entities() {
        return List.copyOf(store.entities());
    }

    public <T extends Entity> List<T> entities(Class<T> type) {
        return store.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    // ---- drawing

    /**
     * Draws one frame and returns what it drew: the camera angles (ComputeCameraAngles), the
     * entities through their renderers, the level stage AFTER_TRANSLUCENT_BLOCKS, the held item
     * (RenderHandEvent, then its own renderer where it has one) and the HUD (RenderGuiEvent.Post).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Frame frame() {
        Frame frame = new Frame();
        Frame.current = frame;
        try {
            float partialTick = 1.0F;
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick, localPlayer.m_146908_(), localPlayer.m_146909_(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            frame.yaw = angles.getYaw();
            frame.pitch = angles.getPitch();
            frame.roll = angles.getRoll();

            Vec3 eye = localPlayer.m_20299_(partialTick);
            MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
            for (Entity entity : store.entities()) {
                EntityRenderer renderer = renderers.get(entity.getType());
                if (renderer != null && !entity.isRemoved()) {
                    PoseStack poseStack = new PoseStack();
                    poseStack.m_85837_(entity.m_20185_() - eye.f_82479_, entity.m_20186_() - eye.f_82480_, entity.m_20189_() - eye.f_82481_);
                    renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
                }
            }
            buffers.m_109911_();
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), partialTick, new Camera(eye)));

            ItemStack held = localPlayer.m_21205_();
            PoseStack handPose = new PoseStack();
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, handPose, partialTick, held)) && !held.m_41619_()) {
                frame.handPose = new Matrix4f(handPose.m_85850_().m_252922_());
                drawItem(held, handPose, buffers);
            }
            buffers.m_109911_();
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics()));
        } finally {
            Frame.current = null;
        }
        return frame;
    }

    private void drawItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffers) {
        BlockEntityWithoutLevelRenderer[] custom = new BlockEntityWithoutLevelRenderer[1];
        stack.m_41720_().initializeClient(extensions -> custom[0] = extensions.getCustomRenderer());
        if (custom[0] != null) {
            custom[0].m_108829_(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, poseStack, buffers, FULL_BRIGHT, 0);
        } else {
            minecraft.m_91291_().m_269491_(localPlayer, stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, poseStack, buffers, clientLevel, FULL_BRIGHT, 0, 0);
        }
    }

    private List<KeyMapping> allKeys() {
        List<KeyMapping> keys = new ArrayList<>(keyMappings);
        keys.addAll(Arrays.asList(minecraft.f_91066_.f_92056_));
        keys.add(minecraft.f_91066_.f_92095_);
        keys.add(minecraft.f_91066_.f_92096_);
        return keys;
    }

    // ---- the start

    /** Loads the mod jar given, prints what it registered, runs 20 ticks and one frame. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/host.jar mod/target/grabpack.jar");
            System.exit(2);
        }
        Host host = launch(Paths.get(args[0]));
        String ns = host.modId;
        System.out.println("Loaded mod " + ns + " from " + args[0]);
        for (ForgeRegistry<?> registry : REGISTRY_ORDER) {
            List<String> ids = registry.getEntries().keySet().stream().filter(id -> id.getNamespace().equals(ns)).map(Object::toString).toList();
            System.out.println(registry.getRegistryName().getPath() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("network channel " + channel.getName() + ":");
            channel.messages().forEach((id, type) -> System.out.println("  " + id + " " + type.getSimpleName()));
        }
        System.out.println("key mappings:");
        for (KeyMapping key : host.keyMappings) {
            int code = key.getKey().m_84873_();
            System.out.println("  " + key.getName() + " = " + (char) code + " (" + code + ")");
        }
        host.tabContents.forEach((id, contents) -> {
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
            System.out.println("creative tab " + id + " \"" + tab.getDisplayName().getString() + "\", icon " + tab.getIconItem().m_41720_()
                    + " (" + contents.size() + "): " + String.join(", ", contents.stream().map(s -> String.valueOf(s.m_41720_())).toList()));
        });
        host.tick(20);
        Frame frame = host.frame();
        System.out.println("ran 20 ticks (game time " + host.level.m_46467_() + ") and one frame (" + frame.texts.size() + " texts)");
        System.exit(0);
    }
}
