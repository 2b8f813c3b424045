/*
 * Plays the mod's jobs end to end through GameSession. Each test builds a fresh game home in the
 * temporary folder and usually enters world Alpha past the first minute. It then feeds typed
 * lines, keys, clicks and ticks through play. Finally it checks the chat, the open screen, the
 * widget labels and the files under saves and minecraft_backups. Backups are compared by folder
 * name, and backupsOf lists them newest first because their timestamped names sort that way in
 * reverse.
 */
package com.bririnix.backupmod;

import static com.bririnix.backupmod.GameSession.read;
import static com.bririnix.backupmod.GameSession.row;
import static com.bririnix.backupmod.GameSession.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririnix.backupmod.utils.BackupUtils;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, played as a player plays it. */
class BackupJobsTest {
    /**
     * JUnit gives each test its own empty folder here, used as user.home, so one test's saves and
     * backups never reach another's.
     */
    @TempDir
    Path home;

    @Test
    void loadingListsTheBackupsAlreadyThereNewestFirst() throws Exception {
        // The folders are laid down before start because the checks below rest on what the mod
        // finds when the game starts.
        GameSession session = new GameSession(home);
        session.oldBackup("Alpha", "backup_2021-05-05_10-00-00");
        session.oldBackup("Alpha", "backup_2022-05-05_10-00-00_Base");
        // Unlike the folders from oldBackup, which each hold a level.dat, this 2023 folder holds
        // no file.
        File empty = new File(session.backups, "Alpha/backup_2023-05-05_10-00-00");
        empty.mkdirs();
        session.start();

        // The empty folder is already gone right after start, before any backup screen is opened.
        assertFalse(empty.exists());
        // F6 opens the mod's menu, and its Load Backup list shows rows in the same format that
        // row() builds.
        session.play("world Alpha", "key F6", "click Load Backup");
        // Widgets 4 and 5 are the first two rows: the 2022 backup comes before the 2021 one, and
        // the removed 2023 folder has no row.
        assertEquals(List.of(row("backup_2022-05-05_10-00-00_Base"), row("backup_2021-05-05_10-00-00")),
                session.widgets().subList(4, 6));
    }

    @Test
    void backupCommandCopiesTheWorld() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        // A region file with known content lets the copy be checked by what it holds, not only by
        // its existence.
        write(new File(session.world("Alpha"), "region/r.0.0.mca"), "chunks");
        session.play("/backup");

