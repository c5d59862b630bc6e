// Stand-in for Minecraft's ItemStack: an item and a count; a stack of 0 is empty.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        // Null when empty, unlike Minecraft, which gives Items.AIR.
        return isEmpty() ? null : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public void shrink(int amount) {
        if (this != EMPTY) {
            count -= amount;
        }
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public Component getHoverName() {
        return Component.literal(isEmpty() ? "Air" : item.getName());
    }

    /**
     * Enchantments don't raise the rarity here, unlike Minecraft.
     */
    public Rarity getRarity() {
        return isEmpty() ? Rarity.COMMON : item.getRarity();
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item.getName();
    }
}
