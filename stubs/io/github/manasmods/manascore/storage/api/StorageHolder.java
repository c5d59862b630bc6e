// Stand-in for ManasCore's StorageHolder: per-entity storages looked up by key.
package io.github.manasmods.manascore.storage.api;

public interface StorageHolder {

    /** The holder makes each storage once, on first use, and keeps it. */
    <T> T manasCore$getStorage(StorageKey<T> key);
}
