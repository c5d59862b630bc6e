/*
 * Registers one MCA trait per race category under the tensuramcacompat namespace and keeps them in
 * an EnumMap for lookup by category. init registers only on its first call, and later calls return
 * at once. When CompatConfig.bloodTraitsEnabled is false the map stays empty, so get then returns
 * null for every category.
 */
package com.dordatra.compat;

import java.util.EnumMap;
import java.util.Map;

import net.conczin.mca.entity.ai.Traits;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers one MCA {@link Traits.Trait} per Tensura-flavored race category
 * and exposes a lookup from category -> trait.
 */
public final class BloodTraits {

    private static final Map<RaceCatalog.Category, Traits.Trait> TRAITS = new EnumMap<>(RaceCatalog.Category.class);
    private static boolean initialized = false;

    private BloodTraits() {}

    public static void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the config check, so a call made while blood traits are disabled
        // still uses up the single registration.
        initialized = true;
        if (!CompatConfig.bloodTraitsEnabled) {
            return;
        }

        register(RaceCatalog.Category.SLIME, "slime_blood");
        register(RaceCatalog.Category.DEMON, "demon_blood");
        register(RaceCatalog.Category.BEASTFOLK, "beastfolk_blood");
        register(RaceCatalog.Category.DRAGON, "dragon_blood");
        register(RaceCatalog.Category.ELF, "elf_blood");
        register(RaceCatalog.Category.DWARF, "dwarf_blood");
        register(RaceCatalog.Category.OGRE, "ogre_blood");
        register(RaceCatalog.Category.GOBLIN, "goblinoid_blood");
        register(RaceCatalog.Category.AQUATIC, "merfolk_blood");
        register(RaceCatalog.Category.GIANT, "giant_blood");
        // HUMAN gets no register call, so get(HUMAN) always returns null.
        register(RaceCatalog.Category.UNDEAD, "vampiric_blood");
    }

    private static void register(RaceCatalog.Category category, String id) {
        Traits.Trait trait = Traits.register(
                ResourceLocation.fromNamespaceAndPath("tensuramcacompat", id),
                0F, 0.5F, true);
        TRAITS.put(category, trait);
    }

    public static Traits.Trait get(RaceCatalog.Category category) {
        return TRAITS.get(category);
    }
}
