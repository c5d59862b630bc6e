// Stand-in for Minecraft's Item: a named item kind with a rarity.
package net.minecraft.world.item;

public class Item {

    private final String name;
    private final Rarity rarity;

    public Item(String name, Rarity rarity) {
        this.name = name;
        this.rarity = rarity;
    }

    public String getName() {
        return name;
    }

    public Rarity getRarity() {
        return rarity;
    }
}
