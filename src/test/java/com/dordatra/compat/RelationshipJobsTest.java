/*
 * Checks how a player deals with Tensura mobs: gifts, shift-click equipping, the talk screen and
 * its choices, marriage, children and naming. Hearts and mood live in each mob's RelationshipData
 * attachment, read through data. Choices reach the server either from a button on the open
 * TalkScreen or from a TalkScreenChoiceMessage sent directly. Both paths face the same checks on
 * what is offered and how far away the player is. The client screen is a shared static, so it is
 * cleared before each test and read to see what opened.
 */
package com.dordatra.compat;

import static com.dordatra.compat.TestGame.GAME;
import static com.dordatra.compat.TestGame.buttons;
import static com.dordatra.compat.TestGame.click;
import static com.dordatra.compat.TestGame.data;
import static com.dordatra.compat.TestGame.hold;
import static com.dordatra.compat.TestGame.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordatra.compat.client.NameChildScreen;
import com.dordatra.compat.client.TalkScreen;
import com.dordatra.compat.network.SetChildNameMessage;
import com.dordatra.compat.network.TalkScreenChoiceMessage;
import com.dordatra.compat.relationship.RelationshipAttachments;
import com.dordatra.compat.relationship.RelationshipData;

import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.entity.human.AdventurerEntity;
import io.github.manasmods.tensura.entity.human.ShizuEntity;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RelationshipJobsTest {

    private static final List<String> BASE_TALK = List.of("Greet", "Compliment", "Small talk", "Tell a joke");

    @BeforeEach
    void closeScreen() {
        Minecraft.getInstance().screen = null;
    }

    /**
     * Hearts toward the single test player, the value these assertions track.
     */
    private static float hearts(Mob mob) {
        return data(mob).getHearts(GAME.player.getUUID());
    }

    private static float moodPoints(Mob mob) {
        // Mood is read from the written tag under MoodPoints.
        return data(mob).write().getFloat("MoodPoints");
    }

    /** Gives the mob relationship data with a known personality and mood. */
    private static void personality(Mob mob, String personality, int mood) {
        // Only Personality and MoodPoints are set and RelationshipData.read fills the rest.
        // setData replaces whatever data the mob had.
        CompoundTag tag = new CompoundTag();
        tag.putString("Personality", personality);
        tag.putFloat("MoodPoints", mood);
        mob.setData(RelationshipAttachments.RELATIONSHIP_DATA.get(), RelationshipData.read(tag));
    }

    private static void choose(Mob mob, String choice) {
        // Sends an answer to the root question straight to the server, bypassing the screen. This
        // lets the tests try choices the screen would not show.
        PacketDistributor.sendToServer(new TalkScreenChoiceMessage(mob.getUUID().toString(), "root", choice));
    }

    @Test
    void giftsGiveHeartsAndMoodByRarityUseOneItemAndAreRefusedAtOneHundred() {
        ShizuEntity shizu = TestGame.add(new ShizuEntity(GAME.level), 2, 64, 0);
        float mood = moodPoints(shizu);
        var gifts = List.of(Items.BREAD, Items.EXPERIENCE_BOTTLE, Items.GOLDEN_APPLE, Items.ENCHANTED_GOLDEN_APPLE);
        // Hearts are cumulative: bread gives 1, the experience bottle 3, the golden apple 6 and
        // the enchanted apple 10, for totals of 1, 4, 10 and 20. Mood rises by 1, 1, 2 and 4.
        var heartsAfter = List.of(1f, 4f, 10f, 20f);
        var moodGain = List.of(1, 1, 2, 4);
        for (int i = 0; i < gifts.size(); i++) {
            // Holding two and expecting one left afterwards shows each gift uses a single item.
            hold(gifts.get(i), 2, false);
            String chat = output(() -> GAME.use(shizu));
            assertEquals(heartsAfter.get(i), hearts(shizu));
            mood += moodGain.get(i);
            assertEquals(mood, moodPoints(shizu));
            assertEquals(1, GAME.player.getMainHandItem().getCount());
            assertTrue(chat.contains("(" + heartsAfter.get(i).intValue() + "/100)"), chat);
        }
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(GAME.player, InteractionHand.MAIN_HAND, shizu))
                .isCanceled(), "the mob's own interaction does not run as well");

        // Adding 100 to 20 puts hearts at or over 100, so the bread is refused with a message and
        // stays in hand.
        data(shizu).addHearts(GAME.player.getUUID(), 100);
        hold(Items.BREAD, 1, false);
        String chat = output(() -> GAME.use(shizu));
        assertTrue(chat.contains("already thinks the world of you"), chat);
        assertEquals(1, GAME.player.getMainHandItem().getCount());
    }

    @Test
    void shiftEquipsOneItemInItsSlotAndReturnsTheOldOneToTheHandOrTheInventory() {
        AdventurerEntity mob = TestGame.add(new AdventurerEntity(GAME.level), 2, 64, 0);
        // Shift with a stack of two equips one helmet in the head slot and leaves one in hand.
        hold(Items.IRON_HELMET, 2, true);
        GAME.use(mob);
        assertEquals(1, mob.getItemBySlot(EquipmentSlot.HEAD).getCount());
        assertEquals(1, GAME.player.getMainHandItem().getCount());
        var firstHelmet = mob.getItemBySlot(EquipmentSlot.HEAD);

        // The hand now holds one helmet. Equipping it moves the old helmet into the emptied hand
        // as the very same stack object.
        GAME.use(mob);
        assertSame(firstHelmet, GAME.player.getMainHandItem());
        assertSame(Items.IRON_HELMET, mob.getItemBySlot(EquipmentSlot.HEAD).getItem());
        var secondHelmet = mob.getItemBySlot(EquipmentSlot.HEAD);
        // With two held the hand is not emptied, so the replaced helmet goes to the inventory
        // instead.
        hold(Items.IRON_HELMET, 2, true);
        GAME.use(mob);
        assertTrue(GAME.player.getInventory().contains(secondHelmet));

        // Shift-held bread is equipped in the main hand rather than given as a gift, so no hearts
        // are added.
        hold(Items.BREAD, 1, true);
        GAME.use(mob);
        assertSame(Items.BREAD, mob.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        assertEquals(0, hearts(mob));
    }

    @Test
    void anEmptyHandOpensTheTalkScreenWithTheOptionsAllowedAndAHostileMobRefuses() {
        ShizuEntity shizu = TestGame.add(new ShizuEntity(GAME.level), 2, 64, 0);
        // At zero hearts only the four base topics, Special and Close are shown. The screen text
        // includes the mob's mood and personality names.
        hold(null, 0, false);
        String screen = output(() -> GAME.use(shizu));
        assertInstanceOf(TalkScreen.class, Minecraft.getInstance().screen);
        assertEquals(List.of("Greet", "Compliment", "Small talk", "Tell a joke", "Special", "Close"), buttons());
        assertTrue(screen.contains("Mood: " + data(shizu).getMood().getDisplayName()), screen);
        assertTrue(screen.contains("Personality: " + data(shizu).getPersonality().getDisplayName()), screen);

        // At 60 hearts, questions, Flirt, Apologize, Propose and the companion commands appear.
        data(shizu).addHearts(GAME.player.getUUID(), 60);
        GAME.use(shizu);
        assertEquals(List.of("Greet", "Compliment", "Small talk", "Tell a joke", "Ask about their day",
                "Ask about their home", "Ask about their family", "Share a story", "Flirt", "Apologize", "Propose",
                "Follow Me", "Move Freely", "Set Home", "Don't Attack", "Special", "Close"), buttons());

        data(shizu).addHearts(GAME.player.getUUID(), 10);
        data(shizu).setSpouseUuid(GAME.player.getUUID());
        GAME.use(shizu);
        assertTrue(buttons().containsAll(List.of("Say I love you", "Have a Child")));
        assertFalse(buttons().contains("Propose"));

        closeScreen();
        // A mob targeting the player refuses in chat and no screen opens. The earlier closeScreen
        // makes the null check reflect the refusal, not a leftover screen.
        shizu.setTarget(GAME.player);
        String refusal = output(() -> GAME.use(shizu));
        assertTrue(refusal.contains("Shizu is hostile right now"), refusal);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void talkChoicesAnswerInCharacterChangeTheDataAndAddAHeart() {
        ShizuEntity shizu = TestGame.add(new ShizuEntity(GAME.level), 4, 64, 0);
        AdventurerEntity mob = TestGame.add(new AdventurerEntity(GAME.level), 4, 64, 0);
        // PLAYFUL fixes which joke answer appears. 59 hearts plus the joke's one heart reaches the
        // 60 needed for Propose and the commands.
        personality(mob, "PLAYFUL", 0);
        data(mob).addHearts(GAME.player.getUUID(), 59);
        hold(null, 0, false);
        GAME.use(mob);

        String joke = output(() -> click("Tell a joke"));
        assertTrue(joke.contains("[chat] Adventurer is already laughing before you finish.\n"), joke);
        assertEquals(60, hearts(mob));
        // The screen stays open after a choice, so the following clicks can use it.
        assertInstanceOf(TalkScreen.class, Minecraft.getInstance().screen);

        click("Propose");
        assertEquals(GAME.player.getUUID(), data(mob).getSpouseUuid());
        // Each click adds one heart: the eight choices after the joke take hearts from 60 to 68.
        click("Follow Me");
        assertTrue(data(mob).isFollowingOwner());
        assertEquals(GAME.player.getUUID(), data(mob).getFollowedPlayerUuid());
        // Navigation is started by hand so that Stay Here can be seen to clear it.
        mob.getNavigation().moveTo(GAME.player, 1.0);
        click("Stay Here");
        assertFalse(data(mob).isFollowingOwner());
        assertNull(mob.getNavigation().getTargetPos());
        click("Follow Me");
        click("Move Freely");
        assertFalse(data(mob).isFollowingOwner());
        // Set Home stores the block position, flooring each coordinate: (5.5, 65, -3.2) gives (5,
        // 65, -4).
        mob.setPos(5.5, 65, -3.2);
        click("Set Home");
        assertEquals(new BlockPos(5, 65, -4), data(mob).getHomePos());
        mob.setTarget(shizu);
        click("Don't Attack");
        assertFalse(data(mob).isCombatEnabled());
        assertNull(mob.getTarget());
        click("Attack");
        assertTrue(data(mob).isCombatEnabled());
        assertEquals(68, hearts(mob));

        // Have a Child is not on offer at 68 hearts, so sending it directly adds no child and no
        // heart.
        choose(mob, "Have a Child");
        assertEquals(68, hearts(mob), "a choice not on offer is not taken");
        assertTrue(data(mob).getChildrenUuids().isEmpty());
        // At x 9 the player is out of range, so the choice is refused with a message.
        mob.setPos(9, 64, 0);
        String far = output(() -> choose(mob, "Greet"));
        assertTrue(far.contains("They're no longer here."), far);
        assertEquals(68, hearts(mob), "a choice from a player out of range is not taken");

        // The same Greet sent for Shizu, who is in range, gets her own answer.
        String greeting = output(() -> choose(shizu, "Greet"));
        assertTrue(greeting.contains("[chat] Shizu nods at you, ever composed.\n"), greeting);
    }

    @Test
    void aMarriedCoupleHasAChildOfTheMothersKindAndAFourthIsRefused() {
        ShizuEntity mother = TestGame.add(new ShizuEntity(GAME.level), 2, 64, 2);
        // Mother and player are both elves. The child is expected to be a ShizuEntity of the elf
        // race with a quarter of the mother's EP, magicule and aura (4000, 800, 400 give 1000,
        // 200, 100) and her sword_mastery skill.
        mother.manasCore$getStorage(RaceStorage.getKey()).setRace(TensuraRaces.ELF.get(), true);
        GAME.player.manasCore$getStorage(RaceStorage.getKey()).setRace(TensuraRaces.ELF.get(), true);
        ExistenceStorage motherEp = mother.manasCore$getStorage(ExistenceStorage.getKey());
        motherEp.setEP(4000);
        motherEp.setMagicule(800);
        motherEp.setAura(400);
        ResourceLocation sword = ResourceLocation.fromNamespaceAndPath("tensura", "sword_mastery");
        mother.manasCore$getStorage(SkillStorage.getKey()).learnSkill(new ManasSkillInstance(sword), Component.literal("test"));
        data(mother).setSpouseUuid(GAME.player.getUUID());
        data(mother).addHearts(GAME.player.getUUID(), 70);

        // Married and at 70 hearts, one choice spawns a baby at scale 0.5 with both parents
        // recorded and opens the naming screen.
        choose(mother, "Have a Child");

        List<?> children = data(mother).getChildrenUuids();
        assertEquals(1, children.size());
        Mob child = (Mob) GAME.level.getEntity(data(mother).getChildrenUuids().get(0));
        assertInstanceOf(ShizuEntity.class, child);
        assertTrue(child.isBaby());
        assertEquals(0.5, child.getAttribute(Attributes.SCALE).getBaseValue());
        assertSame(TensuraRaces.ELF.get(), child.manasCore$getStorage(RaceStorage.getKey()).getRace().orElseThrow().getRace());
        ExistenceStorage childEp = child.manasCore$getStorage(ExistenceStorage.getKey());
        assertEquals(List.of(1000.0, 200.0, 100.0), List.of(childEp.getEP(), childEp.getMagicule(), childEp.getAura()));
        assertTrue(child.manasCore$getStorage(SkillStorage.getKey()).getLearnedSkills().stream()
                .anyMatch(s -> s.getSkillId().equals(sword)));
        assertEquals(mother.getUUID(), data(child).getMotherUuid());
        assertEquals(GAME.player.getUUID(), data(child).getFatherUuid());
        assertTrue(data(child).isChild());
        assertInstanceOf(NameChildScreen.class, Minecraft.getInstance().screen);

        // Three children is the limit. After the third, the button is gone and a fourth request
        // sent directly is ignored.
        choose(mother, "Have a Child");
        choose(mother, "Have a Child");
        assertEquals(3, data(mother).getChildrenUuids().size());
        hold(null, 0, false);
        GAME.use(mother);
        assertFalse(buttons().contains("Have a Child"));
        choose(mother, "Have a Child");
        assertEquals(3, data(mother).getChildrenUuids().size());
    }

    @Test
    void theNamingScreenNamesTheChildButOnlyForAParentAndAValidName() {
        ShizuEntity mother = TestGame.add(new ShizuEntity(GAME.level), 2, 64, 2);
        data(mother).setSpouseUuid(GAME.player.getUUID());
        data(mother).addHearts(GAME.player.getUUID(), 80);
        choose(mother, "Have a Child");
        Mob child = (Mob) GAME.level.getEntity(data(mother).getChildrenUuids().get(0));

        // The naming screen opens with its text box focused.
        EditBox box = (EditBox) Minecraft.getInstance().screen.getFocused();
        box.setValue("  Aiko ");
        // The key press submits the box: the name is trimmed to Aiko and the screen closes.
        Minecraft.getInstance().screen.keyPressed(257, 0, 0);
        assertEquals("Aiko", child.getCustomName().getString());
        assertNull(Minecraft.getInstance().screen);

        // A player who is not a parent, a blank name and a 33-character name are each refused, so
        // the name stays Aiko.
        ServerPlayer stranger = new ServerPlayer(GAME.level, "Stranger");
        TensuraRelationshipHandler.handleSetChildName(stranger, new SetChildNameMessage(child.getUUID().toString(), "Mine"));
        PacketDistributor.sendToServer(new SetChildNameMessage(child.getUUID().toString(), "   "));
        PacketDistributor.sendToServer(new SetChildNameMessage(child.getUUID().toString(), "x".repeat(33)));
        assertEquals("Aiko", child.getCustomName().getString());
    }
}
