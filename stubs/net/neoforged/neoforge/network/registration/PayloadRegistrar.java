// Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {

    /** One registered payload type; toClient tells which way it travels. */
    public record Registration<T extends CustomPacketPayload>(String version, boolean toClient,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

    /**
     * The version is stored with each registration but never compared; NeoForge checks it against
     * the other side's version when a connection is made.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, new Registration<>(version, true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, new Registration<>(version, false, codec, handler));
    }

    private PayloadRegistrar register(CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (REGISTERED.putIfAbsent(type, registration) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        return this;
    }

    /** The registration of a payload type, or null if none was made. */
    public static Registration<?> find(CustomPacketPayload.Type<?> type) {
        return REGISTERED.get(type);
    }
}
