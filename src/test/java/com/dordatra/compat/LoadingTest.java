package com.dordatra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class LoadingTest {

    @Test
    void missingConfigIsWrittenWithDefaultsAndAnExistingOneIsRead() throws Exception {
        TestGame.GAME.getClass();
        Properties written = new Properties();
        try (var in = Files.newInputStream(TestGame.CONFIG)) {
            written.load(in);
        }
        assertEquals("0.35", written.getProperty("raceAssignChance"));
        assertEquals("MIDDLE_RIGHT", written.getProperty("talkScreenPosition"));
        assertEquals(23, written.size());

        Files.writeString(TestGame.CONFIG, "growthEnabled=false\nepMultiplier=2.5\n");
        try {
            CompatConfig.load();
            assertFalse(CompatConfig.growthEnabled);
            assertEquals(2.5, CompatConfig.epMultiplier);
        } finally {
            Files.writeString(TestGame.CONFIG, "growthEnabled=true\nepMultiplier=1.0\n");
            CompatConfig.load();
        }
        assertTrue(CompatConfig.growthEnabled);
    }
}
