package com.dordatra.compat.relationship;

/**
 * The four phases of a companion's progression from born to adult. A companion keeps the scale of
 * its current stage until it advances to the next, at which point its SCALE attribute is updated.
 */
public enum GrowthStage {
  /**
   * Stage order matters: next() and the growth check both follow declaration order.
   */
  BABY(0.5, "childGrowthBabyTicks", 6000),
  TEENAGER(0.7, "childGrowthTeenagerTicks", 12000),
  YOUNG_ADULT(0.85, "childGrowthYoungAdultTicks", 18000),
  /**
   * -1 marks that ADULT has no duration and never advances.
   */
  ADULT(1.0, "childGrowthAdultTicks", -1);

  /** The SCALE attribute multiplier this stage renders at. */
  public final double scale;

  /**
   * This key names the config entry for the stage's duration, while the constructor's third
   * argument supplies the default.
   */
  private final String configKey;

  /** The default duration of this stage in ticks; -1 for the final stage. */
  private final int defaultDurationTicks;

  GrowthStage(double scale, String configKey, int defaultDurationTicks) {
    this.scale = scale;
    this.configKey = configKey;
    this.defaultDurationTicks = defaultDurationTicks;
  }

  public String getConfigKey() {
    return configKey;
  }

  public int getDefaultDurationTicks() {
    return defaultDurationTicks;
  }

  public String getDisplayName() {
    return switch (this) {
      case BABY -> "Baby";
      case TEENAGER -> "Teenager";
      case YOUNG_ADULT -> "Young Adult";
      case ADULT -> "Adult";
    };
  }

  private static final GrowthStage[] VALUES = GrowthStage.values();

  /** The stage this one advances to, or itself if already fully grown. */
  public GrowthStage next() {
    int i = ordinal() + 1;
    // Past the last stage this returns ADULT, so calling next() on ADULT gives ADULT.
    return i < VALUES.length ? VALUES[i] : ADULT;
  }
}
