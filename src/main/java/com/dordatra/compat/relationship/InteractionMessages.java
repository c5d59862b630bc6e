/*
 * Picks a random chat line for equipping an item or receiving a gift and fills in the companion's
 * name and the item name. Gifts draw from one of two pools depending on the happy flag. A
 * placeholder count decides whether the item name is passed to the format call.
 */
package com.dordatra.compat.relationship;

import java.util.List;

/**
 * Generates the chat-bar text shown when a companion is equipped or given a gift. Gifts use a
 * warmer pool of lines when the caller asks for the happy variant.
 */
public final class InteractionMessages {

  private static final List<String> EQUIP_LINES =
      List.of(
          "%s looks over the %s and puts it on.",
          "%s nods approvingly and equips the %s.",
          "%s takes the %s and gets it settled in place.",
          "\"This'll do nicely,\" %s says, equipping the %s.");

  private static final List<String> GIFT_LINES_LOW =
      List.of(
          "%s accepts the gift with a polite smile.",
          "%s takes the %s gladly.",
          "\"Oh, thank you,\" %s says, taking the %s.");

  private static final List<String> GIFT_LINES_HIGH =
      List.of(
          "%s's eyes light up at the %s.",
          "\"This is wonderful, thank you!\" %s says, clearly delighted.",
          "%s holds the %s like it's something truly precious.",
          "%s can't stop smiling as they take the %s.");

  public static String equip(String name, String itemName) {
    String line = EQUIP_LINES.get((int) (Math.random() * EQUIP_LINES.size()));
    // Lines with two %s receive name then item; lines with one get only the name. For example, "%s
    // accepts the gift with a polite smile." counts 1 and never shows the item.
    return countPlaceholders(line) == 2 ? String.format(line, name, itemName) : String.format(line, name);
  }

  public static String gift(String name, String itemName, boolean happy) {
    List<String> pool = happy ? GIFT_LINES_HIGH : GIFT_LINES_LOW;
    String line = pool.get((int) (Math.random() * pool.size()));
    return countPlaceholders(line) == 2 ? String.format(line, name, itemName) : String.format(line, name);
  }

  /**
   * Counts each adjacent "%s" pair. "%s's eyes light up at the %s." gives 2, because the
   * apostrophe after the first one does not matter.
   */
  private static int countPlaceholders(String line) {
    int count = 0;
    for (int i = 0; i < line.length() - 1; i++) {
      if (line.charAt(i) == '%' && line.charAt(i + 1) == 's') count++;
    }
    return count;
  }

  private InteractionMessages() {}
}
