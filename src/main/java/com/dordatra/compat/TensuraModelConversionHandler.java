package com.dordatra.compat;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.entity.VillagerFactory;
import net.conczin.mca.entity.ai.Traits;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Converts a TensuraMC mob into an MCA villager when the player shift + right
 * clicks it with a diamond in the main hand.
 *
 * <p>The villager is built through {@link VillagerFactory}, keeps the mob's
 * name, uses a skin derived from that name when one is available, and carries
 * over the mob's race, intrinsic skills and EP. Mobs without a race get a
 * weighted random one with its base EP values.
 */
public class TensuraModelConversionHandler {

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!CompatConfig.modelPreservingConversionEnabled) return;

        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.isShiftKeyDown()) return;
        if (player.getMainHandItem().getItem() != Items.DIAMOND) return;
        Entity target = event.getTarget();

        // Already a real villager - never treat one as a conversion target.
        if (target instanceof Villager) return;
        if (!(target instanceof Mob mob)) return;
        // Only Tensura mobs
        if (!ShadowVillagerHandler.isTensuraMob(mob)) return;

        convert(mob, player);
        event.setCanceled(true);
    }

    private void convert(Mob mob, Player player) {
        // Read the name before the mob is discarded; the same string names the villager and drives
        // the skin lookup, so both stay in step.
        Component nameComponent = mob.getName();
        String entityName = nameComponent == null ? null : nameComponent.getString();
        String texturePath = TensuraSkinSupport.deriveTexturePathFromName(entityName);

        // Capture Tensura state before the mob is discarded.
        StorageHolder holder = (StorageHolder) mob;
        // Race, EP, magicule and aura are copied out here because the storages belong to the mob,
        // which is gone once discard runs.
        var raceHolder = holder.manasCore$getStorage(RaceStorage.getKey()).getRace();
        ExistenceStorage existence = holder.manasCore$getStorage(ExistenceStorage.getKey());
        double ep        = existence.getEP();
        double magicule  = existence.getMagicule();
        double aura      = existence.getAura();

        // Build the villager directly through MCA's own factory.
        VillagerEntityMCA villager = RaceAssignmentHandler.spawnWithOwnRace(() -> VillagerFactory.newVillager(mob.level())
                .withName(entityName)
                .withPosition(mob)
                .spawn(MobSpawnType.CONVERSION));
        // A null spawn returns before discard, so the player never loses the mob without getting a
        // villager.
        if (villager == null) return; // spawn failed - the mob is left untouched

        villager.setCustomNameVisible(true);
        // Always convert into an adult.
        villager.setBaby(false);

        // Use the skin derived from the name and clear the layered clothing and hair.
        if (texturePath != null) {
            // Clothes and hair are blanked only when a skin was derived; without a skin the
            // villager keeps its factory-chosen layers.
            villager.setSkin(texturePath);
            villager.setClothes("");
            villager.setHair("");
        }

        // Discard comes after a successful spawn and before the state is written back, so the old
        // and new entity never both carry the data for long.
        mob.discard();

        if (player instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.literal("[tensuramcacompat] converted via VillagerFactory; name='"
                    + entityName + "' derivedSkin=" + texturePath
                    + " readback getSkin()='" + villager.getSkin()
                    + "' getClothes()='" + villager.getClothes()
                    + "' getHair()='" + villager.getHair()
                    + "' isBaby()=" + villager.isBaby()));
        }

        // Restore Tensura state onto the new villager.
        StorageHolder villagerHolder = (StorageHolder) villager;
        Races races = villagerHolder.manasCore$getStorage(RaceStorage.getKey());
        ExistenceStorage newExistence = villagerHolder.manasCore$getStorage(ExistenceStorage.getKey());

        RaceCatalog.Entry raceEntry;
        if (raceHolder.isPresent()) {
            // Carry over the original race, its intrinsic skills and the EP values.
            ManasRace race = raceHolder.get().getRace();
            // The race is set first so learnIntrinsicSkills works on the new race instance; EP is
            // copied as is rather than rebuilt from base values.
            races.setRace(race, true);
            races.getRace().ifPresent(inst -> inst.learnIntrinsicSkills(villager));
            newExistence.setEP(ep);
            newExistence.setMagicule(magicule);
            newExistence.setAura(aura);
            newExistence.markDirty();
            // findByRace may return null for a race the catalog does not list, which the
            // blood-trait check below allows for.
            raceEntry = RaceCatalog.findByRace(race);
        } else {
            // No existing race - roll a weighted one.
            raceEntry = RaceCatalog.rollWeighted();
            // EP is set only when setRace reports success; on failure the villager keeps its
            // default existence values.
            if (races.setRace(raceEntry.race.get(), true)) {
                races.getRace().ifPresent(inst -> inst.learnIntrinsicSkills(villager));
                double mult = CompatConfig.epMultiplier;
                // Base values are scaled by the config multiplier, e.g. base EP 1000 with
                // multiplier 1.5 gives 1500.
                newExistence.setEP(raceEntry.baseEP * mult);
                newExistence.setMagicule(raceEntry.baseMagicule * mult);
                newExistence.setAura(raceEntry.baseAura * mult);
                newExistence.markDirty();
            }
        }

        // A null entry means no trait is added; the race and EP are still kept.
        if (CompatConfig.bloodTraitsEnabled && raceEntry != null) {
            Traits.Trait trait = BloodTraits.get(raceEntry.category);
            if (trait != null) villager.getTraits().addTrait(trait);
        }

        if (CompatConfig.growthEnabled) {
            GrowthRegistry.track(villager);
        }
    }
}
