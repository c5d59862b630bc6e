// Stand-in for MCA's VillagerFactory: builds an MCA villager, dresses it and adds it to the level.
package net.conczin.mca.entity;

import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

public final class VillagerFactory {

    private static final List<String> CLOTHES = List.of("mca:skins/clothing/normal/farmer_1.png",
            "mca:skins/clothing/normal/librarian_2.png", "mca:skins/clothing/normal/smith_1.png");
    private static final List<String> HAIR = List.of("mca:skins/hair/short_1.png", "mca:skins/hair/long_3.png",
            "mca:skins/hair/braid_2.png");
    private static final Random RANDOM = new Random();

    private final Level level;
    private double x;
    private double y;
    private double z;
    private String name;

    private VillagerFactory(Level level) {
        this.level = level;
    }

    public static VillagerFactory newVillager(Level level) {
        return new VillagerFactory(level);
    }

    public VillagerFactory withPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public VillagerFactory withPosition(Entity entity) {
        return withPosition(entity.getX(), entity.getY(), entity.getZ());
    }

    public VillagerFactory withName(String name) {
        this.name = name;
        return this;
    }

    /** Null on a level that is not the server's. */
    public VillagerEntityMCA spawn(MobSpawnType reason) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        VillagerEntityMCA villager = new VillagerEntityMCA(level);
        villager.setPos(x, y, z);
        if (name != null) {
            villager.setCustomName(Component.literal(name));
        }
        villager.setClothes(CLOTHES.get(RANDOM.nextInt(CLOTHES.size())));
        villager.setHair(HAIR.get(RANDOM.nextInt(HAIR.size())));
        serverLevel.addFreshEntity(villager);
        return villager;
    }
}
