// Stand-in for Minecraft's numeric NBT tags (byte 1, int 3, long 4, float 5).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
