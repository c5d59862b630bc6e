package com.dordatra.compat.relationship;

/** The discrete mood rating shown for a companion, derived from its mood points. */
public enum Mood {
  DEPRESSED("Depressed", 0xFF5555),
  SAD("Sad", 0xFFAA00),
  UNHAPPY("Unhappy", 0xFFFF55),
  PASSIVE("Passive", 0xAAAAAA),
  FINE("Fine", 0xFFFFFF),
  HAPPY("Happy", 0x55FF55),
  OVERJOYED("Overjoyed", 0x00AA00);

  private final String displayName;
  private final int color;

  public static final int MIN_LEVEL = -15;
  public static final int MAX_LEVEL = 15;

  Mood(String displayName, int color) {
    this.displayName = displayName;
    this.color = color;
  }

  public String getDisplayName() {
    return displayName;
  }

  public int getColor() {
    return color;
  }

  /** Maps a mood points value to a mood tier. */
  public static Mood fromPoints(int points) {
    // Points are clamped to -100..15, so anything above 10 becomes OVERJOYED.
    int p = Math.max(-100, Math.min(MAX_LEVEL, points));
    // Examples: -60 is DEPRESSED, -10 is UNHAPPY, 0 is FINE, and 11 is OVERJOYED.
    if (p <= -60) return DEPRESSED;
    if (p <= -30) return SAD;
    if (p <= -10) return UNHAPPY;
    if (p <= -2) return PASSIVE;
    if (p <= 2) return FINE;
    if (p <= 10) return HAPPY;
    return OVERJOYED;
  }
}
