// Stand-in for a plain Tensura humanoid with no flavour lines of its own.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;

import net.minecraft.world.level.Level;

public class AdventurerEntity extends TensuraHumanoidEntity {

    public AdventurerEntity(Level level) {
        super(level);
    }
}
