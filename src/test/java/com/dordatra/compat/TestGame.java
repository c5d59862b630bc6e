/*
 * Shared fixture for the tests: its static initializer deletes the config file, starts the game
 * once through StandInGame.start with the mcasocial and slimpatch ids, and then reads the config
 * file the mod wrote while loading. The helpers work on that one game: they place entities in its
 * level, set what its player holds and whether it sneaks, read a mob's relationship attachment,
 * list and press buttons on the open screen, and capture what an action prints.
 */
package com.dordatra.compat;

import com.dordatra.compat.relationship.RelationshipAttachments;
import com.dordatra.compat.relationship.RelationshipData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;

import standin.StandInGame;

/** The mod, loaded once for the whole test run by the stand-in game, with both optional mods present. */
final class TestGame {

    /**
     * Relative to the working directory the tests run in.
     */
    static final Path CONFIG = Path.of("config/tensuramcacompat.properties");
    static final StandInGame GAME;
    /** The config file as the mod wrote it on loading. */
    static final Properties WRITTEN_CONFIG = new Properties();

    static {
        try {
            // Deleting the file first makes the mod write it afresh, so WRITTEN_CONFIG holds what
            // loading writes and not a file left by an earlier run.
            Files.deleteIfExists(CONFIG);
            GAME = StandInGame.start(Set.of("mcasocial", "slimpatch"));
            try (var in = Files.newInputStream(CONFIG)) {
                WRITTEN_CONFIG.load(in);
            }
        } catch (IOException e) {
            // Thrown from a static initializer, this makes TestGame fail to initialize, so every
            // test that uses it fails.
            throw new IllegalStateException(e);
        }
    }

    private TestGame() {}

    static <T extends Entity> T add(T entity, double x, double y, double z) {
        // The position is set before the entity is added, so it enters the level at that spot; the
        // same entity is returned for chaining.
        entity.setPos(x, y, z);
        GAME.level.addFreshEntity(entity);
        return entity;
    }

    static void hold(Item item, int count, boolean sneaking) {
        // A null item leaves the main hand empty, and the count is ignored in that case.
        GAME.player.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item, count));
        GAME.player.setShiftKeyDown(sneaking);
    }

    static RelationshipData data(Mob mob) {
        return mob.getData(RelationshipAttachments.RELATIONSHIP_DATA.get());
    }

    static List<String> buttons() {
        Screen screen = Minecraft.getInstance().screen;
        // With no open screen this gives an empty list; otherwise it gives the labels in the order
        // of the screen's children.
        return screen == null ? List.of() : screen.children().stream().map(w -> w.getMessage().getString()).toList();
    }

    /** Presses the open screen's button with this label. */
    static void click(String label) {
        // Only Button children are matched, and the first with the exact label is pressed; if none
        // matches, the test fails with that label named.
        Minecraft.getInstance().screen.children().stream()
                .filter(w -> w instanceof Button && w.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + label))
                .onPress();
    }

    /** What the game prints while the action runs: chat lines and screens. */
    static String output(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The capturing stream flushes on each line, and System.out is restored in finally even
        // when the action throws, so later output is not lost.
        System.setOut(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return captured.toString();
    }
}
