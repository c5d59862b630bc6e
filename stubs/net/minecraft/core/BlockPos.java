// Stand-in for Minecraft's BlockPos: an integer block position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {

    @Override
    public String toString() {
        // Prints "x y z"; Minecraft's BlockPos prints BlockPos{x=.., y=.., z=..}.
        return getX + " " + getY + " " + getZ;
    }
}
