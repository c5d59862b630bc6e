/*
 * Checks that villagers get a Tensura race on joining the level, that raced villagers grow every
 * 200 ticks, how the weighted roll picks entries, and the bonuses the social and relationship
 * add-ons give for races. Config fields are static, so the after hook resets the three these tests
 * change. Villagers come from MCA's factory or are added with TestGame, and effects are read back
 * from ManasCore storages and the add-ons' data.
 */
package com.dordatra.compat;

import static com.dordatra.compat.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.javic.slimpatch.entity.VillagerRelationshipData;
import com.joelj.mcasocial.social.SocialAttachments;
import com.joelj.mcasocial.social.SocialData;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.List;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.entity.VillagerFactory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RaceJobsTest {

    @AfterEach
    void restoreDefaults() {
        CompatConfig.raceAssignChance = 0.35;
        CompatConfig.epMultiplier = 1.0;
        CompatConfig.autoEvolutionChancePerSweep = 0.05;
    }

    /**
     * The returned villager has already been through the join-time roll, since the tests read its
     * race straight away.
     */
    private static VillagerEntityMCA spawnMca() {
        return VillagerFactory.newVillager(GAME.level).withPosition(5, 64, 5).spawn(MobSpawnType.MOB_SUMMONED);
    }

    private static Races races(net.minecraft.world.entity.Entity e) {
        return e.manasCore$getStorage(RaceStorage.getKey());
    }

    private static ExistenceStorage ep(net.minecraft.world.entity.Entity e) {
        return e.manasCore$getStorage(ExistenceStorage.getKey());
    }

    @Test
    void newVillagersGetARaceSkillsEpAndBloodTraitButLoadedOrRolledOnesAreNotRolled() {
        // With chance 1.0 every new villager is rolled. With multiplier 2.0, EP, magicule and aura
        // are each twice the catalog base, so a base EP of 100 would give 200.
        CompatConfig.raceAssignChance = 1.0;
        CompatConfig.epMultiplier = 2.0;
        VillagerEntityMCA mca = spawnMca();
        ManasRace race = races(mca).getRace().orElseThrow().getRace();
        RaceCatalog.Entry entry = RaceCatalog.findByRace(race);
        assertEquals(entry.baseEP * 2, ep(mca).getEP());
        assertEquals(entry.baseMagicule * 2, ep(mca).getMagicule());
        assertEquals(entry.baseAura * 2, ep(mca).getAura());
        List<?> skills = mca.manasCore$getStorage(SkillStorage.getKey()).getLearnedSkills()
                .stream().map(ManasSkillInstance::getSkillId).toList();
        assertEquals(race.getIntrinsicSkills(), skills);
        // A HUMAN-category race gets no blood trait; any other race gets exactly its category's
        // trait.
        assertEquals(entry.category == RaceCatalog.Category.HUMAN ? List.of() : List.of(BloodTraits.get(entry.category)),
                List.copyOf(mca.getTraits().getTraits()));

        Villager vanilla = TestGame.add(new Villager(GAME.level), 5, 64, 5);
        assertTrue(races(vanilla).getRace().isPresent());

        // Posting the join event again for a villager that already has a race must not roll it
        // again. A reroll would overwrite the EP of 7.
        ep(vanilla).setEP(7);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(vanilla, GAME.level, false));
        assertEquals(7, ep(vanilla).getEP());

        Villager loaded = new Villager(GAME.level);
        // The true flag marks an entity loaded from a save, which is left without a race.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(loaded, GAME.level, true));
        assertTrue(races(loaded).getRace().isEmpty());
    }

    @Test
    void everyTwoHundredTicksRacedVillagersGrowAndMayEvolve() {
        CompatConfig.raceAssignChance = 1.0;
        // Chance 1.0 makes evolution certain, so the one sweep in 200 ticks turns the goblin into
        // a hobgoblin.
        CompatConfig.autoEvolutionChancePerSweep = 1.0;
        VillagerEntityMCA villager = spawnMca();
        races(villager).setRace(TensuraRaces.GOBLIN.get(), true);
        ep(villager).setEP(100);
        ep(villager).setMagicule(100);
        ep(villager).setAura(100);

        for (int i = 0; i < 200; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }

        // Starting from 100 each, one sweep adds 0.5 to EP, 1.0 to magicule and 0.25 to aura.
        assertEquals(100.5, ep(villager).getEP(), "grown once in 200 ticks");
        assertEquals(101.0, ep(villager).getMagicule());
        assertEquals(100.25, ep(villager).getAura());
        assertSame(TensuraRaces.HOBGOBLIN.get(), races(villager).getRace().orElseThrow().getRace());
    }

    @Test
    void rollWeightedWalksCumulativeWeights() {
        List<RaceCatalog.Entry> saved = List.copyOf(RaceCatalog.ENTRIES);
        try {
            RaceCatalog.ENTRIES.clear();
            // Weights 0, 3 and 0 leave elf as the only entry with any weight, so all 50 rolls must
            // give it.
            RaceCatalog.ENTRIES.add(new RaceCatalog.Entry(TensuraRaces.SLIME, RaceCatalog.Category.SLIME, 0, 1, 1, 1));
            RaceCatalog.ENTRIES.add(new RaceCatalog.Entry(TensuraRaces.ELF, RaceCatalog.Category.ELF, 3, 1, 1, 1));
            RaceCatalog.ENTRIES.add(new RaceCatalog.Entry(TensuraRaces.DWARF, RaceCatalog.Category.DWARF, 0, 1, 1, 1));
            for (int i = 0; i < 50; i++) {
                assertSame(TensuraRaces.ELF, RaceCatalog.rollWeighted().race);
            }
        } finally {
            RaceCatalog.ENTRIES.clear();
            RaceCatalog.ENTRIES.addAll(saved);
        }
    }

    @Test
    void socialSynergyGivesARacedMcaVillagerItsBonusOnce() {
        CompatConfig.raceAssignChance = 1.0;
        VillagerEntityMCA villager = spawnMca();
        SocialData social = villager.getData(SocialAttachments.SOCIAL_DATA.get());
        // A raced villager starts at affinity 15, romance 7 and trust 5. A second join event
        // leaves affinity at 15, so the bonus is given once.
        assertEquals(List.of(15, 7, 5), List.of(social.getAffinity(), social.getRomance(), social.getTrust()));

        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(villager, GAME.level, false));
        assertEquals(15, social.getAffinity());
    }

    @Test
    void villagersRebornSynergyRaisesARacedPlayersRelationshipOnce() {
        // The player is an elf with 2500 magicule and an empty hand, so using the villager is a
        // plain interaction that can apply the race bonus.
        races(GAME.player).setRace(TensuraRaces.ELF.get(), true);
        ep(GAME.player).setMagicule(2500);
        TestGame.hold(null, 0, false);
        Villager villager = TestGame.add(new Villager(GAME.level), 3, 64, 3);

        // Two uses give 0.4 times 1.5, which is 0.6, the same as one use would, so the bonus is
        // not added twice.
        GAME.use(villager);
        GAME.use(villager);

        assertEquals(0.4f * 1.5f, VillagerRelationshipData.getRelationshipForPlayer(villager, GAME.player.getUUID(), 0f));
    }
}
