// Stand-in for ManasCore's ManasRaceInstance: an entity's current race.
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.manascore.storage.api.StorageHolder;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasRaceInstance {

    private final ManasRace race;

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    /** Puts the race's intrinsic skills in the entity's skill storage. */
    public void learnIntrinsicSkills(LivingEntity entity) {
        SkillStorage skills = ((StorageHolder) entity).manasCore$getStorage(SkillStorage.getKey());
        for (ResourceLocation skill : race.getIntrinsicSkills()) {
            skills.learnSkill(new ManasSkillInstance(skill), Component.literal("Intrinsic skill of " + race));
        }
    }

    public ManasRace getDefaultEvolution(LivingEntity entity) {
        return race.getDefaultEvolution();
    }
}
