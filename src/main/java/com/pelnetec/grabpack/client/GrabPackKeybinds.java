/*
 * Defines two key mappings, a flashlight toggle and a lock toggle, both bound by keysym code under
 * one shared grabpack category.
 */
package com.pelnetec.grabpack.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class GrabPackKeybinds {
	/**
	 * These strings serve as translation keys for the names shown in the key settings.
	 */
	public static final String KEY_CATEGORY_GRABPACK = "key.categories.grabpack";
	public static final String KEY_TOGGLE_FLASHLIGHT = "key.grabpack.flashlight_toggle";
	public static final String KEY_TOGGLE_LOCK = "key.grabpack.lock_toggle";

	// Default keys: 70 = F, 76 = L
	public static final KeyMapping TOGGLE_FLASHLIGHT_KEY = new KeyMapping(
			KEY_TOGGLE_FLASHLIGHT, InputConstants.Type.KEYSYM, 70, KEY_CATEGORY_GRABPACK
	);
	public static final KeyMapping TOGGLE_LOCK_KEY = new KeyMapping(
			KEY_TOGGLE_LOCK, InputConstants.Type.KEYSYM, 76, KEY_CATEGORY_GRABPACK
	);
}
