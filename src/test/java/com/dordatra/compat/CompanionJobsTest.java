/*
 * Drives companion behaviour through ticks and events posted to the NeoForge bus, then checks the
 * mobs and their relationship data. The companion helper gives each mob hearts toward the test
 * player and a combat flag, and registers it with CompanionRegistry so the handlers can see it.
 * Following, child growth and defence all react only to posted events. The tests therefore post
 * server ticks or a damage event and then read navigation, scale, baby state or targets. The last
 * test round-trips the data through a game reload.
 */
package com.dordatra.compat;

import static com.dordatra.compat.TestGame.GAME;
import static com.dordatra.compat.TestGame.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordatra.compat.relationship.CompanionRegistry;
import com.dordatra.compat.relationship.RelationshipData;

import io.github.manasmods.tensura.entity.human.AdventurerEntity;
import io.github.manasmods.tensura.entity.spirit.IfritEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;

class CompanionJobsTest {

    /**
     * Posts server-tick Post events one at a time. The assertions below expect work in ten-tick
     * steps, so time always moves in multiples of ten.
     */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }
    }

    /**
     * Returns an Adventurer at (x, 64, 0) with the given hearts toward the test player and the
     * given combat flag. It is tracked by CompanionRegistry so the tick and damage handlers can
     * find it.
     */
    private static AdventurerEntity companion(double x, float hearts, boolean combat) {
        AdventurerEntity mob = TestGame.add(new AdventurerEntity(GAME.level), x, 64, 0);
        data(mob).addHearts(GAME.player.getUUID(), hearts);
        data(mob).setCombatEnabled(combat);
        CompanionRegistry.track(mob);
        return mob;
    }

    @Test
    void aFollowingCompanionHeadsForItsPlayerStopsCloseByAndIgnoresOneFarAway() {
        AdventurerEntity mob = companion(10, 0, true);
        data(mob).setFollowingOwner(true, GAME.player.getUUID());

        // At x 10 the mob is sent toward the player's block at speed 1.0.
        ticks(10);
        assertEquals(GAME.player.blockPosition(), mob.getNavigation().getTargetPos());
        assertEquals(1.0, mob.getNavigation().getSpeed());

        // Once the mob is moved close to the player, the next ticks clear the navigation target.
        // At x 65 the player counts as too far, so no path is set either.
        mob.setPos(2, 64, 0);
        ticks(10);
        assertNull(mob.getNavigation().getTargetPos());

        mob.setPos(65, 64, 0);
        ticks(10);
        assertNull(mob.getNavigation().getTargetPos());
    }

    @Test
    void aChildAgesEveryTenTicksAndChangesScaleAtEachStage() {
        // These config values are static and shared by every test, so they are saved here and put
        // back in the finally block.
        int baby = CompatConfig.childGrowthBabyTicks;
        int teen = CompatConfig.childGrowthTeenagerTicks;
        int young = CompatConfig.childGrowthYoungAdultTicks;
        // With stages of 20, 10 and 10 ticks and 10 age added per ten-tick step, the child stops
        // being a baby at age 20 with scale 0.7. It reaches 0.85 at 30 and 1.0 at 40.
        CompatConfig.childGrowthBabyTicks = 20;
        CompatConfig.childGrowthTeenagerTicks = 10;
        CompatConfig.childGrowthYoungAdultTicks = 10;
        try {
            AdventurerEntity child = companion(2, 0, true);
            data(child).setChild(true);
            child.setBaby(true);
            child.getAttribute(Attributes.SCALE).setBaseValue(0.5);

            ticks(10);
            assertEquals(10, data(child).getAgeTicks());
            assertTrue(child.isBaby());
            ticks(10);
            assertEquals(0.7, child.getAttribute(Attributes.SCALE).getBaseValue());
            assertFalse(child.isBaby());
            ticks(10);
            assertEquals(0.85, child.getAttribute(Attributes.SCALE).getBaseValue());
            ticks(10);
            assertEquals(1.0, child.getAttribute(Attributes.SCALE).getBaseValue());
        } finally {
            CompatConfig.childGrowthBabyTicks = baby;
            CompatConfig.childGrowthTeenagerTicks = teen;
            CompatConfig.childGrowthYoungAdultTicks = young;
        }
    }

    @Test
    void companionsWithCombatOnEnoughHeartsAndInRangeDefendAHurtPlayer() {
        // Each mob differs from the defender in one way. Fond has 19.5 hearts against 20, peaceful
        // has combat off, and distant stands half a block further out at x 24.5. So only the
        // defender takes the attacker as its target.
        Mob defender = companion(24, 20, true);
        Mob fond = companion(5, 19.5f, true);
        Mob peaceful = companion(5, 50, false);
        Mob distant = companion(24.5, 50, true);
        IfritEntity attacker = TestGame.add(new IfritEntity(GAME.level), 3, 64, 3);

        // Damage to the player with the Ifrit as its source is the event that sets companions on
        // the attacker.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(GAME.player, new DamageSource(attacker)));

        assertSame(attacker, defender.getTarget());
        assertNull(fond.getTarget());
        assertNull(peaceful.getTarget());
        assertNull(distant.getTarget());
    }

    @Test
    void relationshipDataComesBackTheSameAfterASaveAndLoad() {
        AdventurerEntity mob = companion(6, 42, false);
        RelationshipData before = data(mob);
        before.setSpouseUuid(GAME.player.getUUID());
        before.setMotherUuid(UUID.randomUUID());
        before.addChild(UUID.randomUUID());
        before.addChild(UUID.randomUUID());
        before.adjustMood(-40);
        before.setHomePos(new BlockPos(-3, 70, 12));
        before.addAgeTicks(1234);
        before.setChild(true);
        before.setFollowingOwner(true, GAME.player.getUUID());
        // The written tag is compared as text, so any field lost or changed by the reload shows up
        // as a string difference.
        String saved = before.write().toString();

        GAME.reload();

        // After the reload, data(mob) returns a new instance. Equal text therefore shows the
        // values were read back from the save.
        assertNotSame(before, data(mob));
        assertEquals(saved, data(mob).write().toString());
    }
}
