// Stand-in for Minecraft's NBT Tag: every tag reports its type id (8 string, 9 list, 10 compound).
package net.minecraft.nbt;

public interface Tag {

    int TAG_STRING = 8;

    byte getId();
}
