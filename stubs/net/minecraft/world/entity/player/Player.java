// Stand-in for Minecraft's Player: a named player with an inventory, who can sneak and read chat.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final String name;
    private final Inventory inventory = new Inventory();
    private boolean shiftKeyDown;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** A chat line for this player, printed to standard output. */
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
