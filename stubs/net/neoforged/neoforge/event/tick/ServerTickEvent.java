// Stand-in for NeoForge's ServerTickEvent: one server tick.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

/**
 * Carries no server here, unlike NeoForge's.
 */
public abstract class ServerTickEvent extends Event {

    /** Fired at the end of each server tick. */
    public static class Post extends ServerTickEvent {
    }
}
