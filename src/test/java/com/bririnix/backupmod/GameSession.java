package com.bririnix.backupmod;

import com.bririnix.backupmod.utils.BackupUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;

/**
 * A player at the stand-in game, with the mod loaded as the start loads it, in a temporary home
 * whose .minecraft folder is the game folder.
 */
class GameSession {
    final File gameDirectory;
    final File backups;
    Main game;

    GameSession(Path home) {
        this(home, "AppData/Roaming/.minecraft");
    }

    /** A game started from its own folder in the home; backups stay under the .minecraft one. */
    GameSession(Path home, String gameFolder) {
        // The home is pointed at the temporary folder, so paths built from user.home land inside
        // it.
        System.setProperty("user.home", home.toString());
        gameDirectory = home.resolve(gameFolder).toFile();
        // Backups stay under the .minecraft folder even when the game runs from another folder.
        backups = home.resolve("AppData/Roaming/.minecraft/minecraft_backups").toFile();
        gameDirectory.mkdirs();
    }

    GameSession start() throws Exception {
        game = new Main(gameDirectory);
        return this;
    }

    /** Starts the game in world Alpha, past the mod's first minute. */
    GameSession startInAlpha() throws Exception {
        start().play("world Alpha");
        passFirstMinute();
        return this;
    }

    static GameSession inAlpha(Path home) throws Exception {
        return new GameSession(home).startInAlpha();
    }

    /** Plays the lines and returns what the game shows after the last. */
    String play(String... lines) {
        String shown = "";
        for (String line : lines) {
            shown = game.run(line);
        }
        return shown;
    }

    void passFirstMinute() throws ReflectiveOperationException {
        // Moving the join time 61 seconds back clears the one-minute wait without waiting.
        modClass("handlers.EventHandler").getField("worldJoinTimeMillis").setLong(null, System.currentTimeMillis() - 61_000);
    }

    Class<?> modClass(String name) throws ClassNotFoundException {
        // The mod's classes must be loaded through the game's loader to reach the same static
        // state the game uses.
        return game.mods.loadClass("com.bririnix.backupmod." + name);
    }

    /** Waits for a scheduled restore to end, after its five seconds. */
    void awaitRestore() throws Exception {
        // 15 seconds leaves room past the restore's five-second delay.
        long end = System.currentTimeMillis() + 15_000;
        while ((Boolean) modClass("handlers.EventHandler").getMethod("isRestoringBackup").invoke(null)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The restore did not end");
            }
            Thread.sleep(100);
        }
    }

    String screen() {
        return game.minecraft.screen == null ? null : game.minecraft.screen.getTitle().getString();
    }

    List<String> widgets() {
        return game.minecraft.screen.children().stream().map(AbstractWidget::toString).toList();
    }

    boolean active(String label) {
        // A label no widget has throws instead of returning false.
        return game.minecraft.screen.children().stream().filter(widget -> widget.toString().equals(label)).findFirst().orElseThrow().active;
    }

    String lastChat() {
        List<String> chat = game.minecraft.chat;
        return chat.isEmpty() ? null : chat.get(chat.size() - 1);
    }

    File world(String name) {
        return new File(gameDirectory, "saves/" + name);
    }

    /** The names of a world's backup folders, newest first. */
    List<String> backupsOf(String world) {
        String[] names = new File(backups, world).list();
        // Names start with a sortable timestamp, so reverse name order is newest first. A world
        // with no backup folder gives an empty list.
        return names == null ? List.of() : Arrays.stream(names).sorted(Comparator.reverseOrder()).toList();
    }

    /** A backup folder already there, holding one file. */
    File oldBackup(String world, String name) throws IOException {
        File folder = new File(backups, world + "/" + name);
        write(new File(folder, "level.dat"), name);
        return folder;
    }

    void writeConfig(String toml) throws IOException {
        write(new File(gameDirectory, "config/backupmod-common.toml"), toml);
    }

    /** How a backup's row reads on the screens. */
    static String row(String backupName) {
        return BackupUtils.formatTimestampFromFileName(backupName);
    }

    static void write(File file, String text) throws IOException {
        // Parent folders are made first, so deep paths can be written in one call.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }
}
