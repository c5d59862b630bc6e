// Stand-in for MCA's CompassionateEntity: an entity that has MCA relationships.
package net.conczin.mca.entity.ai.relationship;

public interface CompassionateEntity {

    EntityRelationship getRelationships();
}
