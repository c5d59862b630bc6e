// Stand-in for MCA's FamilyTreeNode: one entity's entry in the family tree.
package net.conczin.mca.server.world.data;

import java.util.UUID;

public record FamilyTreeNode(UUID id, String name) {
}
