// Stand-in for Tensura's TensuraHumanoidEntity: the base of its humanoid mobs.
package io.github.manasmods.tensura.entity.template;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class TensuraHumanoidEntity extends Mob {

    protected TensuraHumanoidEntity(Level level) {
        super(level);
    }
}
