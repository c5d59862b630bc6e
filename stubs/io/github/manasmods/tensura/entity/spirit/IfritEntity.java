// Stand-in for a Tensura greater spirit.
package io.github.manasmods.tensura.entity.spirit;

import io.github.manasmods.tensura.entity.template.GreaterSpiritEntity;

import net.minecraft.world.level.Level;

public class IfritEntity extends GreaterSpiritEntity {

    public IfritEntity(Level level) {
        super(level);
    }
}
