package com.dordatra.compat;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.tensura.entity.template.GreaterSpiritEntity;
import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.Optional;
import java.util.UUID;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.entity.VillagerFactory;
import net.conczin.mca.entity.ai.Traits;
import net.conczin.mca.item.SpecialCaseGift;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Lets MCA interactions work on Tensura mobs by routing them to a hidden, invulnerable shadow
 * villager that is kept parked high above its source mob.
 *
 * <p>Each source Tensura mob the player interacts with gets its own shadow villager. The link is
 * stored on the source mob's own {@code getPersistentData()} and cached in
 * {@link ShadowVillagerRegistry}.
 *
 * <p>Every server tick the shadow is placed 200 blocks above its source, clamped to Y=300.
 */
public class ShadowVillagerHandler {

    /**
     * This key is stored on the source mob's saved data. Renaming it strands existing links, and
     * each such mob gets a fresh shadow on its next interaction.
     */
    private static final String SHADOW_UUID_KEY = "tensuramcacompat_shadow_uuid";

    /** How far above the source Tensura mob the shadow is parked. */
    private static final double PARK_HEIGHT_ABOVE = 200.0;
    /** Absolute ceiling -- the shadow is never parked above this Y. */
    private static final double PARK_MAX_Y = 300.0;

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        // When both conversion features are off the handler does nothing, not even the
        // diagnostics.
        if (!CompatConfig.tensuraMobConversionEnabled && !CompatConfig.mcaItemAutoConversionEnabled) return;

        Player player = event.getEntity();
        // The client side returns without cancelling, so only the server decides what the click
        // does.
        if (player.level().isClientSide()) return;
        // The event fires once per hand. Filtering to the main hand stops a single click from
        // being routed twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // Real villagers are left to MCA itself.
        if (event.getTarget() instanceof Villager) return;

        if (!(event.getTarget() instanceof Mob target)) return;

        boolean tensuraMob = isTensuraMob(target);
        boolean notAggroed = target.getTarget() == null;
        boolean holdingEmerald = player.getMainHandItem().getItem() == Items.EMERALD;
        boolean holdingMcaItem = isMcaItem(player.getMainHandItem().getItem());
        boolean sneaking = player.isShiftKeyDown();

        // The diagnostics run before the Tensura check, so they also report on non-Tensura
        // targets.
        if (CompatConfig.debugDiagnostics && (holdingEmerald || holdingMcaItem) && player instanceof ServerPlayer debugSp) {
            debugSp.sendSystemMessage(Component.literal("[tensuramcacompat] target=" + target.getClass().getName()
                    + " tensuraMob=" + tensuraMob
                    + " neutral(getTarget==null)=" + notAggroed
                    + " sneaking=" + sneaking
                    + " holdingEmerald=" + holdingEmerald
                    + " holdingMcaItem=" + holdingMcaItem));
        }

        if (!tensuraMob) return;

        // Sneak-interacting with an emerald converts the Tensura mob.
        boolean forceConvert = CompatConfig.tensuraMobConversionEnabled && sneaking && holdingEmerald;

        // Using an MCA item on an unaggroed Tensura mob converts it automatically.
        boolean autoConvert = CompatConfig.mcaItemAutoConversionEnabled && notAggroed && holdingMcaItem;

        if (!forceConvert && !autoConvert) return;

        // The event is cancelled only once a shadow exists. If creation fails, the click falls
        // through to normal handling.
        Villager shadow = getOrCreateShadow(target, player);
        if (shadow == null) return;
        event.setCanceled(true);

        ItemStack stack = player.getItemInHand(event.getHand());

