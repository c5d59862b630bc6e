// Stand-in for Minecraft's Entity, with NeoForge's attachments and ManasCore's storages as the game adds them.
package net.minecraft.world.entity;

import io.github.manasmods.manascore.storage.api.StorageHolder;
import io.github.manasmods.manascore.storage.api.StorageKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

public class Entity implements IAttachmentHolder, StorageHolder {

    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    private final Map<StorageKey<?>, Object> storages = new LinkedHashMap<>();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean noGravity;
    private boolean invulnerable;

    public Entity(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public EntityType<?> getType() {
        // A new EntityType on each call, equal to the others only by class, where Minecraft
        // returns the one registered type.
        return new EntityType<>((Class<Entity>) getClass());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        // Only the coordinates are stored here, while Minecraft's setPos also moves the bounding
        // box.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Removes the entity from its level. */
    public void discard() {
        removed = true;
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /** The custom name, or the type's name. */
    public Component getName() {
        return customName != null ? customName : Component.literal(getType().getDescription());
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    /** Saves every attachment through its type's serializer and loads it back, as a chunk unload and reload do. */
    @SuppressWarnings("unchecked")
    public void reloadAttachments(HolderLookup.Provider provider) {
        attachments.replaceAll((type, value) -> ((AttachmentType<Object>) type).saveAndLoad(this, value, provider));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T manasCore$getStorage(StorageKey<T> key) {
        return (T) storages.computeIfAbsent(key, k -> key.factory().get());
    }
}
