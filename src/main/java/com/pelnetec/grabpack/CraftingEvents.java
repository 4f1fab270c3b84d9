/*
 * Unlocks grab pack hand modes when a player crafts an item, and once a second on the server
 * re-checks each player's unlocked modes and sends a one-time message for each hand index from 2
 * to 7 that is now unlocked. Both handlers leave the unlock rules to GrabPackModeState. The tick
 * handler calls refreshUnlockedModes before notifyIfNewUnlock, so a mode unlocked in this pass is
 * reported in the same pass. Flags in the player's persistent data record which unlocks have
 * already been announced.
 */
package com.pelnetec.grabpack;

import com.pelnetec.grabpack.item.GrabPackModeState;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 制作事件订阅类
 * 监听物品制作和玩家 tick 事件，用于解锁和刷新抓取包模式
 */
@Mod.EventBusSubscriber(modid = "grabpack")
public class CraftingEvents {

    /**
     * 物品制作事件处理器
     * 当玩家制作物品后，检查是否需要解锁对应的抓取包模式
     * 
     * @param event 物品制作事件对象，包含玩家实体和制作的物品堆叠
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // 检查实体和物品是否有效
        if (event.getEntity() == null || event.getCrafting().m_41619_()) {
            // An empty crafted stack is skipped, so only real results can unlock a mode.
            return;
        }

        // 尝试解锁与制作物品对应的抓取包模式
        GrabPackModeState.unlockModeForItem(event.getEntity(), event.getCrafting());
    }

    /**
     * 玩家 tick 事件处理器
     * 定期检查并刷新玩家已解锁的抓取包模式，同时发送解锁通知消息
     * 
     * @param event 玩家 tick 事件
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // 只在 tick 结束阶段处理，且只在服务端执行
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }

        // 每 20 个 tick（约 1 秒）执行一次检查
        if (event.player.f_19797_ % 20 != 0) {
            // Runs only when the counter read here is a multiple of 20, so values 20, 40 and 60
            // pass while 21 to 39 are skipped.
            return;
        }

        // 刷新玩家已解锁的抓取包模式
        GrabPackModeState.refreshUnlockedModes(event.player);

        // 为新解锁的模式发送提示消息
        if (event.player instanceof ServerPlayer serverPlayer) {
            // Each index is checked in a fixed order, so if several modes unlock within the same
            // second, each gets its own message in this order.
            notifyIfNewUnlock(serverPlayer, 2, "Purple Hand unlocked");
            notifyIfNewUnlock(serverPlayer, 3, "Green Hand unlocked");
            notifyIfNewUnlock(serverPlayer, 4, "Flare Hand unlocked");
            notifyIfNewUnlock(serverPlayer, 5, "Omni Hand unlocked");
            notifyIfNewUnlock(serverPlayer, 6, "Pressure Hand unlocked");
            notifyIfNewUnlock(serverPlayer, 7, "Conductive Hand unlocked");
        }
    }

    /**
     * 检查并通知新解锁的抓取包模式
     * 使用持久化数据标记已通知的模式，避免重复通知
     * 
     * @param player 服务端玩家实体
     * @param handIndex 抓取包手部索引
     * @param message 解锁时显示的消息文本
     */
    private static void notifyIfNewUnlock(ServerPlayer player, int handIndex, String message) {
        // 构建持久化数据键名，用于记录已通知的模式
        String seenTag = "GrabPackModeUnlocked_Seen_" + handIndex;
        
        // 检查该模式是否已解锁
        boolean unlocked = GrabPackModeState.isRightHandModeUnlocked(player, handIndex);
        
        // 检查是否已通知过此解锁
        boolean seen = player.getPersistentData().m_128471_(seenTag);

        // 如果新解锁且未通知过，则发送消息并标记为已通知
        if (unlocked && !seen) {
            // The seen flag is set before the message is sent, and nothing in this class clears
            // it. A mode that is locked and later unlocked again therefore gets no second message.
            player.getPersistentData().m_128379_(seenTag, true);
            player.m_5661_(Component.m_237113_(message), true);
        }
    }
}
