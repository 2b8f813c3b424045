/*
 * Checks the limits and refusals that the jobs rely on: the one-minute wait, a max of zero, rename
 * rules, a restore aimed at another world, interval bounds, disabled automatic backups and the
 * death screen with no backup. It also checks which world folder and which saves folder the mod
 * resolves. Each test drives a GameSession in its own temporary home.
 */
package com.bririnix.backupmod;

import static com.bririnix.backupmod.GameSession.read;
import static com.bririnix.backupmod.GameSession.row;
import static com.bririnix.backupmod.GameSession.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths that the jobs rest on. */
class BackupRulesTest {
    /**
     * The mod shows this text, in chat or on the menu, when a backup is asked for within a minute
     * of entering the world.
     */
    private static final String WAIT = "You must wait at least one minute after entering the world to create a backup.";

    @TempDir
    Path home;

    @Test
    void noBackupInTheFirstMinute() throws Exception {
        // The session enters the world without startInAlpha, so the join time is not moved back
        // past the first minute.
        GameSession session = new GameSession(home).start();
        session.play("world Alpha", "/backup");
        assertEquals(WAIT, session.lastChat());
        // Clearing the chat makes sure the next WAIT comes from F7+B and not from /backup.
        session.game.minecraft.chat.clear();
        session.play("key F7+B");
        assertEquals(WAIT, session.lastChat());
        // The menu shows the message on its own screen, so it is checked in the text that play
        // returns.
        assertTrue(session.play("key F6", "click Create Backup").contains(WAIT));
        assertEquals(List.of(), session.backupsOf("Alpha"));
    }

    @Test
    void maxBackupsZeroKeepsAll() throws Exception {
        GameSession session = new GameSession(home);
        session.writeConfig("[general]\nmaxBackupsPerWorld = 0\n");
        session.oldBackup("Alpha", "backup_2020-01-01_00-00-00");
        session.oldBackup("Alpha", "backup_2021-01-01_00-00-00");
        session.startInAlpha();
        session.play("/backup");
        // Two old backups plus the new one make three, so a max of zero prunes nothing.
        assertEquals(3, session.backupsOf("Alpha").size());
    }

    @Test
    void renameRules() throws Exception {
        GameSession session = new GameSession(home);
        session.oldBackup("Alpha", "backup_2022-01-01_00-00-00_Old");
        session.oldBackup("Alpha", "strange");
        session.oldBackup("Alpha", "backup_2021-01-01_00-00-00_Taken");
        session.oldBackup("Alpha", "backup_2021-01-01_00-00-00");
        session.start().play("world Alpha", "key F6");

        // A custom part is replaced, and the box starts with it.
        session.play("click Rename Backup", "click " + row("backup_2022-01-01_00-00-00_Old"));
        // A backup with a custom part starts the box with that part, here Old.
        assertEquals("New Name: Old", session.widgets().get(0));
        session.play("type New Name New", "click Rename Backup");
        // Only the part after the timestamp changes.
        assertTrue(session.backupsOf("Alpha").contains("backup_2022-01-01_00-00-00_New"));

        // A strange name gets a fresh timestamp.
        session.play("click Rename Backup", "click strange (Strange Name)", "type New Name Fresh", "click Rename Backup");
        List<String> backups = session.backupsOf("Alpha");
        assertFalse(backups.contains("strange"));
        // The regex accepts any time in the backup_yyyy-MM-dd_HH-mm-ss shape, followed by _Fresh.
        assertTrue(backups.stream().anyMatch(name -> name.matches("backup_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_Fresh")));

        // No rename onto a name that is taken; the second page holds the 2021 backups.
        session.play("click Rename Backup", "click >", "click " + row("backup_2021-01-01_00-00-00"), "type New Name Taken", "click Rename Backup");
        assertEquals("Unable to rename backup!", session.lastChat());
        // The refused backup keeps its name.
        assertTrue(session.backupsOf("Alpha").contains("backup_2021-01-01_00-00-00"));
    }

    @Test
    void restoreRefusesABackupOfAnotherWorld() throws Exception {
        GameSession session = new GameSession(home);
        File other = session.oldBackup("Beta", "backup_2021-01-01_00-00-00");
        session.start().play("world Alpha");
        // The mod's classes come from the game's own class loader, so the test reaches them by
        // reflection instead of importing them.
        Object handler = session.modClass("BackupMod").getMethod("getBackupHandler").invoke(null);

        // The Beta backup is refused while world Alpha is open, and restoreBackup returns false.
        assertEquals(false, handler.getClass().getMethod("restoreBackup", File.class).invoke(handler, other));
        // An empty line lets any disconnect that was asked for take effect; the level still being
        // there shows the world was not left.
        session.play("");
        assertNotNull(session.game.minecraft.level);
    }

    @Test
    void settingsIntervalRules() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("key F6", "click Settings Backup", "type Interval");
        // Both an empty box and 1 keep Save Settings off.
        assertFalse(session.active("Save Settings"));
        session.play("type Interval 1");
        assertFalse(session.active("Save Settings"));

        session.play("type Interval 0", "click Save Settings", "click Settings Backup");
        // Neither 0 nor 6000 is kept as typed: after saving and reopening, the box reads 2 both
        // times.
        assertEquals("Interval: 2", session.widgets().get(1));
        session.play("type Interval 6000", "click Save Settings", "click Settings Backup");
        assertEquals("Interval: 2", session.widgets().get(1));
    }

    @Test
    void noAutomaticBackupWhileDisabled() throws Exception {
        GameSession session = new GameSession(home);
        session.writeConfig("[general]\nenableAutomaticBackups = false\nbackupIntervalMinutes = 2\n");
        session.startInAlpha();
        // At a 2-minute interval, 2400 ticks would bring a backup, but none comes while automatic
        // backups are disabled.
        session.play("tick 2400");
        assertEquals(List.of(), session.backupsOf("Alpha"));
    }

    @Test
    void deathWithoutBackupKeepsTheGamesScreen() throws Exception {
        GameSession session = GameSession.inAlpha(home);
        session.play("die");
        assertEquals("You Died!", session.screen());
    }

    @Test
    void theWorldIsFoundByItsFolderNotByTheNameGivenIt() throws Exception {
        GameSession session = new GameSession(home);
        File world = session.world("Alpha");
        // level.dat names the world My World, yet backups still go under the folder name Alpha and
        // restore into saves/Alpha.
        write(new File(world, "level.dat"), "LevelName=My World\nTime=0\n");
        session.startInAlpha();
        session.play("/backup");
        assertEquals("Manual backup completed successfully!", session.lastChat());
        assertEquals(1, session.backupsOf("Alpha").size());

        write(new File(world, "later.txt"), "made after the backup");
        session.play("/restore", "click Restore Last Backup", "");
        session.awaitRestore();
        assertFalse(new File(world, "later.txt").exists());
    }

    @Test
    void theRunningGamesSavesComeBeforeADefaultInstallsSaves() throws Exception {
        // A default install's save with Time=7 sits under the home, while the game runs from the
        // custom folder.
        write(home.resolve("AppData/Roaming/.minecraft/saves/Alpha/level.dat").toFile(), "Time=7\n");
        GameSession session = new GameSession(home, "custom").startInAlpha();
        session.play("tick 5", "/backup");
        File backup = new File(session.backups, "Alpha/" + session.backupsOf("Alpha").get(0));
        // Time=5, from the five ticks, shows the copy came from custom/saves/Alpha, while backups
        // still land under the .minecraft folder.
        assertTrue(read(new File(backup, "level.dat")).contains("Time=5"));
    }
}
