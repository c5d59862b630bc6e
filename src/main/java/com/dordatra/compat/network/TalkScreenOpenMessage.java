/*
 * Payload that opens the talk screen on the client, carrying the shadow UUID, the display name,
 * the topics, and the mood and personality lines. The topics travel as a single string separated
 * by "|", which the client handler splits, so topic names themselves must not contain that
 * character.
 */
package com.dordatra.compat.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TalkScreenOpenMessage(String shadowUuid, String characterName, String topicsJoined, String moodText, String personalityText)
        implements CustomPacketPayload {

    public static final Type<TalkScreenOpenMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tensuramcacompat", "talk_screen_open"));

    /**
     * All five fields are UTF-8 strings in record order. The constructor reference rebuilds the
     * record from them in that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, TalkScreenOpenMessage> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TalkScreenOpenMessage::shadowUuid,
                    ByteBufCodecs.STRING_UTF8, TalkScreenOpenMessage::characterName,
                    ByteBufCodecs.STRING_UTF8, TalkScreenOpenMessage::topicsJoined,
                    ByteBufCodecs.STRING_UTF8, TalkScreenOpenMessage::moodText,
                    ByteBufCodecs.STRING_UTF8, TalkScreenOpenMessage::personalityText,
                    TalkScreenOpenMessage::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
