// Stand-in for Tensura's ExistenceStorage: an entity's Existence Points, magicules and aura.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.manascore.storage.api.StorageKey;

import net.minecraft.resources.ResourceLocation;

public class ExistenceStorage {

    private static final StorageKey<ExistenceStorage> KEY =
            new StorageKey<>(ResourceLocation.fromNamespaceAndPath("tensura", "existence"), ExistenceStorage::new);

    private double ep;
    private double magicule;
    private double aura;
    private boolean dirty;

    public static StorageKey<ExistenceStorage> getKey() {
        return KEY;
    }

    public double getEP() {
        return ep;
    }

    public void setEP(double ep) {
        this.ep = ep;
    }

    public double getMagicule() {
        return magicule;
    }

    public void setMagicule(double magicule) {
        this.magicule = magicule;
    }

    public double getAura() {
        return aura;
    }

    public void setAura(double aura) {
        this.aura = aura;
    }

    /** Marks the values for syncing to clients. */
    public void markDirty() {
        this.dirty = true;
    }
}
