/*
 * Keeps per-player GrabPack state in the player's persistent data: flashlight, lock, locked hotbar
 * slot, selected right-hand mode, mode unlock flags and, for each hand, where the cable last
 * collided. Mode numbers run from 0 to 7. refreshUnlockedModes scans two inventory lists, turns
 * each hand item found into a stored flag through unlockModeForItem, then pulls the stored
 * selection back to a valid mode. isRightHandModeUnlocked decides validity, and its rules change
 * entirely when a creative pack is in a hand or locked. The lock flag and the locked slot together
 * let getActiveGrabPackStack fall back to a pack that is no longer held.
 */
package com.pelnetec.grabpack.item;

import com.pelnetec.grabpack.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class GrabPackModeState {
    public static final String FLASHLIGHT_TAG = "GrabPackFlashlight";
    public static final String LOCK_TAG = "GrabPackLock";
    public static final String SELECTED_HAND_TAG = "GrabPackSelectedHand";
    public static final String LOCKED_HOTBAR_SLOT_TAG = "GrabPackLockedHotbarSlot";
    /**
     * The suffix is the mode number, so mode 5 is stored under GrabPackModeUnlocked_5 (see
     * getModeUnlockTag).
     */
    public static final String MODE_UNLOCK_PREFIX = "GrabPackModeUnlocked_";
    public static final String RED_HAND_OBTAINED_TAG = "GrabPackRedHandObtained";
    public static final String CABLE_COLLISION_LEFT_TYPE_TAG = "GrabPackCableCollisionLeftType";
    public static final String CABLE_COLLISION_RIGHT_TYPE_TAG = "GrabPackCableCollisionRightType";
    public static final String CABLE_COLLISION_LEFT_ENTITY_TAG = "GrabPackCableCollisionLeftEntityId";
    public static final String CABLE_COLLISION_RIGHT_ENTITY_TAG = "GrabPackCableCollisionRightEntityId";
    public static final String CABLE_COLLISION_LEFT_X_TAG = "GrabPackCableCollisionLeftX";
    public static final String CABLE_COLLISION_LEFT_Y_TAG = "GrabPackCableCollisionLeftY";
    public static final String CABLE_COLLISION_LEFT_Z_TAG = "GrabPackCableCollisionLeftZ";
    public static final String CABLE_COLLISION_RIGHT_X_TAG = "GrabPackCableCollisionRightX";
    public static final String CABLE_COLLISION_RIGHT_Y_TAG = "GrabPackCableCollisionRightY";
    public static final String CABLE_COLLISION_RIGHT_Z_TAG = "GrabPackCableCollisionRightZ";

    private GrabPackModeState() {
    }

    public static boolean isHoldingGrabPack(Player player) {
        return isGrabPackItem(player.m_21205_()) || isGrabPackItem(player.m_21206_());
    }

    /**
     * Holding a pack, or, while locked, having one in the locked hotbar slot.
     */
    public static boolean isGrabPackActive(Player player) {
        return isHoldingGrabPack(player) || !getLockedGrabPackStack(player).m_41619_();
    }

    /**
     * The m_21205_ stack wins over m_21206_, then the locked pack, and ItemStack.f_41583_ is
     * returned instead of null when none is a GrabPack.
     */
    public static ItemStack getActiveGrabPackStack(Player player) {
        if (isGrabPackItem(player.m_21205_())) {
            return player.m_21205_();
        }

        if (isGrabPackItem(player.m_21206_())) {
            return player.m_21206_();
        }

        return getLockedGrabPackStack(player);
    }

    /**
     * While locked, the pack in the locked hotbar slot, so switching slots keeps it in use.
     */
    private static ItemStack getLockedGrabPackStack(Player player) {
        // The stored slot is used directly as an index into f_35974_, so it must be a valid index
        // there whenever the lock flag is set; setLockedHotbarSlot does not check it.
        ItemStack stack = isLocked(player) ? player.m_150109_().f_35974_.get(getLockedHotbarSlot(player)) : ItemStack.f_41583_;
        // A locked slot that now holds something else yields f_41583_, so the lock alone never
        // makes a non-pack active.
        return isGrabPackItem(stack) ? stack : ItemStack.f_41583_;
    }

    public static boolean isFlashlightOn(Player player) {
        return player.getPersistentData().m_128471_(FLASHLIGHT_TAG);
    }

    public static void setFlashlightOn(Player player, boolean enabled) {
        player.getPersistentData().m_128379_(FLASHLIGHT_TAG, enabled);
    }

    public static boolean isLocked(Player player) {
        return player.getPersistentData().m_128471_(LOCK_TAG);
    }

    public static void setLocked(Player player, boolean locked) {
        player.getPersistentData().m_128379_(LOCK_TAG, locked);
    }

    public static int getSelectedHand(Player player) {
        // Refreshing first turns hand items now in the inventory into stored flags and rewrites an
        // invalid stored value, so the read below sees current unlocks.
        refreshUnlockedModes(player);
        int selected = player.getPersistentData().m_128451_(SELECTED_HAND_TAG);
        // Falls back without writing. For example, a stored 3 with no GrabPackModeUnlocked_3 flag
        // and no GREENHAND in the scanned lists returns the lowest unlocked mode.
        if (!isRightHandModeUnlocked(player, selected)) {
            return getFirstUnlockedRightHand(player);
        }

        return selected;
    }

    public static void setSelectedHand(Player player, int selectedHand) {
        // An invalid request is replaced by getFirstUnlockedRightHand rather than rejected, so the
        // stored value was valid at the time it was written.
        player.getPersistentData().m_128405_(SELECTED_HAND_TAG, isRightHandModeUnlocked(player, selectedHand) ? selectedHand : getFirstUnlockedRightHand(player));
    }

    /**
     * With a creative pack in a hand or locked, only 1 to 7 are valid and 0 is not. Otherwise 0
     * is always valid, 1 needs the red-hand flag or item, and 2 to 7 need their unlock key or
     * their item.
     */
    public static boolean isRightHandModeUnlocked(Player player, int selectedHand) {
        // This check comes first and overrides every other rule, so a stored 0 is valid without a
        // creative pack and invalid with one.
        if (hasCreativeGrabPack(player)) {
            return selectedHand >= 1 && selectedHand <= 7;
        }

        if (selectedHand == 0) {
            return true;
        }

        if (selectedHand == 1) {
            // Mode 1 is gated by the red-hand flag, not by GrabPackModeUnlocked_1, although
            // unlockModeForItem writes both.
            return hasRedHandObtained(player) || inventoryContains(player, ModItems.REDHAND.get());
        }

        // selectedHand is at least 2 here. hasBackingModeItem lets a carried hand item count even
        // before refreshUnlockedModes has stored its flag.
        if (selectedHand >= 1 && selectedHand <= 7) {
            return player.getPersistentData().m_128471_(getModeUnlockTag(selectedHand)) || hasBackingModeItem(player, selectedHand);
        }

        // Negative numbers and numbers above 7 are never valid.
        return false;
    }

    public static void unlockRightHandMode(Player player, int selectedHand) {
        // Mode 0 needs no unlock and numbers outside 1 to 7 have no key, so both are ignored.
        if (selectedHand < 1 || selectedHand > 7) {
            return;
        }

        player.getPersistentData().m_128379_(getModeUnlockTag(selectedHand), true);
    }

    public static void unlockModeForItem(Player player, ItemStack stack) {
        // Checks stop at the first match. The red hand is the only one that also sets the separate
        // red-hand flag.
        if (stack.m_150930_(ModItems.REDHAND.get())) {
            setRedHandObtained(player, true);
            unlockRightHandMode(player, 1);
            return;
        }

        if (stack.m_150930_(ModItems.PURPLEHAND.get())) {
            unlockRightHandMode(player, 2);
            return;
        }

        if (stack.m_150930_(ModItems.GREENHAND.get())) {
            unlockRightHandMode(player, 3);
            return;
        }

        if (stack.m_150930_(ModItems.FLAREHAND.get())) {
            unlockRightHandMode(player, 4);
            return;
        }

        if (stack.m_150930_(ModItems.OMNIHAND.get())) {
            unlockRightHandMode(player, 5);
            return;
        }

        if (stack.m_150930_(ModItems.PRESSUREHAND.get())) {
            unlockRightHandMode(player, 6);
            return;
        }

        if (stack.m_150930_(ModItems.CONDUCTIVEHAND.get())) {
            unlockRightHandMode(player, 7);
        }
    }

    /**
     * This class only ever sets unlock keys to true, so a mode stays unlocked after its item
     * leaves the inventory.
     */
    public static void refreshUnlockedModes(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            unlockModeForItem(player, stack);
        }

        for (ItemStack stack : player.m_150109_().f_35976_) {
            unlockModeForItem(player, stack);
        }

        // Runs after the scan, so a selection made valid by a newly found item is kept rather than
        // replaced.
        int selected = player.getPersistentData().m_128451_(SELECTED_HAND_TAG);
        if (!isRightHandModeUnlocked(player, selected)) {
            player.getPersistentData().m_128405_(SELECTED_HAND_TAG, getFirstUnlockedRightHand(player));
        }
    }

    /**
     * Scans 1 to 7 in order and returns 0 only when none is valid. With a creative pack this
     * always returns 1; without one, a player with no unlocks gets 0, which is then always valid.
     */
    public static int getFirstUnlockedRightHand(Player player) {
        for (int handIndex = 1; handIndex <= 7; handIndex++) {
            if (isRightHandModeUnlocked(player, handIndex)) {
                return handIndex;
            }
        }

        return 0;
    }

    private static String getModeUnlockTag(int selectedHand) {
        return MODE_UNLOCK_PREFIX + selectedHand;
    }

    public static boolean hasRedHandObtained(Player player) {
        return player.getPersistentData().m_128471_(RED_HAND_OBTAINED_TAG);
    }

    public static void setRedHandObtained(Player player, boolean obtained) {
        player.getPersistentData().m_128379_(RED_HAND_OBTAINED_TAG, obtained);
    }

    /**
     * Checks the same stacks as getActiveGrabPackStack.
     */
    public static boolean hasCreativeGrabPackActive(Player player) {
        // Unlike getActiveGrabPackStack, this does not stop at the first pack found: a plain pack
        // in m_21205_ with a creative one in m_21206_ still returns true.
        return hasCreativeGrabPack(player);
    }

    public static int getLockedHotbarSlot(Player player) {
        return player.getPersistentData().m_128451_(LOCKED_HOTBAR_SLOT_TAG);
    }

    public static void setLockedHotbarSlot(Player player, int slot) {
        player.getPersistentData().m_128405_(LOCKED_HOTBAR_SLOT_TAG, slot);
    }

    /**
     * Resets one hand's five keys to the marker values: type "none", entity id -1 and a zero
     * point.
     */
    public static void clearCableCollision(Player player, boolean leftHand) {
        String typeTag = leftHand ? CABLE_COLLISION_LEFT_TYPE_TAG : CABLE_COLLISION_RIGHT_TYPE_TAG;
        String entityTag = leftHand ? CABLE_COLLISION_LEFT_ENTITY_TAG : CABLE_COLLISION_RIGHT_ENTITY_TAG;
        String xTag = leftHand ? CABLE_COLLISION_LEFT_X_TAG : CABLE_COLLISION_RIGHT_X_TAG;
        String yTag = leftHand ? CABLE_COLLISION_LEFT_Y_TAG : CABLE_COLLISION_RIGHT_Y_TAG;
        String zTag = leftHand ? CABLE_COLLISION_LEFT_Z_TAG : CABLE_COLLISION_RIGHT_Z_TAG;

        player.getPersistentData().m_128359_(typeTag, "none");
        player.getPersistentData().m_128405_(entityTag, -1);
        player.getPersistentData().m_128347_(xTag, 0.0D);
        player.getPersistentData().m_128347_(yTag, 0.0D);
        player.getPersistentData().m_128347_(zTag, 0.0D);
    }

    public static void setCableCollisionBlock(Player player, boolean leftHand, BlockPos blockPos) {
        // Block collisions store entity id -1, the same value clearCableCollision writes, so only
        // the type string tells them apart.
        setCableCollisionPosition(player, leftHand, "block", -1, Vec3.m_82512_(blockPos));
    }

    public static void setCableCollisionEntity(Player player, boolean leftHand, int entityId, Vec3 point) {
        setCableCollisionPosition(player, leftHand, "entity", entityId, point);
    }

    /**
     * leftHand picks all five key names, so each hand's record is replaced as a unit without
     * touching the other hand.
     */
    private static void setCableCollisionPosition(Player player, boolean leftHand, String type, int entityId, Vec3 point) {
        String typeTag = leftHand ? CABLE_COLLISION_LEFT_TYPE_TAG : CABLE_COLLISION_RIGHT_TYPE_TAG;
        String entityTag = leftHand ? CABLE_COLLISION_LEFT_ENTITY_TAG : CABLE_COLLISION_RIGHT_ENTITY_TAG;
        String xTag = leftHand ? CABLE_COLLISION_LEFT_X_TAG : CABLE_COLLISION_RIGHT_X_TAG;
        String yTag = leftHand ? CABLE_COLLISION_LEFT_Y_TAG : CABLE_COLLISION_RIGHT_Y_TAG;
        String zTag = leftHand ? CABLE_COLLISION_LEFT_Z_TAG : CABLE_COLLISION_RIGHT_Z_TAG;

        player.getPersistentData().m_128359_(typeTag, type);
        player.getPersistentData().m_128405_(entityTag, entityId);
        player.getPersistentData().m_128347_(xTag, point.f_82479_);
        player.getPersistentData().m_128347_(yTag, point.f_82480_);
        player.getPersistentData().m_128347_(zTag, point.f_82481_);
    }

    private static boolean isGrabPackItem(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof GrabPackChestplateItem;
    }

    private static boolean hasCreativeGrabPack(Player player) {
        // Evaluated on every isRightHandModeUnlocked call, so picking up, dropping or locking a
        // creative pack changes which modes are valid at once.
        return isCreativeGrabPack(player.m_21205_()) || isCreativeGrabPack(player.m_21206_()) || isCreativeGrabPack(getLockedGrabPackStack(player));
    }

    private static boolean isCreativeGrabPack(ItemStack stack) {
        // A stack counts only when m_41619_ is false and hasAllModesUnlocked reports the creative
        // variant.
        return !stack.m_41619_() && stack.m_41720_() instanceof GrabPackChestplateItem chestplate && chestplate.hasAllModesUnlocked();
    }

    private static boolean hasBackingModeItem(Player player, int selectedHand) {
        // Mode 1 falls to default because isRightHandModeUnlocked handles it with the red-hand
        // check instead.
        return switch (selectedHand) {
            case 2 -> inventoryContains(player, ModItems.PURPLEHAND.get());
            case 3 -> inventoryContains(player, ModItems.GREENHAND.get());
            case 4 -> inventoryContains(player, ModItems.FLAREHAND.get());
            case 5 -> inventoryContains(player, ModItems.OMNIHAND.get());
            case 6 -> inventoryContains(player, ModItems.PRESSUREHAND.get());
            case 7 -> inventoryContains(player, ModItems.CONDUCTIVEHAND.get());
            default -> false;
        };
    }

    /**
     * Looks only at f_35974_ and f_35976_, the same two lists that refreshUnlockedModes scans.
     */
    private static boolean inventoryContains(Player player, Item item) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }

        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }

        return false;
    }
}
