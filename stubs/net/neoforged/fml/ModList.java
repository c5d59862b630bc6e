// Stand-in for NeoForge's ModList: answers from the set of mods the host says are present.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {

    private static ModList instance = new ModList(Set.of());

    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = loaded;
    }

    /** Called by the host before it constructs the mods. */
    public static void setLoaded(Set<String> modIds) {
        instance = new ModList(Set.copyOf(modIds));
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
