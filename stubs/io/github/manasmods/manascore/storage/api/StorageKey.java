// Stand-in for ManasCore's StorageKey: identifies a storage and makes a new, empty one.
package io.github.manasmods.manascore.storage.api;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public record StorageKey<T>(ResourceLocation id, Supplier<T> factory) {
}
