// Stand-in for Tensura's GreaterSpiritEntity: the base of its greater spirits.
package io.github.manasmods.tensura.entity.template;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class GreaterSpiritEntity extends Mob {

    protected GreaterSpiritEntity(Level level) {
        super(level);
    }
}
