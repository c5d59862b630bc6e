// Stand-in for MCA's dialogue Answer: one answer a player can pick, and the villager's reply to it.
package net.conczin.mca.resources.data.dialogue;

public record Answer(String getName, String reply) {
}
