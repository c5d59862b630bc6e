// Stand-in for ManasCore's SkillStorage: the skills an entity has learned, one instance per skill.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.storage.api.StorageKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SkillStorage {

    private static final StorageKey<SkillStorage> KEY =
            new StorageKey<>(ResourceLocation.fromNamespaceAndPath("manascore", "skills"), SkillStorage::new);

    private final Map<ResourceLocation, ManasSkillInstance> learned = new LinkedHashMap<>();

    public static StorageKey<SkillStorage> getKey() {
        return KEY;
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return learned.values();
    }

    /** A skill already learned is not learned again; the reason is what the player would be told. */
    public boolean learnSkill(ManasSkillInstance instance, Component reason) {
        return learned.putIfAbsent(instance.getSkillId(), instance) == null;
    }
}
