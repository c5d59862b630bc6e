package com.dordatra.compat;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;

/**
 * In-memory WeakReference bridge between a real Tensura mob and its shadow villager,
 * keyed by the source mob's UUID, with no level lookups. The durable bond lives on the
 * source mob's own persistent data (see {@link ShadowVillagerHandler}).
 */
public final class ShadowVillagerRegistry {

    /**
     * Weak references keep the registry from holding unloaded entities in memory.
     */
    private static final class Pair {
        final WeakReference<Mob> source;
        final WeakReference<Villager> shadow;

        Pair(Mob source, Villager shadow) {
            this.source = new WeakReference<>(source);
            this.shadow = new WeakReference<>(shadow);
        }
    }

    /**
     * A concurrent map lets forEachLive and the tick handler remove entries while iterating.
     */
    private static final Map<UUID, Pair> LINKS = new ConcurrentHashMap<>();

    private ShadowVillagerRegistry() {}

    public static void link(Mob source, Villager shadow) {
        // Linking the same source again replaces its previous pair.
        LINKS.put(source.getUUID(), new Pair(source, shadow));
    }

    /** Returns null if unlinked or the shadow's reference has been collected. */
    public static Villager getShadow(Mob source) {
        Pair pair = LINKS.get(source.getUUID());
        return pair == null ? null : pair.shadow.get();
    }

    /** Returns the source mob whose shadow this is, or null if it is no linked mob's shadow. */
    public static Mob getSource(Villager shadow) {
        // This is a linear scan over all links. It returns null when nothing is linked in memory,
        // for example after a restart until getOrCreateShadow relinks the shadow.
        for (Pair pair : LINKS.values()) {
            if (pair.shadow.get() == shadow) {
                return pair.source.get();
            }
        }
        return null;
    }

    public static int size() {
        return LINKS.size();
    }

    public static void forget(UUID sourceUuid) {
        LINKS.remove(sourceUuid);
    }

    /**
     * Hands every still-live pair's dereferenced parts to {@code visitor}; any pair whose
     * source or shadow has been garbage collected is removed instead.
     */
    public static void forEachLive(BiConsumer<Mob, Villager> visitor) {
        for (var entry : LINKS.entrySet()) {
            Mob source = entry.getValue().source.get();
            Villager shadow = entry.getValue().shadow.get();
            // Dropping a collected pair only forgets it here; the UUID on the source survives, so
            // the bond can be rebuilt.
            if (source == null || shadow == null) {
                LINKS.remove(entry.getKey());
            } else {
                visitor.accept(source, shadow);
            }
        }
    }
}
