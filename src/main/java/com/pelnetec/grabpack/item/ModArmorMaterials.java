/*
 * Supplies the GrabPack armour material as one enum constant whose values are fixed at
 * declaration. Durability scales a per-slot base by 15, and only the chestplate type gets
 * protection. The other ArmorMaterial methods return the stored fields or fixed library values.
 */
package com.pelnetec.grabpack.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum ModArmorMaterials implements ArmorMaterial {
    GRABPACK("grabpack", 12, 0, 0.0F, 0.0F);

    /**
     * Indexed by the number that type.m_266308_().m_20749_() yields, so that number must lie in 0
     * to 3.
     */
    private static final int[] HEALTH_PER_SLOT = new int[]{13, 15, 16, 11};

    private final String name;
    private final int enchantmentValue;
    private final int defence;
    private final float toughness;
    private final float knockbackResistance;

    ModArmorMaterials(String name, int enchantmentValue, int defence, float toughness, float knockbackResistance) {
        this.name = name;
        this.enchantmentValue = enchantmentValue;
        this.defence = defence;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // Base times 15. For index 1 that is 15 * 15 = 225.
        return HEALTH_PER_SLOT[type.m_266308_().m_20749_()] * 15;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        // Every other type gets 0, and because GRABPACK's defence is 0 the chestplate gets 0 too.
        return type == ArmorItem.Type.CHESTPLATE ? this.defence : 0;
    }

    @Override
    public int m_6646_() {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11677_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_() {
        // Adds the namespace prefix, so GRABPACK yields "grabpack:grabpack".
        return "grabpack:" + this.name;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
