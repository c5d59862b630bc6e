// Stand-in for Tensura's TensuraRaces: the races the mod rolls, a few with intrinsic skills or a default evolution.
package io.github.manasmods.tensura.registry.race;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;

import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class TensuraRaces {

    public static final RegistrySupplier<ManasRace> SLIME = race("slime", null, "absorb", "self_regeneration");
    public static final RegistrySupplier<ManasRace> HOBGOBLIN = race("hobgoblin", null, "strength");
    public static final RegistrySupplier<ManasRace> GOBLIN = race("goblin", HOBGOBLIN, "dark_vision");
    public static final RegistrySupplier<ManasRace> ORC = race("orc", null);
    public static final RegistrySupplier<ManasRace> BEASTFOLK = race("beastfolk", null, "keen_smell");
    public static final RegistrySupplier<ManasRace> HARPY = race("harpy", null, "flight");
    public static final RegistrySupplier<ManasRace> OGRE = race("ogre", null);
    public static final RegistrySupplier<ManasRace> DRAGONEWT = race("dragonewt", null, "dragon_scales");
    public static final RegistrySupplier<ManasRace> LIZARDMAN = race("lizardman", DRAGONEWT, "water_breathing");
    public static final RegistrySupplier<ManasRace> MERFOLK = race("merfolk", null, "water_breathing");
    public static final RegistrySupplier<ManasRace> ELF = race("elf", null, "magic_sense");
    public static final RegistrySupplier<ManasRace> DWARF = race("dwarf", null);
    public static final RegistrySupplier<ManasRace> GIANT = race("giant", null);
    public static final RegistrySupplier<ManasRace> VAMPIRE = race("vampire", null, "self_regeneration", "dark_vision");
    public static final RegistrySupplier<ManasRace> LESSER_DAEMON = race("lesser_daemon", null, "spiritual_body");
    public static final RegistrySupplier<ManasRace> HUMAN = race("human", null);

    private TensuraRaces() {}

    private static RegistrySupplier<ManasRace> race(String name, Supplier<ManasRace> evolution, String... skills) {
        ManasRace race = new ManasRace(ResourceLocation.fromNamespaceAndPath("tensura", name),
                Arrays.stream(skills).map(s -> ResourceLocation.fromNamespaceAndPath("tensura", s)).toList(), evolution);
        return () -> race;
    }
}
