/*
 * Payload that carries a child's UUID as a plain string; the client handler reacts to it by
 * opening the naming screen. The ID is registered under the tensuramcacompat namespace, and the
 * codec writes the single field as UTF-8.
 */
package com.dordatra.compat.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenNameChildScreenMessage(String childUuid) implements CustomPacketPayload {

    public static final Type<OpenNameChildScreenMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tensuramcacompat", "open_name_child_screen"));

    /**
     * The UUID is sent as text and is not parsed or validated here.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenNameChildScreenMessage> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, OpenNameChildScreenMessage::childUuid,
                    OpenNameChildScreenMessage::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
