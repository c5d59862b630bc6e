// Stand-in for Minecraft's EntityType: the entity's class, named after it, and a factory for new ones in a level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(Class<T> entityClass) {

    /** "ShizuEntity" is named "Shizu". */
    public String getDescription() {
        return entityClass.getSimpleName().replace("Entity", "");
    }

    public T create(Level level) {
        try {
            return entityClass.getConstructor(Level.class).newInstance(level);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
