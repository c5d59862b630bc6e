/*
 * Static client-side entry points that turn received messages into open screens. The name-child
 * message opens the naming prompt for the given child UUID. The talk message's pipe-joined topic
 * string is split into a list with blank entries dropped, logged, and passed with the other fields
 * to a new talk screen.
 */
package com.dordatra.compat.client;

import com.dordatra.compat.network.OpenNameChildScreenMessage;
import com.dordatra.compat.network.TalkScreenOpenMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class TalkScreenClientHandler {

    private static final Logger LOGGER = LogManager.getLogger("tensuramcacompat");

    private TalkScreenClientHandler() {}

    public static void handleOpenNameChildScreen(OpenNameChildScreenMessage message) {
        Minecraft.getInstance().setScreen(new NameChildScreen(message.childUuid()));
    }

    public static void handleOpen(TalkScreenOpenMessage message) {
        LOGGER.info("[tensuramcacompat] CLIENT received TalkScreenOpenMessage: name='{}' topics='{}'",
                message.characterName(), message.topicsJoined());
        List<String> topics = new ArrayList<>();
        // The pipe is escaped because split takes a regex. For example, "A||B|" yields [A, B], and
        // an empty string yields no topics, which leaves only the Close button.
        for (String t : message.topicsJoined().split("\\|")) {
            if (!t.isBlank()) topics.add(t);
        }
        LOGGER.info("[tensuramcacompat] CLIENT opening TalkScreen with {} topic(s)", topics.size());
        Minecraft.getInstance().setScreen(new TalkScreen(
                message.shadowUuid(),
                message.characterName(),
                topics,
                message.moodText(),
                message.personalityText()));
    }
}
