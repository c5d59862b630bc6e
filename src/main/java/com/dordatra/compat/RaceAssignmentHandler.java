package com.dordatra.compat;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.function.Supplier;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.entity.ai.Traits;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Rolls, with a configured chance, a Tensura race + matching blood trait for a
 * villager the first time it joins a level. Villagers restored from disk are
 * skipped, and so are those the mod spawns with a race of its own.
 */
public class RaceAssignmentHandler {

    /**
     * Persistent-data key; once set, the villager is never rolled again, even if the roll fails.
     */
    private static final String ASSIGNED_TAG = "tensuramcacompat_assigned";

    /** True while {@link #spawnWithOwnRace} runs. */
    private static boolean spawningOwnRace = false;

    /**
     * Runs the spawn of a villager that the mod gives a race itself (a shadow or a converted mob):
     * on joining, that villager is marked as rolled but not rolled, so it gets no second race,
     * skills or blood trait.
     */
    static <T> T spawnWithOwnRace(Supplier<T> spawn) {
        spawningOwnRace = true;
        try {
            return spawn.get();
        } finally {
            spawningOwnRace = false;
        }
    }

    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        if (!CompatConfig.raceAssignmentEnabled) {
            return;
        }
        if (event.getLevel().isClientSide) {
            return;
        }
        // Chunk loads are skipped so only newly spawned villagers are considered; the tag below
        // covers re-joins such as dimension changes.
        if (event.loadedFromDisk()) {
            return;
        }

        Entity entity = event.getEntity();
        Villager villager = null;
        // MCA villagers are always eligible; vanilla villagers only when applyToAllVillagers is
        // on.
        if (entity instanceof VillagerEntityMCA mca) {
            villager = mca;
        } else if (CompatConfig.applyToAllVillagers && entity instanceof Villager v) {
            villager = v;
        }
        if (villager == null) {
            return;
        }

        // Persistent NBT marker — set before rolling so a villager is only
        // ever rolled once.
        CompoundTag tag = villager.getPersistentData();
        if (tag.getBoolean(ASSIGNED_TAG)) {
            return;
        }
        tag.putBoolean(ASSIGNED_TAG, true);
        if (spawningOwnRace) {
            return;
        }

        // Passes when the random value is at most the chance, so the default 0.35 assigns a race
        // to about 35% of new villagers.
        if (Math.random() > CompatConfig.raceAssignChance) {
            return;
        }

        assign(villager);
    }

    private void assign(Villager villager) {
        RaceCatalog.Entry entry = RaceCatalog.rollWeighted();
        ManasRace race = entry.race.get();

        // Apply the Tensura race through ManasCore's per-entity storage.
        StorageHolder holder = (StorageHolder) villager;
        Races races = holder.manasCore$getStorage(RaceStorage.getKey());
        // If ManasCore refuses the race, nothing else is applied and the villager stays untracked,
        // though it remains marked as rolled.
        if (!races.setRace(race, true)) {
            return;
        }

        // Learn the race's intrinsic skills.
        races.getRace().ifPresent(instance -> instance.learnIntrinsicSkills(villager));

        // Seed Existence Points so the villager actually wields its race.
        ExistenceStorage storage = holder.manasCore$getStorage(ExistenceStorage.getKey());
        double mult = CompatConfig.epMultiplier;
        // Replaces rather than adds to any existing values; for a slime with multiplier 1.0 this
        // sets EP 150, magicule 800 and aura 100.
        storage.setEP(entry.baseEP * mult);
        storage.setMagicule(entry.baseMagicule * mult);
        storage.setAura(entry.baseAura * mult);
        storage.markDirty();

        if (CompatConfig.bloodTraitsEnabled && villager instanceof VillagerEntityMCA mca) {
            // HUMAN has no blood trait, so null here is expected and skipped.
            Traits.Trait trait = BloodTraits.get(entry.category);
            if (trait != null) {
                mca.getTraits().addTrait(trait);
            }
        }

        // Only villagers assigned while growth is enabled are tracked; the registry is
        // memory-only, so reloaded villagers are not tracked again by this handler.
        if (CompatConfig.growthEnabled) {
            GrowthRegistry.track(villager);
        }
    }
}
