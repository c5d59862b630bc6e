/*
 * Builds and serves dialogue for companion menu actions. Lines are chosen by label from a
 * personality-specific pool first, then from a generic pool, then formatted with the entity's name
 * and followed by a mood fragment. All tables are filled once in the static initializer. The maps
 * are declared above that block so they already exist when it runs.
 */
package com.dordatra.compat.relationship;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialogue pools picked by menu label, with personality-specific lines taking precedence over the
 * generic ones and a mood fragment appended at the end.
 */
public final class GenericDialogueLines {

  /**
   * Flat pool of generic lines - each entry is a format string with {@code %s} for the entity's
   * name. Used when the personality has no lines for the label.
   */
  private static final Map<String, List<String>> GENERIC = new HashMap<>();

  /** Personality-specific lines, keyed first by personality then by menu label. */
  private static final Map<Personality, Map<String, List<String>>> BY_PERSONALITY =
      new HashMap<>();

  /** Text appended to every line according to the entity's mood. */
  private static final Map<Mood, String> MOOD_FRAGMENT = new HashMap<>();

  /**
   * Creates the personality's inner map the first time that personality is seen. A second call
   * with the same personality and label replaces the earlier list instead of adding to it. Each
   * list is built with List.of, so it cannot be modified and cannot hold null lines.
   */
  private static void put(Personality p, String label, String... lines) {
    BY_PERSONALITY.computeIfAbsent(p, k -> new HashMap<>()).put(label, List.of(lines));
  }

  /**
   * Returns a randomized dialogue line for the given entity name, personality and mood, or null if
   * there are no lines for the label.
   */
  public static String get(String label, String name, Personality personality, Mood mood) {
    // A null personality finds no pool in the HashMap and falls through to the generic lines.
    List<String> lines = null;
    Map<String, List<String>> personalityPool = BY_PERSONALITY.get(personality);
    if (personalityPool != null) {
      lines = personalityPool.get(label);
    }
    // The fallback happens only when the personality has no list at all for the label. A
    // personality list that exists but is empty stops here, and the method returns null.
    if (lines == null) {
      lines = GENERIC.get(label);
    }
    if (lines == null || lines.isEmpty()) return null;
    // Math.random() is below 1, so the index stays in range; for a pool of 6 and a draw of 0.99,
    // the index is (int) 5.94 = 5. Each line may contain at most one %s. A line with none ignores
    // the name argument.
    String line = lines.get((int) (Math.random() * lines.size())).formatted(name);
    // A mood missing from the map, or a null mood, adds nothing.
    String suffix = MOOD_FRAGMENT.getOrDefault(mood, "");
    return line + suffix;
  }

