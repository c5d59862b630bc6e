// Stand-in for ManasCore's ManasRace: a race with its intrinsic skills and, maybe, a default evolution.
package io.github.manasmods.manascore.race.api;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class ManasRace {

    private final ResourceLocation id;
    private final List<ResourceLocation> intrinsicSkills;
    private final Supplier<ManasRace> defaultEvolution;

    public ManasRace(ResourceLocation id, List<ResourceLocation> intrinsicSkills, Supplier<ManasRace> defaultEvolution) {
        this.id = id;
        this.intrinsicSkills = intrinsicSkills;
        this.defaultEvolution = defaultEvolution;
    }

    public List<ResourceLocation> getIntrinsicSkills() {
        return intrinsicSkills;
    }

    /** Null when the race does not evolve. */
    public ManasRace getDefaultEvolution() {
        return defaultEvolution == null ? null : defaultEvolution.get();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
