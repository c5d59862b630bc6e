package com.dordatra.compat.relationship;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.world.entity.Mob;

/**
 * Tracks every live companion entity by UUID. Entries are stored as weak references so a companion
 * that is removed or GC'd does not leak.
 */
public final class CompanionRegistry {

  /**
   * ConcurrentHashMap lets entries be removed while forEachLive is iterating without a
   * ConcurrentModificationException.
   */
  private static final Map<UUID, WeakReference<Mob>> TRACKED = new ConcurrentHashMap<>();

  private CompanionRegistry() {}

  public static void track(Mob mob) {
    // A second mob with the same UUID replaces the first entry.
    TRACKED.put(mob.getUUID(), new WeakReference<>(mob));
  }

  public static void untrack(Mob mob) {
    TRACKED.remove(mob.getUUID());
  }

  /** Visits every companion entity that is still loaded. */
  public static void forEachLive(Consumer<Mob> consumer) {
    for (var it = TRACKED.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<UUID, WeakReference<Mob>> entry = it.next();
      Mob mob = entry.getValue().get();
      if (mob == null) {
        // Entries whose referent has been collected are dropped lazily here, so the map only
        // shrinks when something visits it.
        it.remove();
        continue;
      }
      consumer.accept(mob);
    }
  }
}