        assertEquals("Manual backup completed successfully!", session.lastChat());
        // This world has only the one backup, so index 0 of backupsOf is it.
        File backup = new File(session.backups, "Alpha/" + session.backupsOf("Alpha").get(0));
        assertEquals("chunks", read(new File(backup, "region/r.0.0.mca")));
        // The test never writes level.dat here, so its presence in the copy shows more than the
        // region file came across.
        assertTrue(new File(backup, "level.dat").exists());
    }

    @Test
    void restoreCommandOpensRestoreBackup() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("/restore");
        // With no backups, the command only posts this chat line and opens nothing, so screen() is
        // null.
        assertEquals("No backups available to restore!", session.lastChat());
        assertNull(session.screen());

        // Once a backup exists, the same command opens the restore screen.
        session.play("/backup", "/restore");
        assertEquals("Restore Backup", session.screen());
    }

    @Test
    void f7AndBMakesABackup() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("key F7+B");
        // The chat line differs from the one /backup posts, which starts with Manual.
        assertEquals("Backup completed successfully!", session.lastChat());
        assertEquals(1, session.backupsOf("Alpha").size());
    }

    @Test
    void f7AndROpensRestoreBackup() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("key F7+R");
        assertEquals("No backups available to restore!", session.lastChat());

        session.play("key F7+B", "key F7+R");
        assertEquals("Restore Backup", session.screen());
    }

    @Test
    void menuCreateBackupMakesABackup() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        // With no config file written, the menu shows automatic backups as Enabled.
        assertTrue(session.play("key F6").contains("\n  Menu Backup\n  Automatic Backups: Enabled\n"));
        session.play("click Create Backup");
        assertEquals(1, session.backupsOf("Alpha").size());
        // Load Backup becomes active once a backup exists; the delete test checks the reverse.
        assertTrue(session.active("Load Backup"));
    }

    @Test
    void loadBackupPutsThePickedBackupInTheWorld() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        // Forty ticks first bring the world's time to 40, so the backup's level.dat can be told
        // apart from later saves.
        session.play("tick 40", "key F7+B");
        String backup = session.backupsOf("Alpha").get(0);
        File world = session.world("Alpha");
        write(new File(world, "later.txt"), "made after the backup");

        // Another 40 ticks bring the time to 80 before the list, titled Select a Backup to Reload,
        // is opened.
        assertTrue(session.play("tick 40", "key F6", "click Load Backup").contains("\n  Select a Backup to Reload\n"));
        // The trailing empty line lets the disconnect asked for by Load Selected Backup take
        // effect, which brings up the title screen.
        session.play("click " + row(backup), "click Load Selected Backup", "");
        assertEquals("Title Screen", session.screen());
        // The restore runs on a timer after about five seconds, so the files are checked only
        // after awaitRestore.
        session.awaitRestore();

        // later.txt and session.lock are gone and level.dat reads Time=40, not 80, so the world
        // folder ends up with the backup's content alone.
        assertFalse(new File(world, "later.txt").exists());
        assertFalse(new File(world, "session.lock").exists());
        assertTrue(read(new File(world, "level.dat")).contains("Time=40"));
    }

    @Test
    void restoreLastBackupRestoresTheNewest() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        File world = session.world("Alpha");
        session.play("key F7+B");
        // newest.txt is only in the second backup, so getting it back after deleting it shows that
        // Restore Last Backup picks the newest.
        write(new File(world, "newest.txt"), "only in the newest backup");
        session.play("key F7+B");
        new File(world, "newest.txt").delete();

        session.play("/restore", "click Restore Last Backup", "");
        session.awaitRestore();
        assertTrue(new File(world, "newest.txt").exists());
    }

    @Test
    void renameKeepsTheTimestampAndSetsTheName() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("key F7+B");
        String backup = session.backupsOf("Alpha").get(0);

        // The first Rename Backup click opens the picker; the second, after the new name is typed,
        // does the rename.
        session.play("key F6", "click Rename Backup", "click " + row(backup), "type New Name My Base", "click Rename Backup");
        assertEquals("Backup renamed successfully!", session.lastChat());
        // The timestamp is kept and the new name follows after an underscore, spaces included.
        assertEquals(List.of(backup + "_My Base"), session.backupsOf("Alpha"));
    }

    @Test
    void deleteRemovesTheBackupOnceConfirmed() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("key F7+B");
        String backup = session.backupsOf("Alpha").get(0);

        session.play("key F6", "click Delete Backup", "click " + row(backup), "click Delete Backup");
        // Delete asks first: the folder stays until Confirm is clicked, and then the mod returns
        // to the menu.
        assertEquals("Confirm", session.screen());
        session.play("click Confirm");
        assertEquals(List.of(), session.backupsOf("Alpha"));
        assertEquals("Menu Backup", session.screen());
        assertFalse(session.active("Load Backup"));
    }

    @Test
    void overwriteFillsTheBackupWithTheWorldUnderItsName() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("key F7+B");
        String backup = session.backupsOf("Alpha").get(0);
        write(new File(session.world("Alpha"), "later.txt"), "made after the backup");

        // Thirty ticks set the time to 30 before the overwrite, so the folder's level.dat shows
        // the world at that moment.
        session.play("tick 30", "key F6", "click Overwrite Backup", "click " + row(backup), "click Overwrite Backup", "click Confirm");
        assertEquals("Backup overwritten successfully!", session.lastChat());
        // The overwrite keeps the backup's name and adds no second backup.
        assertEquals(List.of(backup), session.backupsOf("Alpha"));
        File folder = new File(session.backups, "Alpha/" + backup);
        assertTrue(new File(folder, "later.txt").exists());
        assertTrue(read(new File(folder, "level.dat")).contains("Time=30"));
    }

    @Test
    void settingsAreKeptAndWrittenToTheConfigFile() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        // Switches automatic backups off, sets interval 7 and max 4, then saves, which returns to
        // the menu.
        session.play("key F6", "click Settings Backup", "click Automatic Backups", "type Interval 7", "type Max Backup 4", "click Save Settings");
        assertEquals("Menu Backup", session.screen());

        // The config goes to config/backupmod-common.toml under the game folder, the same file
        // that writeConfig writes in other tests.
        String config = read(new File(session.gameDirectory, "config/backupmod-common.toml"));
        assertTrue(config.contains("enableAutomaticBackups = false"));
        assertTrue(config.contains("backupIntervalMinutes = 7"));
        assertTrue(config.contains("maxBackupsPerWorld = 4"));
        session.play("click Settings Backup");
        // Reopening the settings shows the saved values in the first three widgets.
        assertEquals(List.of("Automatic Backups: OFF", "Interval: 7", "Max Backup: 4"), session.widgets().subList(0, 3));
    }

    @Test
    void automaticBackupComesWhenTheIntervalHasPassedAndPrunesTheOldest() throws Exception {
        GameSession session = new GameSession(home);
        // A 2-minute interval is 2 × 60 × 20 = 2400 ticks at the game's 20 ticks a second.
        session.writeConfig("[general]\nbackupIntervalMinutes = 2\nmaxBackupsPerWorld = 2\n");
        session.oldBackup("Alpha", "backup_2020-01-01_00-00-00");
        session.oldBackup("Alpha", "backup_2021-01-01_00-00-00");
        session.startInAlpha();

        // After 2399 ticks no backup has come; the next tick is the 2400th.
        session.play("tick 2399");
        assertEquals(2, session.backupsOf("Alpha").size());
        session.play("tick 1");
        List<String> backups = session.backupsOf("Alpha");
        assertEquals(2, backups.size());
        // There are still two backups: the new one is at index 0 and the 2021 one at index 1, so
        // the oldest, from 2020, was pruned.
        assertEquals("backup_2021-01-01_00-00-00", backups.get(1));
    }

    @Test
    void deathShowsTheModsScreenWhileABackupExists() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        // With a backup present, the mod's Game Over screen shows instead of the game's You Died!
        // screen, which BackupRulesTest checks with no backup.
        session.play("key F7+B", "die");
        assertEquals("Game Over", session.screen());
        session.play("click Restore from a backup");
        assertEquals("Restore Backup", session.screen());
    }

    @Test
    void deathScreensMainMenuSavesAndLeavesTheWorld() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        // Three ticks set the time to 3 before death, and leaving for the main menu saves that
        // time into level.dat and clears the level.
        session.play("key F7+B", "tick 3", "die", "click Return to the main menu");
        assertEquals("Title Screen", session.screen());
        assertNull(session.game.minecraft.level);
        assertTrue(read(new File(session.world("Alpha"), "level.dat")).contains("Time=3"));
    }

    @Test
    void backupNameShowsAsItsDateWithItsName() {
        // The date reads day/month/year, the dashes in the time become colons, and the custom part
        // follows after " - ".
        assertEquals("02/01/2024 03:04:05 - Base", BackupUtils.formatTimestampFromFileName("backup_2024-01-02_03-04-05_Base"));
    }
}
