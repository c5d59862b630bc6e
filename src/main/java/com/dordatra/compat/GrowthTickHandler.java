package com.dordatra.compat;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.Optional;

import net.minecraft.world.entity.npc.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Background growth loop. Every 200 ticks it sweeps every tracked villager,
 * grows their Existence Points according to the config multiplier, and
 * (with a configured chance) evolves their race to its default evolution.
 */
public class GrowthTickHandler {

    private static final int SWEEP_INTERVAL_TICKS = 200;
    /**
     * Per-instance counter, so each registered handler instance keeps its own sweep cadence.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (!CompatConfig.growthEnabled) {
            return;
        }
        tickCounter++;
        // With the default 200-tick interval the sweep runs on every 200th post-tick, roughly
        // every 10 seconds at 20 ticks per second.
        if (tickCounter < SWEEP_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;

        GrowthRegistry.forEachLive(this::growOne);
    }

    private void growOne(Villager villager) {
        StorageHolder holder = (StorageHolder) villager;
        Races races = holder.manasCore$getStorage(RaceStorage.getKey());
        Optional<ManasRaceInstance> race = races.getRace();
        if (race.isEmpty()) {
            return;
        }

        ManasRaceInstance instance = race.get();
        ExistenceStorage storage = holder.manasCore$getStorage(ExistenceStorage.getKey());

        // Steady growth of EP, magicule and aura each sweep.
        double ep = CompatConfig.epGrowthPerSweep * CompatConfig.epMultiplier;
        storage.setEP(storage.getEP() + ep);
        storage.setMagicule(storage.getMagicule() + ep * 2.0D);
        storage.setAura(storage.getAura() + ep * 0.5D);
        storage.markDirty();

        if (!CompatConfig.autoEvolutionEnabled) {
            return;
        }

        // Auto-evolution roll; only evolves if the race has a default evolution.
        if (Math.random() > CompatConfig.autoEvolutionChancePerSweep) {
            return;
        }

        ManasRace evolution = instance.getDefaultEvolution(villager);
        if (evolution == null) {
            return;
        }

        races.evolveRace(evolution);
    }
}