  static {
    // --- Generic lines that don't depend on personality -----------------------------
    GENERIC.put(
        "Greet",
        List.of(
            "%s greets you warmly.",
            "%s looks up and nods at you.",
            "%s gives you a small wave.",
            "\"Oh, hey!\" %s says, glancing over.",
            "%s straightens up when they notice you approaching.",
            "\"Good to see you,\" %s says."));

    // Labels must match the caller's text exactly, including case and spaces. These four are the
    // only labels any pool defines, so any other label returns null.
    GENERIC.put(
        "Compliment",
        List.of(
            "%s smiles at the compliment.",
            "%s seems genuinely pleased.",
            "\"That's kind of you to say,\" %s replies.",
            "%s ducks their head, a little embarrassed but pleased.",
            "\"You really mean that?\" %s asks, smiling.",
            "%s's expression softens noticeably."));

    GENERIC.put(
        "Small talk",
        List.of(
            "%s chats with you for a while about nothing in particular.",
            "%s shares a bit of local gossip.",
            "You and %s pass the time talking.",
            "%s tells you about something odd they noticed earlier.",
            "The conversation drifts easily from one topic to another.",
            "%s seems happy just to talk for a while."));

    GENERIC.put(
        "Tell a joke",
        List.of(
            "%s laughs at your joke.",
            "%s groans, but can't help smiling.",
            "%s tells one back, just as bad.",
            "\"That was terrible,\" %s says, laughing anyway.",
            "%s snorts, caught off guard by the punchline.",
            "%s shakes their head, grinning despite themselves."));

    // --- Personality-specific lines -------------------------------------------------
    put(
        Personality.FRIENDLY,
        "Greet",
        "%s greets you like an old friend.",
        "\"There you are!\" %s says brightly.");
    // A personality pool replaces the generic one for that label. FRIENDLY "Compliment" therefore
    // always returns this single line. FRIENDLY has no "Tell a joke" entry, so that label uses the
    // generic list.
    put(Personality.FRIENDLY, "Compliment", "\"Aw, thank you! That means a lot,\" %s says.");
    put(Personality.FRIENDLY, "Small talk", "%s seems to enjoy every minute of the conversation.");

    put(Personality.FLIRTY, "Greet", "%s greets you with a knowing smile.");
    put(Personality.FLIRTY, "Compliment", "%s leans in slightly. \"Keep talking.\"");
    put(Personality.FLIRTY, "Small talk", "%s finds a way to make even small talk feel personal.");

    put(Personality.PLAYFUL, "Greet", "%s pokes you before you can even say hello.");
    // PLAYFUL defines no "Small talk", so that label draws from the generic pool.
    put(Personality.PLAYFUL, "Tell a joke", "%s is already laughing before you finish.");
    put(Personality.PLAYFUL, "Compliment", "\"I know, right?\" %s grins, not even a little modest about it.");

    put(Personality.GLOOMY, "Greet", "%s gives a quiet, tired nod.");
    put(Personality.GLOOMY, "Compliment", "\"...Really? I don't hear that often,\" %s says.");
    put(Personality.GLOOMY, "Tell a joke", "%s manages a small, genuine laugh.");

    put(Personality.CRABBY, "Greet", "%s grunts in your general direction.");
    put(Personality.CRABBY, "Compliment", "\"Hmph. Don't let it go to your head,\" %s mutters, though they seem pleased.");
    put(Personality.CRABBY, "Tell a joke", "%s rolls their eyes, but the corner of their mouth twitches.");

    put(Personality.UPBEAT, "Greet", "%s greets you with real enthusiasm.");
    put(Personality.UPBEAT, "Small talk", "%s talks animatedly, barely pausing for breath.");
    put(Personality.UPBEAT, "Compliment", "\"Yes! I love hearing that,\" %s says, beaming.");

    put(Personality.SENSITIVE, "Greet", "%s gives a quick, slightly nervous nod.");
    put(Personality.SENSITIVE, "Compliment", "%s looks away, clearly flustered. \"Th-thank you...\"");
    put(Personality.SENSITIVE, "Small talk", "%s answers mostly in short sentences, but seems to enjoy the company.");

    put(Personality.GREEDY, "Greet", "%s eyes you for a moment before relaxing into a greeting.");
    put(Personality.GREEDY, "Compliment", "\"Flattery, huh? What do you actually want?\" %s asks, only half joking.");
    put(Personality.GREEDY, "Small talk", "%s steers the conversation toward money more than once.");

    put(Personality.ODD, "Greet", "%s greets you with something between a wave and a salute.");
    put(Personality.ODD, "Compliment", "\"Huh. Thanks, I think,\" %s says, tilting their head.");
    put(Personality.ODD, "Small talk", "%s brings up something completely unrelated halfway through.");

    put(Personality.EXTROVERTED, "Greet", "%s greets you loudly enough that a few heads turn.");
    put(Personality.EXTROVERTED, "Small talk", "%s barely lets a silence form before filling it.");
    put(Personality.EXTROVERTED, "Compliment", "\"Say more, I'm listening,\" %s says, grinning.");

    put(Personality.INTROVERTED, "Greet", "%s gives a quiet nod, more comfortable now that it's just you.");
    put(Personality.INTROVERTED, "Small talk", "%s speaks softly, but doesn't seem to want the conversation to end.");
    put(Personality.INTROVERTED, "Compliment", "\"...Thank you,\" %s says quietly, meaning it.");

    put(Personality.RELAXED, "Greet", "%s greets you without any particular hurry.");
    put(Personality.RELAXED, "Small talk", "%s talks unhurriedly, content to let the conversation wander.");
    // RELAXED has no "Compliment" pool and gets the generic compliments.
    put(Personality.RELAXED, "Tell a joke", "%s chuckles, unbothered and easygoing about it.");

    put(Personality.ANXIOUS, "Greet", "%s startles slightly, then relaxes when they see it's you.");
    put(Personality.ANXIOUS, "Compliment", "\"You're not just saying that, right?\" %s asks, though they look pleased.");
    put(Personality.ANXIOUS, "Small talk", "%s seems to relax more as the conversation goes on.");

    put(Personality.PEACEFUL, "Greet", "%s greets you with a calm, easy smile.");
    put(Personality.PEACEFUL, "Compliment", "\"That's very kind of you,\" %s says softly.");
    // This line has no %s, so the name passed to formatted is dropped.
    put(Personality.PEACEFUL, "Small talk", "The conversation settles into something quiet and comfortable.");

    // --- Mood fragments -------------------------------------------------------------
    // Appended to every line; neutral moods add nothing.
    MOOD_FRAGMENT.put(Mood.DEPRESSED, " Something's clearly weighing on them.");
    // Fragments start with a space so they read as a separate sentence after the chosen line.
    // PASSIVE and FINE map to empty strings and leave the line unchanged.
    MOOD_FRAGMENT.put(Mood.SAD, " They seem a little down today.");
    MOOD_FRAGMENT.put(Mood.UNHAPPY, " Their heart doesn't quite seem in it.");
    MOOD_FRAGMENT.put(Mood.PASSIVE, "");
    MOOD_FRAGMENT.put(Mood.FINE, "");
    MOOD_FRAGMENT.put(Mood.HAPPY, " They seem to be in good spirits.");
    MOOD_FRAGMENT.put(Mood.OVERJOYED, " They're practically glowing today.");
  }
}
