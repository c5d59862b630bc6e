// Stand-in for architectury's RegistrySupplier: supplies one registered object.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

@FunctionalInterface
public interface RegistrySupplier<T> extends Supplier<T> {
}
