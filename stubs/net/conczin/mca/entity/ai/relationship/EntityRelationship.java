// Stand-in for MCA's EntityRelationship: an entity's place in its world's family tree.
package net.conczin.mca.entity.ai.relationship;

import java.util.UUID;

import net.conczin.mca.server.world.data.FamilyTreeNode;
import net.minecraft.server.level.ServerLevel;

public interface EntityRelationship {

    ServerLevel getWorld();

    UUID getUUID();

    FamilyTreeNode getFamilyEntry();
}
