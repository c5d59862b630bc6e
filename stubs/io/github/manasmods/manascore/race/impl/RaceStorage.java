// Stand-in for ManasCore's RaceStorage: holds an entity's race.
package io.github.manasmods.manascore.race.impl;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.storage.api.StorageKey;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RaceStorage implements Races {

    private static final StorageKey<RaceStorage> KEY =
            new StorageKey<>(ResourceLocation.fromNamespaceAndPath("manascore", "race"), RaceStorage::new);

    private ManasRaceInstance race;

    public static StorageKey<RaceStorage> getKey() {
        return KEY;
    }

    @Override
    public Optional<ManasRaceInstance> getRace() {
        return Optional.ofNullable(race);
    }

    @Override
    public boolean setRace(ManasRace race, boolean notify) {
        if (race == null) {
            return false;
        }
        this.race = new ManasRaceInstance(race);
        return true;
    }

    /** Only a raced entity evolves. */
    @Override
    public boolean evolveRace(ManasRace evolution) {
        return race != null && setRace(evolution, true);
    }
}
