/*
 * Makes the humanoid entity class implement CompassionateEntity. The relationship object is
 * created lazily, once per entity, and the same instance is returned on later calls.
 */
package com.dordatra.compat.mixin;

import com.dordatra.compat.TensuraEntityRelationship;

import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;

import net.conczin.mca.entity.ai.relationship.CompassionateEntity;
import net.conczin.mca.entity.ai.relationship.EntityRelationship;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds CompassionateEntity to TensuraHumanoidEntity, so every class extending it
 * gets the interface as well.
 */
@Mixin(TensuraHumanoidEntity.class)
@Implements(@Interface(iface = CompassionateEntity.class, prefix = "mcaCompat$"))
public abstract class MixinTensuraHumanoidEntity {

    /**
     * This field stays null until the first relationship lookup.
     */
    @Unique
    private TensuraEntityRelationship dordaTraCompat$relationship;

    /**
     * Mixin strips the mcaCompat$ prefix, so this becomes the interface's getRelationships. The
     * cast through Object is required because the mixin class is not a LivingEntity subtype at
     * compile time.
     */
    public EntityRelationship mcaCompat$getRelationships() {
        if (dordaTraCompat$relationship == null) {
            dordaTraCompat$relationship = new TensuraEntityRelationship((LivingEntity) (Object) this);
        }
        return dordaTraCompat$relationship;
    }
}
