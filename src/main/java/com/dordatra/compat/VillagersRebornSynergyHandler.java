/*
 * Gives a player a one-time relationship bonus with a villager when the player right-clicks it on
 * the server, but only when the config enables it, the villager tracks relationships per player
 * and the player has a race. A boolean flag in the villager's persistent data, keyed by player
 * UUID, ensures each player gets the bonus once from each villager. The bonus is the configured
 * base value times a factor between 1 and 2 that grows with the player's magicule.
 */
package com.dordatra.compat;

import com.javic.slimpatch.entity.VillagerRelationshipData;

import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class VillagersRebornSynergyHandler {

    /**
     * The full flag key is this prefix followed by the player's UUID, so each villager holds one
     * flag per player who has received the bonus.
     */
    private static final String BONUS_GIVEN_PREFIX = "tensuramcacompat_rel_synergy_";

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!CompatConfig.villagersRebornSynergyEnabled) return;

        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // Interact events can fire once per hand, so only the main hand is handled; otherwise a
        // single click could reach the flag check twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Villager villager)) return;

        // Only applies in per-player relationship mode
        if (!VillagerRelationshipData.usesPerPlayerRelationships(villager)) return;

        // Only applies to players that have a race
        var races = ((StorageHolder) player)
                .manasCore$getStorage(RaceStorage.getKey());
        if (races.getRace().isEmpty()) return;

        CompoundTag persistentData = villager.getPersistentData();
        String bonusGivenKey = BONUS_GIVEN_PREFIX + player.getUUID();
        // A key that holds false does not block the bonus; only a stored true does.
        if (persistentData.contains(bonusGivenKey)) {
            // Skip if this player has already received the bonus from this villager
            if (persistentData.getBoolean(bonusGivenKey)) return;
        }
        // The flag is written before the bonus is applied, so the next click from the same player
        // returns at the check above.
        persistentData.putBoolean(bonusGivenKey, true);

        // Scale bonus by player magicule, capped at 2x
        double magicule = ((StorageHolder) player)
                .manasCore$getStorage(ExistenceStorage.getKey()).getMagicule();
        // Examples: magicule 0 gives 1.0, 2500 gives 1.5, and 5000 or more is capped at 2.0.
        float rankScale = (float) Math.min(2.0, 1.0 + magicule / 5000.0);
        float bonus = CompatConfig.relationshipSynergyBonus * rankScale;

        // The current value defaults to 0 when none exists, and the bonus is added with no upper
        // clamp here.
        float current = VillagerRelationshipData.getRelationshipForPlayer(villager, player.getUUID(), 0.0f);
        VillagerRelationshipData.setRelationshipForPlayer(villager, player.getUUID(), current + bonus, 0.0f);
    }
}
