/*
 * Checks BackupUtils' text helpers with fixed inputs: names that fail to parse, relative ages,
 * byte sizes and dimension ids.
 */
package com.bririnix.backupmod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bririnix.backupmod.utils.BackupUtils;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class BackupUtilsTest {

    @Test
    void strangeNamesShowAsTheyAre() {
        // A name without the backup_ prefix gets " (Strange Name)" appended, while one with the
        // prefix but no valid date comes back unchanged.
        assertEquals("1 (Strange Name)", BackupUtils.formatTimestampFromFileName("1"));
        assertEquals("world copy (Strange Name)", BackupUtils.formatTimestampFromFileName("world copy"));
        assertEquals("backup_garbage", BackupUtils.formatTimestampFromFileName("backup_garbage"));
        assertEquals("tempo sconosciuto", BackupUtils.getRelativeTimeFromFileName("world copy"));
    }

    @Test
    void relativeTimes() {
        // now is read before each call, so each age passed in is the offset plus a few
        // milliseconds.
        long now = System.currentTimeMillis();
        assertEquals("30 secondi fa", BackupUtils.getRelativeTimeString(now - 30_000));
        assertEquals("5 minuti fa", BackupUtils.getRelativeTimeString(now - 5 * 60_000));
        assertEquals("3 ore fa", BackupUtils.getRelativeTimeString(now - 3 * 3_600_000));
        assertEquals("2 giorni fa", BackupUtils.getRelativeTimeString(now - 2 * 86_400_000));
    }

    @Test
    void fileSizeUnits() {
        Locale locale = Locale.getDefault();
        // The root locale fixes the decimal point, and the finally block restores the old default
        // for the other tests.
        Locale.setDefault(Locale.ROOT);
        try {
            assertEquals("1023 B", BackupUtils.formatFileSize(1023));
            // 1536 / 1024 = 1.5, shown with one decimal place.
            assertEquals("1.5 KB", BackupUtils.formatFileSize(1536));
            assertEquals("2.0 MB", BackupUtils.formatFileSize(2L * 1024 * 1024));
            assertEquals("3.0 GB", BackupUtils.formatFileSize(3L * 1024 * 1024 * 1024));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void dimensionNames() {
        assertEquals("Overworld", BackupUtils.getDimensionName("minecraft:overworld"));
        assertEquals("Nether", BackupUtils.getDimensionName("minecraft:the_nether"));
        assertEquals("End", BackupUtils.getDimensionName("minecraft:the_end"));
        // Ids outside the minecraft namespace show the part after the colon, and an id with no
        // colon shows whole.
        assertEquals("mining", BackupUtils.getDimensionName("mymod:mining"));
        assertEquals("plain", BackupUtils.getDimensionName("plain"));
    }
}
