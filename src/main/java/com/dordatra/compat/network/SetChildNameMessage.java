/*
 * Payload the naming screen sends to the server, pairing a child UUID string with the chosen name.
 * Both fields are UTF-8 strings.
 */
package com.dordatra.compat.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetChildNameMessage(String childUuid, String name) implements CustomPacketPayload {

    public static final Type<SetChildNameMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tensuramcacompat", "set_child_name"));

    /**
     * Fields are encoded and decoded in this order, so reordering these lines changes the wire
     * format and must match on both sides.
     */
    public static final StreamCodec<FriendlyByteBuf, SetChildNameMessage> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SetChildNameMessage::childUuid,
                    ByteBufCodecs.STRING_UTF8, SetChildNameMessage::name,
                    SetChildNameMessage::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