        // Special-case gifts are handed to the shadow directly; anything else is forwarded as a
        // normal interaction with the shadow.
        if (shadow instanceof VillagerEntityMCA mcaShadow
                && stack.getItem() instanceof SpecialCaseGift gift
                && player instanceof ServerPlayer sp) {
            // A special-case gift is applied to the shadow directly and never reaches mobInteract.
            gift.handle(sp, mcaShadow);
        } else {
            shadow.mobInteract(player, event.getHand());
        }
    }

    /** Re-parks every live shadow and discards orphans whose source mob is gone. */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // This runs every server tick over every live link.
        ShadowVillagerRegistry.forEachLive((source, shadow) -> {
            // A removed source takes its shadow with it. The link is dropped too, so the shadow is
            // not visited again.
            if (source.isRemoved()) {
                shadow.discard();
                ShadowVillagerRegistry.forget(source.getUUID());
                return;
            }
            parkAbove(shadow, source);
        });
    }

    /** Keeps a shadow parked 200 blocks directly above its source mob, clamped to Y=300. */
    private void parkAbove(Mob shadow, Mob source) {
        // For example, a source at Y=64 puts the shadow at 264, and one at Y=150 clamps to 300. A
        // source above Y=300 leaves its shadow below it.
        double targetY = Math.min(source.getY() + PARK_HEIGHT_ABOVE, PARK_MAX_Y);
        shadow.setPos(source.getX(), targetY, source.getZ());
    }

    public static boolean isTensuraMob(Mob mob) {
        // Only these two Tensura base types count; every other mob is ignored by conversion and
        // talk.
        return mob instanceof TensuraHumanoidEntity || mob instanceof GreaterSpiritEntity;
    }

    /**
     * True for any item whose class lives under {@code net.conczin.mca}, i.e. any item from the
     * MCA mod.
     */
    private boolean isMcaItem(Item item) {
        if (item == null) return false;
        String pkg = item.getClass().getPackageName();
        // This is a package-prefix test, so items from subpackages of MCA also match.
        return pkg.startsWith("net.conczin.mca");
    }

    /**
     * Returns the shadow villager bonded to {@code source}: the in-memory cache is tried first,
     * then the shadow UUID stored on {@code source}'s persistent data; if neither yields a live
     * villager, a new shadow is created.
     */
    public static Villager getOrCreateShadow(Mob source, Player player) {
        Villager cached = ShadowVillagerRegistry.getShadow(source);
        // A cached shadow that has been removed is treated as a cache miss.
        if (cached != null && !cached.isRemoved()) {
            return cached;
        }
        if (CompatConfig.debugDiagnostics && player instanceof ServerPlayer dbgSp) {
            dbgSp.sendSystemMessage(Component.literal("[tensuramcacompat] same-session cache miss (registry size=" + ShadowVillagerRegistry.size() + ", cached=" + (cached == null ? "null" : (cached.isRemoved() ? "found but removed" : "found") ) + ")"));
        }
        CompoundTag sourceData = source.getPersistentData();
        // The cast assumes a server-side source; both callers have already returned on the client.
        ServerLevel level = (ServerLevel) source.level();

        if (sourceData.contains(SHADOW_UUID_KEY)) {
            UUID shadowUuid = sourceData.getUUID(SHADOW_UUID_KEY);
            // The lookup only searches the source's own level.
            Entity existing = level.getEntity(shadowUuid);
            // A stale UUID, or one resolving to a non-villager, falls through to creating a new
            // shadow. The new shadow's UUID then overwrites the key.
            if (existing instanceof Villager existingVillager && !existingVillager.isRemoved()) {
                ShadowVillagerRegistry.link(source, existingVillager);
                return existingVillager;
            }
            if (CompatConfig.debugDiagnostics && player instanceof ServerPlayer dbgSp) {
                dbgSp.sendSystemMessage(Component.literal("[tensuramcacompat] durable link present (uuid=" + shadowUuid + ") but level.getEntity() returned " + (existing == null ? "null" : existing.getClass().getName()) + " -- creating a new shadow"));
            }
        } else if (CompatConfig.debugDiagnostics && cached == null && player instanceof ServerPlayer dbgSp2) {
            dbgSp2.sendSystemMessage(Component.literal("[tensuramcacompat] no cached shadow and no durable link found on this source -- creating a new shadow"));
        }
        // This may return null, which callers treat as no shadow.
        return createShadow(source, level, player);
    }

    private static Villager createShadow(Mob source, ServerLevel level, Player player) {
        // This uses the same formula as parkAbove, so the shadow spawns where the tick would place
        // it anyway.
        double spawnY = Math.min(source.getY() + PARK_HEIGHT_ABOVE, PARK_MAX_Y);
        VillagerEntityMCA shadow = RaceAssignmentHandler.spawnWithOwnRace(() -> VillagerFactory.newVillager(level)
                .withPosition(source.getX(), spawnY, source.getZ())
                .withName(source.getName().getString())
                .spawn(MobSpawnType.MOB_SUMMONED));

        // A failed spawn stores no link and grants no race.
        if (shadow == null) return null;

        // The shadow is made invisible, AI-less, weightless, invulnerable and persistent, so it
        // stays where parkAbove puts it.
        shadow.setInvisible(true);
        shadow.setNoAi(true);
        shadow.setNoGravity(true);
        shadow.setInvulnerable(true);
        shadow.setPersistenceRequired();
        shadow.setDespawnDelay(0);

        if (CompatConfig.debugDiagnostics && player instanceof ServerPlayer dbgSp) {
            dbgSp.sendSystemMessage(Component.literal("[tensuramcacompat] shadow created via VillagerFactory; sourcePos=("
                    + source.getX() + "," + source.getY() + "," + source.getZ() + ") shadowPos="
                    + "(" + shadow.getX() + "," + shadow.getY() + "," + shadow.getZ() + ")"
                    + " isInvisible()=" + shadow.isInvisible()
                    + " isRemoved()=" + shadow.isRemoved()));
        }

        // Store the durable link on the source, then cache it.
        source.getPersistentData().putUUID(SHADOW_UUID_KEY, shadow.getUUID());
        // The durable UUID is written first and the in-memory cache second, so both point to the
        // same shadow.
        ShadowVillagerRegistry.link(source, shadow);

        // The race is granted after linking, so a failure here still leaves the shadow linked.
        grantRace(source, shadow);

        return shadow;
    }

    private static void grantRace(Mob source, Villager shadow) {
        // This cast requires the source to be a ManasCore StorageHolder, as is the shadow below.
        StorageHolder sourceHolder = (StorageHolder) source;
        Optional<ManasRaceInstance> sourceRace = sourceHolder.manasCore$getStorage(RaceStorage.getKey()).getRace();

        // The source Tensura mob's own live EP/magicule/aura.
        ExistenceStorage sourceStorage = sourceHolder.manasCore$getStorage(ExistenceStorage.getKey());

        StorageHolder shadowHolder = (StorageHolder) shadow;
        Races shadowRaces = shadowHolder.manasCore$getStorage(RaceStorage.getKey());
        ExistenceStorage shadowStorage = shadowHolder.manasCore$getStorage(ExistenceStorage.getKey());

        RaceCatalog.Entry entry;
        if (sourceRace.isPresent()) {
            ManasRace race = sourceRace.get().getRace();
            // The source's race is copied, then its current EP, magicule and aura, rather than
            // catalog defaults.
            shadowRaces.setRace(race, true);
            shadowRaces.getRace().ifPresent(instance -> instance.learnIntrinsicSkills(shadow));
            shadowStorage.setEP(sourceStorage.getEP());
            shadowStorage.setMagicule(sourceStorage.getMagicule());
            shadowStorage.setAura(sourceStorage.getAura());
            shadowStorage.markDirty();
            // This can be null for a race the catalog lacks, in which case no blood trait is
            // added.
            entry = RaceCatalog.findByRace(race);
        } else {
            // The source has no race, so the shadow gets a weighted random one from the catalog.
            entry = RaceCatalog.rollWeighted();
            // If setRace refuses the rolled race, no skills or stats are set, but the rolled entry
            // still drives the blood trait.
            if (shadowRaces.setRace(entry.race.get(), true)) {
                shadowRaces.getRace().ifPresent(instance -> instance.learnIntrinsicSkills(shadow));
                // No source stats to copy, so EP is seeded from the catalog defaults, scaled by
                // the configured multiplier.
                double epScale = CompatConfig.epMultiplier;
                // For example, a baseEP of 1000 with a multiplier of 1.5 gives 1500 EP.
                shadowStorage.setEP(entry.baseEP * epScale);
                shadowStorage.setMagicule(entry.baseMagicule * epScale);
                shadowStorage.setAura(entry.baseAura * epScale);
                shadowStorage.markDirty();
            }
        }

        // Bloodline trait for the race's category, if that category has one.
        if (CompatConfig.bloodTraitsEnabled && entry != null && shadow instanceof VillagerEntityMCA mca) {
            Traits.Trait trait = BloodTraits.get(entry.category);
            if (trait != null) {
                mca.getTraits().addTrait(trait);
            }
        }

        if (CompatConfig.growthEnabled) {
            GrowthRegistry.track(shadow);
        }
    }
}
