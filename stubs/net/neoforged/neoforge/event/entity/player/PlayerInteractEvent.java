// Stand-in for NeoForge's PlayerInteractEvent: a player right-clicked something with a hand.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {

    private final Player player;
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    public Player getEntity() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    /** A right-click on an entity; a cancelled one reaches no later listener and does nothing more. */
    public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {

        private final Entity target;

        /**
         * No hit position or cancellation result here, unlike NeoForge's.
         */
        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
