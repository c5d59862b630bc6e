package com.dordatra.compat.relationship;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Mob;

/**
 * Character-specific lines, keyed by the entity's simple class name and then by dialogue category.
 * These are plain text and are not formatted with the character's name.
 */
public final class CharacterFlavorText {
  /**
   * Keyed by simple class name, so two entity classes with the same simple name in different
   * packages share one entry.
   */
  private static final Map<String, Map<String, List<String>>> LINES = new HashMap<>();

  static {
    // --- Shizu ---------------------------------------------------------------
    register(
        "ShizuEntity",
        "Special",
        "Shizu's eyes glint with the sharpness of a Falmuth Grand Swordsman.",
        "\"I've fought demon lords. This is... nice, actually.\"");
    register("ShizuEntity", "Greet", "Shizu nods at you, ever composed.");
    register("ShizuEntity", "Compliment", "\"Flattery? Coming from you, I'll allow it.\"");

    // --- Mai Furuki ----------------------------------------------------------
    register(
        "MaiFurukiEntity",
        "Special",
        "Mai Furuki hums a tune only she seems to know.",
        "\"Being summoned here wasn't so bad, in the end.\"");
    register("MaiFurukiEntity", "Greet", "Mai Furuki waves cheerfully.");

    // --- Hinata Sakaguchi ----------------------------------------------------
    register(
        "HinataSakaguchiEntity",
        "Special",
        "Hinata Sakaguchi crosses her arms, considering you carefully.",
        "\"You're... different from the others I've met.\"");
    register("HinataSakaguchiEntity", "Greet", "Hinata Sakaguchi gives you a measured nod.");
  }

  private static void register(String entityName, String category, String... lines) {
    // Registering the same entity and category twice replaces the earlier lines rather than adding
    // to them.
    LINES.computeIfAbsent(entityName, k -> new HashMap<>()).put(category, List.of(lines));
  }

  /** Returns a randomized flavor line, or null if this entity doesn't have any for the category. */
  public static String getLine(Mob entity, String category) {
    // An entity subclass gets no lines unless its own simple name is registered.
    Map<String, List<String>> categories = LINES.get(entity.getClass().getSimpleName());
    if (categories == null) return null;
    List<String> lines = categories.get(category);
    if (lines == null || lines.isEmpty()) return null;
    // Math.random() is below 1.0, so the index stays within 0..size-1; with 2 lines, 0.99 * 2
    // truncates to 1.
    return lines.get((int) (Math.random() * lines.size()));
  }

  /** Returns one of this entity's "Special" lines, or null if it has none. */
  public static String getSpecialLine(Mob entity, String userName) {
    // userName is not used, because these lines are never formatted with a name.
    return getLine(entity, "Special");
  }
}
