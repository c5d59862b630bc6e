/*
 * Holds the mod's settings as mutable public statics that start at their defaults and are read
 * directly by the other handlers. load() reads the properties file and overwrites each field
 * through the bool, str and dbl helpers, each of which falls back to the field's current value
 * when its key is missing. When the file is absent, save writes the current values out instead. An
 * IOException ends load() quietly, and because the file is parsed in full before any field is
 * assigned, a failed read leaves every field unchanged. Readers such as BloodTraits.init see only
 * what load has set by the time they run.
 */
package com.dordatra.compat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Runtime tuning, persisted to {@code config/tensuramcacompat.properties}.
 * When the file is missing it is written out with the defaults.
 */
public final class CompatConfig {

    /* ----- Feature toggles (true = enabled by default). ----- */
    public static boolean raceAssignmentEnabled = true;
    public static boolean bloodTraitsEnabled = true;
    public static boolean socialSynergyEnabled = true;
    public static boolean villagersRebornSynergyEnabled = true;
    public static boolean growthEnabled = true;
    public static boolean autoEvolutionEnabled = true;

    /* ----- Compat / integration toggles. ----- */
    public static boolean tensuraMobConversionEnabled = true;
    public static boolean mcaItemAutoConversionEnabled = true;
    // Diagnostic logging; off by default.
    public static boolean debugDiagnostics = false;
    public static boolean talkDialogueEnabled = true;
    public static boolean modelPreservingConversionEnabled = true;

    /* ----- Dialogue ----- */
    // Screen position name for the talk dialogue screen.
    public static String talkScreenPosition = "MIDDLE_RIGHT";

    /* ----- Child growth ----- */
    // Age-stage thresholds in ticks.
    public static int childGrowthBabyTicks = 6000;
    public static int childGrowthTeenagerTicks = 12000;
    public static int childGrowthYoungAdultTicks = 18000;

    /* ----- Race assignment ----- */
    public static boolean applyToAllVillagers = true;
    /**
     * RaceAssignmentHandler compares this against Math.random() and skips the roll when the random
     * number is greater, so 0.35 gives about a 35% chance and any value of 1 or more passes the
     * roll every time.
     */
    public static double raceAssignChance = 0.35;

    /* ----- EP growth ----- */
    public static double epMultiplier = 1.0;
    /**
     * Each growth sweep adds epGrowthPerSweep times epMultiplier to EP, twice that to magicule and
     * half of it to aura; with the defaults 0.5 and 1.0 that is +0.5 EP, +1.0 magicule and +0.25
     * aura. epMultiplier also scales the seed amounts at assignment, e.g. a slime's 150 base EP.
     */
    public static double epGrowthPerSweep = 0.5;
    /**
     * Rolled the same way as raceAssignChance, once per sweep for each tracked villager; 0.05 is
     * roughly a 1-in-20 chance, and evolution still needs the race to have a default evolution.
     */
    public static double autoEvolutionChancePerSweep = 0.05;

    /* ----- Social synergy ----- */
    public static float relationshipSynergyBonus = 0.4f;
    public static int relationshipSynergyCooldownTicks = 6000;
    public static int socialSynergyPoints = 15;

    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final String FILE_NAME = "config/tensuramcacompat.properties";

    private CompatConfig() {}

