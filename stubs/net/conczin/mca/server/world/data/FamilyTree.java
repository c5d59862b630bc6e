// Stand-in for MCA's FamilyTree: each server level's family entries, by entity UUID.
package net.conczin.mca.server.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class FamilyTree {

    private static final Map<ServerLevel, FamilyTree> TREES = new WeakHashMap<>();

    private final Map<UUID, FamilyTreeNode> entries = new HashMap<>();

    public static FamilyTree get(ServerLevel level) {
        return TREES.computeIfAbsent(level, l -> new FamilyTree());
    }

    public FamilyTreeNode getOrCreate(Entity entity) {
        return entries.computeIfAbsent(entity.getUUID(), id -> new FamilyTreeNode(id, entity.getName().getString()));
    }
}
