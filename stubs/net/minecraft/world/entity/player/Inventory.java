// Stand-in for Minecraft's Inventory: the stacks a player carries besides the held one; it has room for every stack.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {

    private final List<ItemStack> items = new ArrayList<>();

    /** Puts the stack in the inventory, as picking it up does. */
    public void placeItemBackInInventory(ItemStack stack) {
        items.add(stack);
        System.out.println("[inventory] +" + stack);
    }

    public boolean contains(ItemStack stack) {
        // Matches only this very stack, unlike Minecraft's same-item-and-components match.
        return items.contains(stack);
    }
}
