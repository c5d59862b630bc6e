// Stand-in for NeoForge's DeferredRegister: entries are made once the register is hooked to the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {

    private final ResourceLocation registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> factories = new LinkedHashMap<>();
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceLocation registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceLocation registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /** The holder's value is made once, when the register is hooked to the bus; reading it before that fails. */
    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        // A repeated name overwrites here; NeoForge throws.
        factories.put(id, factory);
        return () -> {
            if (!registered) {
                throw new IllegalStateException("Registry object " + id + " in " + registryKey + " is not registered yet");
            }
            return (I) values.get(id);
        };
    }

    public void register(IEventBus modBus) {
        registered = true;
        // Made now, not at NeoForge's later registry event.
        factories.forEach((id, factory) -> values.put(id, factory.get()));
    }
}
