// Stand-in for MCA's Traits: the registry of villager traits, and the traits one villager has.
package net.conczin.mca.entity.ai;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Traits {

    private static final Map<ResourceLocation, Trait> REGISTRY = new LinkedHashMap<>();

    private final Set<Trait> traits = new LinkedHashSet<>();

    /** A trait; chance is how often a new villager rolls it, inherit how often a child takes it. */
    public record Trait(ResourceLocation id, float chance, float inherit, boolean usableOnPlayer) {

        @Override
        public String toString() {
            return id.toString();
        }
    }

    /** Registering an id again replaces the trait registered under it. */
    public static Trait register(ResourceLocation id, float chance, float inherit, boolean usableOnPlayer) {
        Trait trait = new Trait(id, chance, inherit, usableOnPlayer);
        REGISTRY.put(id, trait);
        return trait;
    }

    public void addTrait(Trait trait) {
        traits.add(trait);
    }

    public Set<Trait> getTraits() {
        return traits;
    }
}
