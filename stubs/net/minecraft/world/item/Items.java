// Stand-in for Minecraft's Items: a few vanilla items, one for each rarity and one armour piece.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public final class Items {

    public static final Item EMERALD = new Item("Emerald", Rarity.COMMON);
    public static final Item DIAMOND = new Item("Diamond", Rarity.COMMON);
    public static final Item BREAD = new Item("Bread", Rarity.COMMON);
    public static final Item EXPERIENCE_BOTTLE = new Item("Bottle o' Enchanting", Rarity.UNCOMMON);
    public static final Item GOLDEN_APPLE = new Item("Golden Apple", Rarity.RARE);
    public static final Item ENCHANTED_GOLDEN_APPLE = new Item("Enchanted Golden Apple", Rarity.EPIC);
    public static final Item IRON_HELMET = new ArmorItem("Iron Helmet", EquipmentSlot.HEAD);

    private Items() {}
}
