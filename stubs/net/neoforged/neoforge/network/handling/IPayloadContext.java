// Stand-in for NeoForge's IPayloadContext: the receiving side's player, and its main thread for work.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {

    Player player();

    /** There is one thread here, so the work runs at once. */
    default void enqueueWork(Runnable task) {
        // Returns nothing; NeoForge's returns a future.
        task.run();
    }
}
