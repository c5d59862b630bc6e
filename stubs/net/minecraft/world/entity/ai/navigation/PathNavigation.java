// Stand-in for Minecraft's PathNavigation: records where the mob is heading, and at what speed; no path is walked.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class PathNavigation {

    private BlockPos targetPos;
    private double speed;

    public boolean moveTo(Entity entity, double speed) {
        this.targetPos = entity.blockPosition();
        this.speed = speed;
        // Always true here; Minecraft's gives false when no path can be found.
        return true;
    }

    public void stop() {
        targetPos = null;
        speed = 0;
    }

    /** Null when the mob is not navigating. */
    public BlockPos getTargetPos() {
        return targetPos;
    }

    public double getSpeed() {
        return speed;
    }
}
