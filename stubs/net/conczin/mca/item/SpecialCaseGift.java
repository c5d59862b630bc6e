// Stand-in for MCA's SpecialCaseGift: an item that does its own thing when given to a villager.
package net.conczin.mca.item;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.server.level.ServerPlayer;

public interface SpecialCaseGift {

    /** True when the gift was taken. */
    boolean handle(ServerPlayer player, VillagerEntityMCA villager);
}
