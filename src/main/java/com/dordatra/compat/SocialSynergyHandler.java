/*
 * Gives a one-time boost to affinity, romance and trust on newly spawned MCA villagers that
 * already carry a Manas race. A flag in the villager's persistent data keeps the boost from being
 * applied more than once.
 */
package com.dordatra.compat;

import com.joelj.mcasocial.social.SocialAttachments;
import com.joelj.mcasocial.social.SocialData;

import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class SocialSynergyHandler {
    private static final String SYNERGY_TAG = "tensuramcacompat_social_synergy";

    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        if (!CompatConfig.socialSynergyEnabled) return;
        if (event.getLevel().isClientSide) return;
        // Villagers being reloaded from their saved data are skipped.
        if (event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof VillagerEntityMCA villager)) return;
        Races races = ((StorageHolder) villager).manasCore$getStorage(RaceStorage.getKey());
        if (races.getRace().isEmpty()) return;

        CompoundTag data = villager.getPersistentData();
        // The flag is written before the social data is fetched. A villager whose social data is
        // null is therefore marked anyway and never retried.
        if (data.getBoolean(SYNERGY_TAG)) return;
        data.putBoolean(SYNERGY_TAG, true);

        SocialData social = villager.getData(SocialAttachments.SOCIAL_DATA.get());
        if (social == null) return;
        // Romance and trust use integer division. With 10 points, affinity gains 10, romance 5 and
        // trust 3.
        int bonus = CompatConfig.socialSynergyPoints;
        social.setAffinity(social.getAffinity() + bonus);
        social.setRomance(social.getRomance() + bonus / 2);
        social.setTrust(social.getTrust() + bonus / 3);
    }
}
