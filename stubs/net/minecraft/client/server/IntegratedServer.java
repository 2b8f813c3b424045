// Stand-in for Minecraft's IntegratedServer (stubs/, not the game): the singleplayer world's
// folder, its commands, its name and its game time, which saving writes to level.dat as plain
// properties.
package net.minecraft.client.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final File worldDirectory;
    private final File levelDat;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private long gameTime;
    /** The name the player gave the world, kept in level.dat; a new world takes its folder's. */
    private String levelName;

    /** Opens the world in its folder, made with a level.dat if missing, and locks it. */
    public IntegratedServer(File worldDirectory) throws IOException {
        this.worldDirectory = worldDirectory;
        this.levelDat = new File(worldDirectory, "level.dat");
        this.levelName = worldDirectory.getName();
        if (levelDat.exists()) {
            Properties levelData = new Properties();
            try (Reader reader = new FileReader(levelDat)) {
                levelData.load(reader);
            }
            gameTime = Long.parseLong(levelData.getProperty("Time", "0"));
            levelName = levelData.getProperty("LevelName", levelName);
        } else if (!worldDirectory.mkdirs() && !worldDirectory.isDirectory()) {
            throw new IOException("Cannot make the world folder " + worldDirectory);
        }
        saveEverything(false, true, true);
        // Only an empty session.lock here; the game holds a file lock on it while the world is
        // open.
        new FileWriter(new File(worldDirectory, "session.lock")).close();
    }

    public WorldData getWorldData() {
        return () -> levelName;
    }

    /** Where a resource of the world is; ROOT is the world's folder, as "FOLDER/.". */
    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.toPath().resolve(resource.getId());
    }

    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        Properties levelData = new Properties();
        levelData.setProperty("LevelName", levelName);
        levelData.setProperty("Time", String.valueOf(gameTime));
        try (Writer writer = new FileWriter(levelDat)) {
            levelData.store(writer, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /**
     * Always true here; the game's is false until the server has started.
     */
    public boolean isReady() {
        return true;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public void tickServer() {
        gameTime++;
    }
}
