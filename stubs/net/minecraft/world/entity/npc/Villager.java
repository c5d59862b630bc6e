// Stand-in for Minecraft's Villager: right-clicking one opens its trades.
package net.minecraft.world.entity.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends Mob {

    public Villager(Level level) {
        super(level);
    }

    /**
     * Only prints a line; Minecraft's version returns an InteractionResult.
     */
    public void mobInteract(Player player, InteractionHand hand) {
        player.sendSystemMessage(Component.literal("[trading] " + getName().getString() + " shows you their trades."));
    }
}
