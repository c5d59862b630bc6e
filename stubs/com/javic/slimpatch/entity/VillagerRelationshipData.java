// Stand-in for slimpatch's VillagerRelationshipData: per-player relationship values kept on the villager.
package com.javic.slimpatch.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

public final class VillagerRelationshipData {

    private static final String KEY = "slimpatch_relationships";

    /** slimpatch's relationship mode: per player (the default) or one shared value. */
    public static boolean perPlayerMode = true;

    private VillagerRelationshipData() {}

    public static boolean usesPerPlayerRelationships(Villager villager) {
        return perPlayerMode;
    }

    /** The player's value, or the default when none is stored. */
    public static float getRelationshipForPlayer(Villager villager, UUID player, float defaultValue) {
        CompoundTag values = villager.getPersistentData().getCompound(KEY);
        return values.contains(player.toString()) ? values.getFloat(player.toString()) : defaultValue;
    }

    public static void setRelationshipForPlayer(Villager villager, UUID player, float value, float defaultValue) {
        CompoundTag values = villager.getPersistentData().getCompound(KEY);
        values.putFloat(player.toString(), value);
        villager.getPersistentData().put(KEY, values);
    }
}
