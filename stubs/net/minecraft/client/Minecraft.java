// Stand-in for the Minecraft 1.20.4 client (stubs/, not the game): the members the mod calls, and
// the host's own part: the open screen, the chat, the two event buses, opening and closing a
// world, ticks and keys.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.EventBus;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final int SCREEN_WIDTH = 427;
    private static final int SCREEN_HEIGHT = 240;
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final File gameDirectory;
    /** The id of the one player who plays at this client, the host of its worlds. */
    public final UUID playerId = UUID.nameUUIDFromBytes("Player".getBytes());
    private IntegratedServer server;

    /** The open screen, or null while playing. */
    public Screen screen;
    /** Every chat line shown so far; a restore's timer thread writes here too. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    /** Forge's game bus and the mod's own bus. */
    public final EventBus forgeBus = new EventBus();
    public final EventBus modBus = new EventBus();
    /** The key mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public IntegratedServer getSingleplayerServer() {
        return server;
    }

    public boolean isSingleplayer() {
        return server != null;
    }

    public void execute(Runnable task) {
        // The task runs at once on the calling thread, even the restore's timer thread, whereas
        // Minecraft hands calls from other threads to its main thread.
        task.run();
    }

    /**
     * Posts ScreenEvent.Opening for a screen and stops if a listener cancels it; null with no
     * world shows the title screen.
     */
    public void setScreen(Screen newScreen) {
        // Unlike Minecraft, null with a dying player does not bring up the death screen here.
        if (newScreen == null && level == null) {
            newScreen = new TitleScreen();
        }
        if (newScreen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(newScreen);
            forgeBus.post(opening);
            if (opening.isCanceled()) {
                return;
            }
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    /**
     * Opens saves/NAME as a singleplayer world: the server starts, then the player, an operator,
     * logs in.
     */
    public void openWorld(String name) throws IOException {
        server = new IntegratedServer(new File(gameDirectory, "saves/" + name));
        forgeBus.post(new RegisterCommandsEvent(server.getCommands()));
        forgeBus.post(new ServerStartedEvent());
        level = new ClientLevel();
        player = new LocalPlayer(playerId);
        screen = null;
        forgeBus.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /**
     * A disconnect asked for since the last tick or typed line takes effect: the world is saved,
     * the player logs out, and the title screen shows.
     */
    public void closeDisconnectedWorld() {
        if (level == null || !level.isDisconnecting()) {
            return;
        }
        disconnect();
        setScreen(new TitleScreen());
    }

    /** Leaves the world at once: the server saves it and stops, and the player logs out. */
    public void disconnect() {
        server.saveEverything(false, true, true);
        forgeBus.post(new ClientPlayerNetworkEvent.LoggingOut());
        level = null;
        player = null;
        server = null;
    }

    public void tick() {
        closeDisconnectedWorld();
        forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (server != null) {
            server.tickServer();
        }
        forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * A press clicks the key mappings bound to the key while no screen is open; then, pressed or
     * released, the key goes to Forge's InputEvent.Key.
     */
    public void key(int key, int action) {
        if (action == GLFW.GLFW_PRESS && screen == null) {
            for (KeyMapping mapping : keyMappings) {
                if (mapping.key == key) {
                    mapping.click();
                }
            }
        }
        forgeBus.post(new InputEvent.Key(key, action));
    }
}
