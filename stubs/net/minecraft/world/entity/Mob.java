// Stand-in for Minecraft's Mob: a target, navigation, persistence and the no-AI flag.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {

    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    public Mob(Level level) {
        super(level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /**
     * Only stores the target; NeoForge's Mob first posts a LivingChangeTargetEvent that can change
     * or cancel it.
     */
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }
}
