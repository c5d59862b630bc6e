/*
 * Lists the companion personalities, offering a readable name for each and a uniformly random
 * pick.
 */
package com.dordatra.compat.relationship;

import java.util.Locale;
import java.util.Random;

/** A companion's personality, used to pick personality-specific dialogue. */
public enum Personality {
  FRIENDLY,
  FLIRTY,
  PLAYFUL,
  GLOOMY,
  SENSITIVE,
  GREEDY,
  ODD,
  CRABBY,
  EXTROVERTED,
  INTROVERTED,
  RELAXED,
  ANXIOUS,
  PEACEFUL,
  UPBEAT;

  public String getDisplayName() {
    String lower = name().toLowerCase(Locale.ROOT);
    // Lowercases and then capitalises only the first letter, so EXTROVERTED becomes "Extroverted".
    return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
  }

  private static final Personality[] VALUES = Personality.values();

  public static Personality random(Random random) {
    // Every constant is equally likely, one chance in fourteen.
    return VALUES[random.nextInt(VALUES.length)];
  }
}