    public static void load() {
        Properties p = new Properties();
        Path path = Paths.get(FILE_NAME);
        try {
            if (Files.exists(path)) {
                try (InputStream in = Files.newInputStream(path)) {
                    p.load(in);
                }
                raceAssignmentEnabled = bool(p, "raceAssignmentEnabled", raceAssignmentEnabled);
                bloodTraitsEnabled = bool(p, "bloodTraitsEnabled", bloodTraitsEnabled);
                socialSynergyEnabled = bool(p, "socialSynergyEnabled", socialSynergyEnabled);
                villagersRebornSynergyEnabled = bool(p, "villagersRebornSynergyEnabled", villagersRebornSynergyEnabled);
                growthEnabled = bool(p, "growthEnabled", growthEnabled);
                autoEvolutionEnabled = bool(p, "autoEvolutionEnabled", autoEvolutionEnabled);
                tensuraMobConversionEnabled = bool(p, "tensuraMobConversionEnabled", tensuraMobConversionEnabled);
                mcaItemAutoConversionEnabled = bool(p, "mcaItemAutoConversionEnabled", mcaItemAutoConversionEnabled);
                debugDiagnostics = bool(p, "debugDiagnostics", debugDiagnostics);
                talkDialogueEnabled = bool(p, "talkDialogueEnabled", talkDialogueEnabled);
                modelPreservingConversionEnabled = bool(p, "modelPreservingConversionEnabled", modelPreservingConversionEnabled);
                talkScreenPosition = str(p, "talkScreenPosition", talkScreenPosition);
                // Integer settings go through dbl and a cast: "6000.9" becomes 6000, out-of-range
                // values clamp to Integer.MIN_VALUE or Integer.MAX_VALUE, and "NaN", which
                // Double.parseDouble accepts, becomes 0.
                childGrowthBabyTicks = (int) dbl(p, "childGrowthBabyTicks", childGrowthBabyTicks);
                childGrowthTeenagerTicks = (int) dbl(p, "childGrowthTeenagerTicks", childGrowthTeenagerTicks);
                childGrowthYoungAdultTicks = (int) dbl(p, "childGrowthYoungAdultTicks", childGrowthYoungAdultTicks);
                applyToAllVillagers = bool(p, "applyToAllVillagers", applyToAllVillagers);
                raceAssignChance = dbl(p, "raceAssignChance", raceAssignChance);
                epMultiplier = dbl(p, "epMultiplier", epMultiplier);
                epGrowthPerSweep = dbl(p, "epGrowthPerSweep", epGrowthPerSweep);
                autoEvolutionChancePerSweep = dbl(p, "autoEvolutionChancePerSweep", autoEvolutionChancePerSweep);
                // Narrowed to float, so any precision beyond a float is lost on load.
                relationshipSynergyBonus = (float) dbl(p, "relationshipSynergyBonus", relationshipSynergyBonus);
                relationshipSynergyCooldownTicks = (int) dbl(p, "relationshipSynergyCooldownTicks", relationshipSynergyCooldownTicks);
                socialSynergyPoints = (int) dbl(p, "socialSynergyPoints", socialSynergyPoints);
            } else {
                // Only a missing file is written; an existing file that lacks some keys is left as
                // it is, so those keys keep their defaults without appearing in it.
                save(path);
            }
        } catch (IOException ignored) {
            // Config IO failures are ignored; defaults stand.
        }
    }

    private static void save(Path path) throws IOException {
        Properties p = new Properties();
        p.setProperty("raceAssignmentEnabled", String.valueOf(raceAssignmentEnabled));
        p.setProperty("bloodTraitsEnabled", String.valueOf(bloodTraitsEnabled));
        p.setProperty("socialSynergyEnabled", String.valueOf(socialSynergyEnabled));
        p.setProperty("villagersRebornSynergyEnabled", String.valueOf(villagersRebornSynergyEnabled));
        p.setProperty("growthEnabled", String.valueOf(growthEnabled));
        p.setProperty("autoEvolutionEnabled", String.valueOf(autoEvolutionEnabled));
        p.setProperty("tensuraMobConversionEnabled", String.valueOf(tensuraMobConversionEnabled));
        p.setProperty("mcaItemAutoConversionEnabled", String.valueOf(mcaItemAutoConversionEnabled));
        p.setProperty("debugDiagnostics", String.valueOf(debugDiagnostics));
        p.setProperty("talkDialogueEnabled", String.valueOf(talkDialogueEnabled));
        p.setProperty("modelPreservingConversionEnabled", String.valueOf(modelPreservingConversionEnabled));
        p.setProperty("talkScreenPosition", talkScreenPosition);
        p.setProperty("childGrowthBabyTicks", String.valueOf(childGrowthBabyTicks));
        p.setProperty("childGrowthTeenagerTicks", String.valueOf(childGrowthTeenagerTicks));
        p.setProperty("childGrowthYoungAdultTicks", String.valueOf(childGrowthYoungAdultTicks));
        p.setProperty("applyToAllVillagers", String.valueOf(applyToAllVillagers));
        p.setProperty("raceAssignChance", String.valueOf(raceAssignChance));
        p.setProperty("epMultiplier", String.valueOf(epMultiplier));
        p.setProperty("epGrowthPerSweep", String.valueOf(epGrowthPerSweep));
        p.setProperty("autoEvolutionChancePerSweep", String.valueOf(autoEvolutionChancePerSweep));
        p.setProperty("relationshipSynergyBonus", String.valueOf(relationshipSynergyBonus));
        p.setProperty("relationshipSynergyCooldownTicks", String.valueOf(relationshipSynergyCooldownTicks));
        p.setProperty("socialSynergyPoints", String.valueOf(socialSynergyPoints));
        // The parent is config here; the null check covers a bare file name, which has no
        // directory to create.
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        try (OutputStream out = Files.newOutputStream(path)) {
            // Properties is hash-based, so the keys are written in no fixed order.
            p.store(out, "Tensura x MCA Compatibility Mod config");
        }
    }

    private static boolean bool(Properties p, String key, boolean def) {
        String v = p.getProperty(key);
        // parseBoolean yields true only for "true" in any letter case; a value that is present but
        // different, such as "yes" or "1", gives false and not the default.
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    private static String str(Properties p, String key, String def) {
        String v = p.getProperty(key);
        // An empty or whitespace-only value gives an empty string rather than the default.
        return v == null ? def : v.trim();
    }

    private static double dbl(Properties p, String key, double def) {
        String v = p.getProperty(key);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
