package com.dordatra.compat;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.world.entity.npc.Villager;

/**
 * Tracks villagers that have a Tensura race assigned. Entries are weak so the
 * registry never keeps unloaded villagers alive; the sweep prunes cleared
 * references as it goes.
 */
public final class GrowthRegistry {

    private static final Map<UUID, WeakReference<Villager>> TRACKED = new ConcurrentHashMap<>();

    private GrowthRegistry() {}

    /**
     * A later track for the same UUID replaces the old reference, so one villager is held at most
     * once.
     */
    public static void track(Villager villager) {
        TRACKED.put(villager.getUUID(), new WeakReference<>(villager));
    }

    /**
     * Removing while iterating is allowed on a ConcurrentHashMap; its weakly consistent iterator
     * may or may not visit entries added during the sweep.
     */
    public static void forEachLive(Consumer<Villager> action) {
        for (Map.Entry<UUID, WeakReference<Villager>> entry : TRACKED.entrySet()) {
            Villager villager = entry.getValue().get();
            if (villager == null) {
                TRACKED.remove(entry.getKey());
                continue;
            }
            action.accept(villager);
        }
    }
}
