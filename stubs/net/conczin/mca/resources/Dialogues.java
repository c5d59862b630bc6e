// Stand-in for MCA's Dialogues: the loaded dialogue questions, and the villager's reply to a picked answer.
package net.conczin.mca.resources;

import java.util.List;
import java.util.Map;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.conczin.mca.resources.data.dialogue.Answer;
import net.conczin.mca.resources.data.dialogue.Question;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Dialogues {

    private static final Dialogues INSTANCE = new Dialogues();

    private final Map<String, Question> questions = Map.of("root", new Question("root", false, List.of(
            new Answer("chat", "%s chats with you for a while."),
            new Answer("joke", "%s laughs at your joke."),
            new Answer("flirt", "%s blushes."))));

    public static Dialogues getInstance() {
        return INSTANCE;
    }

    public Question getQuestion(String id) {
        return questions.get(id);
    }

    public void selectAnswer(VillagerEntityMCA villager, ServerPlayer player, String questionId, String answerId) {
        Question question = getQuestion(questionId);
        Answer answer = question == null ? null : question.getAnswer(answerId);
        if (answer != null) {
            player.sendSystemMessage(Component.literal(answer.reply().formatted(villager.getName().getString())));
        }
    }
}
