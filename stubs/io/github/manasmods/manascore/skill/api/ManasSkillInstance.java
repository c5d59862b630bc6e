// Stand-in for ManasCore's ManasSkillInstance: one entity's copy of a skill.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.resources.ResourceLocation;

public class ManasSkillInstance {

    private final ResourceLocation skillId;

    public ManasSkillInstance(ResourceLocation skillId) {
        this.skillId = skillId;
    }

    public ResourceLocation getSkillId() {
        return skillId;
    }

    public ManasSkillInstance copy() {
        return new ManasSkillInstance(skillId);
    }
}
