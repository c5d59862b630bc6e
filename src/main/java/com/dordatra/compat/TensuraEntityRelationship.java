/*
 * Adapts any LivingEntity to MCA's EntityRelationship interface. Its world and UUID come straight
 * from the wrapped entity, and it obtains the entity's family tree node from that world's family
 * tree.
 */
package com.dordatra.compat;

import java.util.UUID;

import net.conczin.mca.entity.ai.relationship.EntityRelationship;
import net.conczin.mca.server.world.data.FamilyTree;
import net.conczin.mca.server.world.data.FamilyTreeNode;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Exposes MCA's {@link EntityRelationship} API for a single wrapped LivingEntity.
 */
public class TensuraEntityRelationship implements EntityRelationship {

    private final LivingEntity entity;

    public TensuraEntityRelationship(LivingEntity entity) {
        this.entity = entity;
    }

    @Override
    public ServerLevel getWorld() {
        // The cast requires a server-side entity; a client-side one would throw
        // ClassCastException.
        return (ServerLevel) entity.level();
    }

    @Override
    public UUID getUUID() {
        return entity.getUUID();
    }

    @Override
    public FamilyTreeNode getFamilyEntry() {
        // The first call for an entity creates its node in the family tree.
        return FamilyTree.get(getWorld()).getOrCreate(entity);
    }
}
