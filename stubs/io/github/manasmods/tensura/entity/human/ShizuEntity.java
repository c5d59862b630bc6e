// Stand-in for Tensura's Shizu, a humanoid with her own flavour lines in the mod.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;

import net.minecraft.world.level.Level;

public class ShizuEntity extends TensuraHumanoidEntity {

    public ShizuEntity(Level level) {
        super(level);
    }
}
