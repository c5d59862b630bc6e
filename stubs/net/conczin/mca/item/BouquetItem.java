// Stand-in for one MCA item, a special-case gift: the villager takes one bouquet from the giver's hand.
package net.conczin.mca.item;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public class BouquetItem extends Item implements SpecialCaseGift {

    public static final BouquetItem BOUQUET = new BouquetItem();

    private BouquetItem() {
        super("Bouquet", Rarity.COMMON);
    }

    @Override
    public boolean handle(ServerPlayer player, VillagerEntityMCA villager) {
        ItemStack held = player.getMainHandItem();
        if (held.getItem() != this) {
            return false;
        }
        held.shrink(1);
        player.sendSystemMessage(Component.literal("[MCA] " + villager.getName().getString() + " blushes and takes the bouquet."));
        return true;
    }
}
