// Stand-in for Minecraft 1.20.1 / Forge 47 (see README): only what the grabpack mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<String> shownMessages = new ArrayList<>();
    private boolean spectator;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    @Override
    public ItemStack m_21206_() {
        return inventory.f_35976_.get(0);
    }

    @Override
    public float m_20192_() {
        return m_6047_() ? 1.27F : 1.62F;
    }

    public HumanoidArm m_5737_() {
        // Always right-handed here, while the game takes the main arm from the player's settings.
        return HumanoidArm.RIGHT;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean m_6087_() {
        return !spectator && super.m_6087_();
    }

    /** Shows a message in the action bar (true) or chat; the host keeps what each player was shown. */
    public void m_5661_(Component message, boolean actionBar) {
        shownMessages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public List<String> shownMessages() {
        return shownMessages;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.add(stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) {
            return null;
        }
        // Unlike the game, the dropped item gets no throw speed or pickup delay and stays 0.3
        // below eye height.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!level.f_46443_) {
            level.m_7967_(item);
        }
        return item;
    }
}
