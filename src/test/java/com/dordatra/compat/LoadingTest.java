/*
 * Checks how CompatConfig reads its properties file: defaults are written when it is missing, and
 * bad values are handled per type.
 */
package com.dordatra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class LoadingTest {

    /**
     * Overwrites the file TestGame points at and reloads it, which changes CompatConfig's static
     * fields for all later tests. Each test therefore restores them in finally.
     */
    private static void loadConfig(String text) throws Exception {
        Files.writeString(TestGame.CONFIG, text);
        CompatConfig.load();
    }

    @Test
    void missingConfigIsWrittenWithDefaultsAndAnExistingOneIsRead() throws Exception {
        Properties written = TestGame.WRITTEN_CONFIG;
        assertEquals("0.35", written.getProperty("raceAssignChance"));
        assertEquals("MIDDLE_RIGHT", written.getProperty("talkScreenPosition"));
        assertEquals(23, written.size());

        try {
            loadConfig("growthEnabled=false\nepMultiplier=2.5\n");
            assertFalse(CompatConfig.growthEnabled);
            assertEquals(2.5, CompatConfig.epMultiplier);
        } finally {
            loadConfig("growthEnabled=true\nepMultiplier=1.0\n");
        }
    }

    @Test
    void typoBooleansReadFalseMalformedNumbersKeepTheDefaultAndIntegersAreCast() throws Exception {
        try {
            // "yes" is not "true", so it reads false, and "lots" keeps the default 0.5. Spaces are
            // trimmed and 6000.9 becomes 6000. 1e12 is above the int range, so it becomes
            // Integer.MAX_VALUE.
            loadConfig("bloodTraitsEnabled=yes\nepGrowthPerSweep=lots\nchildGrowthBabyTicks= 6000.9 \nsocialSynergyPoints=1e12\n");
            assertFalse(CompatConfig.bloodTraitsEnabled);
            assertEquals(0.5, CompatConfig.epGrowthPerSweep);
            assertEquals(6000, CompatConfig.childGrowthBabyTicks);
            assertEquals(Integer.MAX_VALUE, CompatConfig.socialSynergyPoints);
        } finally {
            // epGrowthPerSweep is not rewritten, because the bad value left it at its default.
            loadConfig("bloodTraitsEnabled=true\nchildGrowthBabyTicks=6000\nsocialSynergyPoints=15\n");
        }
    }
}
