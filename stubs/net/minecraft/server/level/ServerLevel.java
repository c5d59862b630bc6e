// Stand-in for Minecraft's ServerLevel: the server's world, holding its entities by UUID.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {

    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel() {
        super(false);
    }

    /** Adds a newly made entity and tells the mods it joined. */
    public boolean addFreshEntity(Entity entity) {
        // Unlike Minecraft, a duplicate UUID or a cancelled join still adds the entity.
        entities.put(entity.getUUID(), entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false));
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }
}
