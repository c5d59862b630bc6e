// Stand-in for Minecraft's ArmorItem: an item worn in one armour slot.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {

    private final EquipmentSlot slot;

    public ArmorItem(String name, EquipmentSlot slot) {
        super(name, Rarity.COMMON);
        this.slot = slot;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }
}
