// Stand-in for Minecraft's Level: a world on the client or the server side.
package net.minecraft.world.level;

public class Level {

    public final boolean isClientSide;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }
}
