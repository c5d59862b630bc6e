/*
 * Unit tests for the mod's rules: the mood tier for a point total, how RelationshipData clamps
 * hearts and mood and turns age ticks into growth stages, how interaction and dialogue lines are
 * filled and chosen, where the talk panel is placed, and the field order of the network codecs.
 * Tests that change static CompatConfig fields save the old value and put it back in a finally
 * block, so a failed assertion does not leave the setting changed for later tests. The panel test
 * goes through TestGame, so the mod is loaded before it opens a screen.
 */
package com.dordatra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordatra.compat.client.TalkScreenClientHandler;
import com.dordatra.compat.network.TalkScreenChoiceMessage;
import com.dordatra.compat.network.TalkScreenOpenMessage;
import com.dordatra.compat.relationship.GenericDialogueLines;
import com.dordatra.compat.relationship.GrowthStage;
import com.dordatra.compat.relationship.InteractionMessages;
import com.dordatra.compat.relationship.Mood;
import com.dordatra.compat.relationship.Personality;
import com.dordatra.compat.relationship.RelationshipData;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void moodTiersChangeAtTheirBoundaries() {
        // Each pair of entries is the lowest and highest points of one tier, so both edges of
        // every tier are checked; for example -10 must still be UNHAPPY and -9 already PASSIVE,
        // and FINE covers only -1 to 2.
        int[] points = {-1000, -60, -59, -30, -29, -10, -9, -2, -1, 2, 3, 10, 11, 1000};
        Mood[] moods = {Mood.DEPRESSED, Mood.DEPRESSED, Mood.SAD, Mood.SAD, Mood.UNHAPPY, Mood.UNHAPPY, Mood.PASSIVE,
                Mood.PASSIVE, Mood.FINE, Mood.FINE, Mood.HAPPY, Mood.HAPPY, Mood.OVERJOYED, Mood.OVERJOYED};
        for (int i = 0; i < points.length; i++) {
            assertEquals(moods[i], Mood.fromPoints(points[i]), "points " + points[i]);
        }
    }

    @Test
    void relationshipDataClampsHeartsAndMoodAndStagesFollowTheConfiguredTicks() {
        RelationshipData data = new RelationshipData();
        UUID player = UUID.randomUUID();
        // Hearts stop at 0: 2 - 5 would be -3 but reads 0.
        data.addHearts(player, 2);
        data.addHearts(player, -5);
        assertEquals(0, data.getHearts(player));
        // From 0, adding 98 and then 5 would make 103, which is held at 100.
        data.addHearts(player, 98);
        data.addHearts(player, 5);
        assertEquals(100, data.getHearts(player));

        // Mood is read back through write() under "MoodPoints"; -500 is held at -100, and adding
        // 500 from there reads 15, which shows the upper limit is 15.
        data.adjustMood(-500);
        assertEquals(-100, data.write().getFloat("MoodPoints"));
        data.adjustMood(500);
        assertEquals(15, data.write().getFloat("MoodPoints"));

        int baby = CompatConfig.childGrowthBabyTicks;
        // With the baby stage set to 1000 ticks the stage boundaries checked below are 1000, 12000
        // and 30000 total ticks.
        CompatConfig.childGrowthBabyTicks = 1000;
        try {
            // The ages add up, giving totals of 999, 1000, 11999, 12000, 29999 and 30000, one tick
            // either side of each stage change.
            long[] ages = {999, 1, 11999, 1, 17999, 1};
            GrowthStage[] stages = {GrowthStage.BABY, GrowthStage.TEENAGER, GrowthStage.TEENAGER, GrowthStage.YOUNG_ADULT,
                    GrowthStage.YOUNG_ADULT, GrowthStage.ADULT};
            for (int i = 0; i < ages.length; i++) {
                data.addAgeTicks(ages[i]);
                assertEquals(stages[i], data.getGrowthStage(), "age " + data.getAgeTicks());
            }
        } finally {
            CompatConfig.childGrowthBabyTicks = baby;
        }
    }

    @Test
    void everyInteractionLineFillsItsPlaceholders() {
        // The same three calls run 200 times, so lines that differ from one call to the next are
        // each likely to be checked; a leftover % means a placeholder was not filled.
        for (int i = 0; i < 200; i++) {
            for (String line : List.of(InteractionMessages.equip("Gobta", "Iron Helmet"),
                    InteractionMessages.gift("Gobta", "Cake", true), InteractionMessages.gift("Gobta", "Cake", false))) {
                assertTrue(line.contains("Gobta") && !line.contains("%"), line);
            }
        }
    }

    @Test
    void personalityLinesComeBeforeGenericOnesAndTheMoodFragmentIsAppended() {
        // A PLAYFUL speaker gets its own joke line, and the HAPPY mood adds its fragment after it.
        assertEquals("Rimuru is already laughing before you finish. They seem to be in good spirits.",
                GenericDialogueLines.get("Tell a joke", "Rimuru", Personality.PLAYFUL, Mood.HAPPY));
        // A FRIENDLY speaker must never get the playful line and must always end with the SAD
        // fragment, checked over 50 calls.
        for (int i = 0; i < 50; i++) {
            String line = GenericDialogueLines.get("Tell a joke", "Rimuru", Personality.FRIENDLY, Mood.SAD);
            assertTrue(line.endsWith(". They seem a little down today."), line);
            assertFalse(line.contains("already laughing"), line);
        }
        // An action with no lines at all gives null rather than a line with only the mood
        // fragment.
        assertNull(GenericDialogueLines.get("Dance", "Rimuru", Personality.FRIENDLY, Mood.FINE));
    }

    @Test
    void theTalkPanelIsPlacedByTalkScreenPosition() {
        String configured = CompatConfig.talkScreenPosition;
        // The choices are one string split on |, here two of them.
        var message = new TalkScreenOpenMessage(UUID.randomUUID().toString(), "Shion", "Greet|Flirt", "Fine", "Odd");
        // 3 buttons: 34 + 3 * 24 = 106 pixels high, in a 427 x 240 window.
        var positions = List.of("TOP_LEFT", "MIDDLE_RIGHT", "BOTTOM_RIGHT", "BOTTOM_LEFT");
        // The expected pairs fit a panel 140 wide with a 10-pixel margin whose first child sits 34
        // pixels below its top: right x is 427 - 140 - 10 = 277, middle y is (240 - 106) / 2 + 34
        // = 101, and bottom y is 240 - 106 - 10 + 34 = 158.
        var expected = List.of(List.of(10, 44), List.of(277, 101), List.of(277, 158), List.of(10, 158));
        try {
            for (int i = 0; i < positions.size(); i++) {
                CompatConfig.talkScreenPosition = positions.get(i);
                // handleOpen sets the current screen, whose first child is then measured; its
                // printed output is captured and dropped.
                TestGame.output(() -> TalkScreenClientHandler.handleOpen(message));
                AbstractWidget first = Minecraft.getInstance().screen.children().get(0);
                assertEquals(expected.get(i), List.of(first.getX(), first.getY()), positions.get(i));
            }
        } finally {
            CompatConfig.talkScreenPosition = configured;
        }
    }

    @Test
    void payloadCodecsWriteTheirFieldsInOrder() {
        var open = new TalkScreenOpenMessage("uuid", "Benimaru", "Greet|Special", "Happy", "Crabby");
        FriendlyByteBuf buf = new FriendlyByteBuf();
        TalkScreenOpenMessage.STREAM_CODEC.encode(buf, open);
        // The five strings are read back one by one, so they must come out in the constructor's
        // order.
        assertEquals(List.of("uuid", "Benimaru", "Greet|Special", "Happy", "Crabby"),
                List.of(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf()));

        var choice = new TalkScreenChoiceMessage("uuid", "root", "Flirt");
        buf = new FriendlyByteBuf();
        TalkScreenChoiceMessage.STREAM_CODEC.encode(buf, choice);
        // The decoded message must equal the original, so decode has to read the three fields in
        // the order encode wrote them.
        assertEquals(choice, TalkScreenChoiceMessage.STREAM_CODEC.decode(buf));
    }
}
