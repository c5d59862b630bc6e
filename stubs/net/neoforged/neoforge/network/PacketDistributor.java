// Stand-in for NeoForge's PacketDistributor: one process plays server and client, so a payload is encoded with its
// registered codec, decoded on the other side and handed to the handler registered for it.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored and the payload goes to the one local player, whereas
        // NeoForge sends it over that player's connection.
        deliver(payload, true, Minecraft.getInstance().player);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, false, Minecraft.getInstance().player);
    }

    private static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.find(payload.type());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + " handler for payload " + payload.type().id());
        }
        handle(registration, payload, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration,
                                                               CustomPacketPayload payload, Player receiver) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        registration.handler().handle(received, () -> receiver);
    }
}
