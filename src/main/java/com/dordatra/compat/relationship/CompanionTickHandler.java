/*
 * Drives companion behaviour from the server tick, processing every live companion in
 * CompanionRegistry once every ten ticks. For each one it advances growth if it is a child, then
 * steers it toward the player it follows. Both steps read and update the RelationshipData
 * attachment stored on the mob.
 */
package com.dordatra.compat.relationship;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side ticker for companion follow and growth. Runs once per {@link #FOLLOW_INTERVAL_TICKS}
 * to stay cheap.
 */
public class CompanionTickHandler {

  private static final int FOLLOW_INTERVAL_TICKS = 10;
  private static final double FOLLOW_SPEED = 1.0;
  private static final double MAX_FOLLOW_DISTANCE_SQ = 64.0 * 64.0;

  private int tickCounter = 0;

  @SubscribeEvent
  public void onServerTick(ServerTickEvent.Post event) {
    tickCounter++;
    // The counter lives on this handler instance, so all companions share one ten-tick cadence
    // rather than each keeping its own.
    if (tickCounter < FOLLOW_INTERVAL_TICKS) return;
    tickCounter = 0;
    CompanionRegistry.forEachLive(this::tickOne);
  }

  private void tickOne(Mob mob) {
    RelationshipData data = mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());

    if (data.isChild()) {
      tickGrowth(mob, data);
    }

    // Growth has already run above, so a child keeps ageing even when it follows nobody.
    if (!data.isFollowingOwner() || data.getFollowedPlayerUuid() == null) return;
    if (!(mob.level() instanceof ServerLevel level)) return;
    Entity target = level.getEntity(data.getFollowedPlayerUuid());
    if (target == null) return;

    double distSq = mob.distanceToSqr(target);
    if (distSq > MAX_FOLLOW_DISTANCE_SQ) return;

    // Within 3 blocks the companion stops; from 3 to 64 blocks it paths toward the player; beyond
    // 64 it is left where it is.
    if (distSq < 3.0 * 3.0) {
      mob.getNavigation().stop();
    } else {
      mob.getNavigation().moveTo(target, FOLLOW_SPEED);
    }
  }

  private void tickGrowth(Mob mob, RelationshipData data) {
    var before = data.getGrowthStage();
    // Adds 10 because this runs once per ten-tick interval, which keeps age counted in real game
    // ticks.
    data.addAgeTicks(FOLLOW_INTERVAL_TICKS);
    var after = data.getGrowthStage();
    // Scale and the baby flag change only when the stage changes, not on every growth step.
    if (after != before) {
      AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
      if (scale != null) {
        scale.setBaseValue(after.scale);
      }
      mob.setBaby(after == GrowthStage.BABY);
    }
    mob.setData(RelationshipAttachments.RELATIONSHIP_DATA.get(), data);
  }
}
