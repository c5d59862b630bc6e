// Stand-in for MCA's dialogue Question: a question with its answers; an automatic one picks an answer itself.
package net.conczin.mca.resources.data.dialogue;

import java.util.List;
import java.util.Random;

import net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.server.level.ServerPlayer;

public record Question(String getName, boolean isAuto, List<Answer> answers) {

    private static final Random RANDOM = new Random();

    public Answer getRandomAnswer() {
        return answers.isEmpty() ? null : answers.get(RANDOM.nextInt(answers.size()));
    }

    public List<String> getValidAnswers(ServerPlayer player, VillagerEntityMCA villager) {
        return answers.stream().map(Answer::getName).toList();
    }

    public Answer getAnswer(String name) {
        return answers.stream().filter(a -> a.getName().equals(name)).findFirst().orElse(null);
    }
}
