/*
 * Turns an empty-handed main-hand click on an unaggroed Tensura mob into an MCA conversation with
 * that mob's shadow villager. The server sends the root question's valid answers to the client as
 * a talk screen. The client's chosen answer comes back through handleScreenChoice, which checks
 * it, applies it through MCA's dialogue system, and then shows the root question again. The
 * shadow's UUID is the only link between the screen and the conversation.
 */
package com.dordatra.compat;

import com.dordatra.compat.network.TalkScreenChoiceMessage;
import com.dordatra.compat.network.TalkScreenOpenMessage;

import java.util.UUID;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.resources.Dialogues;
import net.conczin.mca.resources.data.dialogue.Answer;
import net.conczin.mca.resources.data.dialogue.Question;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Routes empty-handed interaction with a Tensura mob into MCA's dialogue system through the
 * mob's shadow villager, shown on the client with a custom talk screen.
 */
public class TensuraDialogueHandler {

    private static final String ROOT_QUESTION = "root";

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!CompatConfig.talkDialogueEnabled) return;
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.getMainHandItem().isEmpty()) return;
        if (!(player instanceof ServerPlayer sp)) return;
        if (event.getTarget() instanceof Villager) return;

        Entity target = event.getTarget();
        if (!(target instanceof Mob mob)) return;

        if (!ShadowVillagerHandler.isTensuraMob(mob)) return;
        sp.sendSystemMessage(Component.literal("[tensuramcacompat] talk trigger: target is a recognized Tensura mob, getTarget()=" + mob.getTarget()));
        // A mob that currently has an attack target is not talked to.
        if (mob.getTarget() != null) return;

        // The first talk with a mob that has no shadow yet creates and links one here.
        Villager shadow = ShadowVillagerHandler.getOrCreateShadow(mob, player);
        sp.sendSystemMessage(Component.literal("[tensuramcacompat] shadow=" + shadow + " isVillagerEntityMCA=" + (shadow instanceof VillagerEntityMCA)));
        if (!(shadow instanceof VillagerEntityMCA mcaShadow)) return;

        presentDialogue(sp, mcaShadow, ROOT_QUESTION);
        // The click is cancelled whenever the shadow is an MCA villager, even if presentDialogue
        // sent nothing more than a chat notice.
        event.setCanceled(true);
    }

    /**
     * Applies the answer the player picked on the talk screen to the shadow villager, then
     * presents the root question again.
     */
    public static void handleScreenChoice(ServerPlayer sp, TalkScreenChoiceMessage message) {
        UUID uuid;
        try {
            // A malformed UUID string is dropped silently.
            uuid = UUID.fromString(message.shadowUuid());
        } catch (IllegalArgumentException e) {
            return;
        }

        // The lookup covers only the player's current level, so a shadow in another dimension
        // resolves to null and the conversation counts as ended.
        Entity entity = sp.serverLevel().getEntity(uuid);
        // Only a shadow whose Tensura mob is within talking range of this player is answered.
        Mob source = entity instanceof Villager shadow ? ShadowVillagerRegistry.getSource(shadow) : null;
        // The range is measured to the source mob, not to the shadow, since the shadow is parked
        // high above the mob.
        if (!(entity instanceof VillagerEntityMCA mca) || mca.isRemoved()
                || source == null || sp.distanceToSqr(source) > TensuraRelationshipHandler.TALK_RANGE_SQ) {
            sp.sendSystemMessage(Component.literal("[tensuramcacompat] That conversation has ended."));
            return;
        }

        // Only an answer that presentDialogue offers, to the root question, is taken.
        Question question = Dialogues.getInstance().getQuestion(ROOT_QUESTION);
        // The answer must still be valid for this player and villager at the moment the choice
        // arrives, not only when the screen was opened.
        if (!ROOT_QUESTION.equals(message.questionName()) || question == null || question.isAuto()
                || !question.getValidAnswers(sp, mca).contains(message.answerName())) {
            return;
        }

        Dialogues.getInstance().selectAnswer(mca, sp, message.questionName(), message.answerName());
        presentDialogue(sp, mca, ROOT_QUESTION);
    }

    private static void presentDialogue(ServerPlayer sp, VillagerEntityMCA mca, String questionId) {
        Question question = Dialogues.getInstance().getQuestion(questionId);
        if (question == null) {
            sp.sendSystemMessage(Component.literal("[tensuramcacompat] question '" + questionId + "' not found"));
            return;
        }

        // Auto questions never reach the client: a random answer is applied at once and no screen
        // is sent.
        if (question.isAuto()) {
            Answer answer = question.getRandomAnswer();
            if (answer == null) return;
            Dialogues.getInstance().selectAnswer(mca, sp, question.getName(), answer.getName());
            return;
        }

        // Null and blank answer names are dropped because they could not be shown or sent back as
        // a topic.
        var options = question.getValidAnswers(sp, mca).stream()
                .filter(o -> o != null && !o.isBlank())
                .toList();

        if (options.isEmpty()) {
            sp.sendSystemMessage(Component.literal("[tensuramcacompat] They don't seem to have much to say to you yet -- try building a connection with a gift first."));
            return;
        }

        // Answer names are joined with a pipe, so a list of chat and joke becomes the single
        // string "chat|joke".
        String topics = String.join("|", options);
        String displayName = mca.getName().getString();

        sp.sendSystemMessage(Component.literal("[tensuramcacompat] sending TalkScreenOpenMessage: name='" + displayName + "' topics='" + topics + "'"));
        // The packet carries the shadow's UUID as text, its display name and the topic string. The
        // two remaining fields are sent empty.
        PacketDistributor.sendToPlayer(sp, new TalkScreenOpenMessage(mca.getUUID().toString(), displayName, topics, "", ""));
    }
}
