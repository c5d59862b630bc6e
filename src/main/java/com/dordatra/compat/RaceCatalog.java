/*
 * Lists the races available for random assignment, each tying a registry supplier to a category, a
 * roll weight and the EP, magicule and aura amounts seeded at assignment. rollWeighted picks an
 * entry with probability equal to its weight divided by the sum of all weights.
 * RaceAssignmentHandler then multiplies the entry's base amounts by epMultiplier and uses its
 * category to fetch a blood trait from BloodTraits. findByRace maps a race back to its entry.
 */
package com.dordatra.compat;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.registry.race.TensuraRaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Catalog of Tensura races used for random assignment. Each entry carries a
 * relative roll weight and the baseline Existence Point, Magicule and Aura
 * seeded into the villager's storage.
 */
public final class RaceCatalog {

    /**
     * Several entries can share a category, e.g. GOBLIN covers both goblins and orcs, and HUMAN
     * has no blood trait registered.
     */
    public enum Category {
        SLIME, DEMON, BEASTFOLK, DRAGON, ELF, DWARF, HUMAN, OGRE, GOBLIN, AQUATIC, GIANT, UNDEAD
    }

    public static final class Entry {
        public final RegistrySupplier<ManasRace> race;
        public final Category category;
        public final int weight;
        public final double baseEP;
        public final double baseMagicule;
        public final double baseAura;

        Entry(RegistrySupplier<ManasRace> race, Category category, int weight,
              double baseEP, double baseMagicule, double baseAura) {
            this.race = race;
            this.category = category;
            this.weight = weight;
            this.baseEP = baseEP;
            this.baseMagicule = baseMagicule;
            this.baseAura = baseAura;
        }
    }

    /**
     * The list order fixes which roll values map to which entry in rollWeighted.
     */
    public static final List<Entry> ENTRIES = new ArrayList<>();

    static {
        // Slime.
        ENTRIES.add(new Entry(TensuraRaces.SLIME, Category.SLIME, 10, 150, 800, 100));

        // Goblinoids.
        ENTRIES.add(new Entry(TensuraRaces.GOBLIN, Category.GOBLIN, 12, 120, 200, 80));
        ENTRIES.add(new Entry(TensuraRaces.ORC, Category.GOBLIN, 8, 180, 150, 60));

        // Beastfolk.
        ENTRIES.add(new Entry(TensuraRaces.BEASTFOLK, Category.BEASTFOLK, 12, 200, 250, 120));
        ENTRIES.add(new Entry(TensuraRaces.HARPY, Category.BEASTFOLK, 6, 170, 220, 110));

        // Ogres.
        ENTRIES.add(new Entry(TensuraRaces.OGRE, Category.OGRE, 6, 260, 300, 150));

        // Dragon-adjacent lineage.
        ENTRIES.add(new Entry(TensuraRaces.LIZARDMAN, Category.DRAGON, 6, 190, 260, 130));
        // Weight 2 is the smallest, about 1.8% of rolls.
        ENTRIES.add(new Entry(TensuraRaces.DRAGONEWT, Category.DRAGON, 2, 400, 500, 260));

        // Aquatic.
        ENTRIES.add(new Entry(TensuraRaces.MERFOLK, Category.AQUATIC, 6, 160, 240, 100));

        // Elves and dwarves.
        ENTRIES.add(new Entry(TensuraRaces.ELF, Category.ELF, 8, 140, 350, 140));
        ENTRIES.add(new Entry(TensuraRaces.DWARF, Category.DWARF, 8, 150, 180, 90));

        // Giants.
        ENTRIES.add(new Entry(TensuraRaces.GIANT, Category.GIANT, 3, 300, 260, 160));

        // Undead / demons.
        ENTRIES.add(new Entry(TensuraRaces.VAMPIRE, Category.UNDEAD, 3, 220, 400, 180));
        ENTRIES.add(new Entry(TensuraRaces.LESSER_DAEMON, Category.DEMON, 3, 250, 600, 220));

        // Humans have the highest weight.
        ENTRIES.add(new Entry(TensuraRaces.HUMAN, Category.HUMAN, 16, 100, 100, 60));
    }

    private static final Random RANDOM = new Random();

    private RaceCatalog() {}

    /**
     * With the current weights the total is 109: a roll of 0 to 9 picks the slime, 10 to 21 the
     * goblin, 22 to 29 the orc, and so on, so a human comes up 16 times in 109. nextInt throws if
     * the total is 0.
     */
    public static Entry rollWeighted() {
        int total = 0;
        for (Entry e : ENTRIES) {
            total += e.weight;
        }
        int roll = RANDOM.nextInt(total);
        int cursor = 0;
        for (Entry e : ENTRIES) {
            cursor += e.weight;
            if (roll < cursor) {
                return e;
            }
        }
        return ENTRIES.get(ENTRIES.size() - 1);
    }

    /** Look up a catalog entry by the ManasRace instance, or null if unmanaged. */
    public static Entry findByRace(ManasRace race) {
        for (Entry e : ENTRIES) {
            // Matches by identity on the resolved race and returns the first matching entry.
            if (e.race.get() == race) {
                return e;
            }
        }
        return null;
    }
}
