/*
 * Payload a topic button sends to the server when clicked, carrying the shadow UUID, the question
 * name and the answer name. The talk screen always sends "root" as the question and the topic
 * label as the answer.
 */
package com.dordatra.compat.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TalkScreenChoiceMessage(String shadowUuid, String questionName, String answerName)
        implements CustomPacketPayload {

    public static final Type<TalkScreenChoiceMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tensuramcacompat", "talk_screen_choice"));

    /**
     * The three UTF-8 fields are written in record order. Any reordering must stay consistent
     * between sender and receiver.
     */
    public static final StreamCodec<FriendlyByteBuf, TalkScreenChoiceMessage> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TalkScreenChoiceMessage::shadowUuid,
                    ByteBufCodecs.STRING_UTF8, TalkScreenChoiceMessage::questionName,
                    ByteBufCodecs.STRING_UTF8, TalkScreenChoiceMessage::answerName,
                    TalkScreenChoiceMessage::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
