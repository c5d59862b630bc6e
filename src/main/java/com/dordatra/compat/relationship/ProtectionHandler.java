package com.dordatra.compat.relationship;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Defends the player when they're attacked by another living entity. Every companion with combat
 * enabled, enough hearts with the player, within {@link #PROTECTION_RANGE_SQ} of them and without a
 * current target takes the attacker as its target.
 */
public class ProtectionHandler {

  /**
   * A companion needs at least 20 hearts with the attacked player to step in.
   */
  private static final float PROTECTION_HEARTS_THRESHOLD = 20.0f;
  private static final double PROTECTION_RANGE_SQ = 24.0 * 24.0;

  @SubscribeEvent
  public void onLivingDamage(LivingDamageEvent.Post event) {
    // Only damage to a server player triggers defence.
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    DamageSource source = event.getSource();
    if (source == null) return;

    Entity attacker = source.getEntity();
    if (!(attacker instanceof LivingEntity living)) return;
    // Self-inflicted damage is ignored, so companions are never turned on their own player.
    if (living == player) return;

    CompanionRegistry.forEachLive(
        mob -> {
          // Every qualifying companion joins in, not just the nearest one.
          tryDefend(mob, player, living);
        });
  }

  private void tryDefend(Mob mob, ServerPlayer player, LivingEntity attacker) {
    RelationshipData data = mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());
    if (!data.isCombatEnabled()) return;
    float hearts = data.getHearts(player.getUUID());
    if (hearts < PROTECTION_HEARTS_THRESHOLD) return;
    // The 24-block range is measured from the player, not from the attacker.
    if (mob.distanceToSqr(player) > PROTECTION_RANGE_SQ) return;
    // A companion that already has a target keeps it rather than switching.
    if (mob.getTarget() != null) return;
    mob.setTarget(attacker);
  }
}
