// Stand-in for MCA's VillagerEntityMCA: a villager with traits and layered skin, clothes and hair.
package net.conczin.mca.entity;

import net.conczin.mca.entity.ai.Traits;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class VillagerEntityMCA extends Villager {

    private final Traits traits = new Traits();
    private String skin = "";
    private String clothes = "";
    private String hair = "";
    private int despawnDelay = -1;

    public VillagerEntityMCA(Level level) {
        super(level);
    }

    public Traits getTraits() {
        return traits;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getClothes() {
        return clothes;
    }

    public void setClothes(String clothes) {
        this.clothes = clothes;
    }

    public String getHair() {
        return hair;
    }

    public void setHair(String hair) {
        this.hair = hair;
    }

    /** Ticks until the villager despawns; 0 or less never. */
    public void setDespawnDelay(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    public int getDespawnDelay() {
        return despawnDelay;
    }

    /** MCA's interaction menu opens, with the item the player holds. */
    @Override
    public void mobInteract(Player player, InteractionHand hand) {
        player.sendSystemMessage(Component.literal("[MCA] " + getName().getString() + ": interaction menu opened, holding "
                + player.getItemInHand(hand).getHoverName().getString()));
    }
}
