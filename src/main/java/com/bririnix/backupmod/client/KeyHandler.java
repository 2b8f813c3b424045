/*
 * Handles client key input during play: it tracks whether F7 is held, so that F7+B creates a
 * backup and F7+R opens the restore screen, and it opens the backup menu when the F6 mapping
 * reports a click. The F6 mapping is a static field shared with the nested registry class. That
 * class registers the mapping on the mod bus so the game counts its presses, and onKeyInput on the
 * game bus then consumes them. Both shortcuts use the shared BackupMod.backupHandler.
 */
package com.bririnix.backupmod.client;

import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.client.screen.BackupMenuScreen;
import com.bririnix.backupmod.client.screen.SimpleBackupScreen;
import com.bririnix.backupmod.handlers.EventHandler;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Without a bus argument the static handlers go on the client-side game event bus, which is where
 * InputEvent.Key is posted.
 */
@Mod.EventBusSubscriber(modid = BackupMod.MOD_ID, value = Dist.CLIENT)
public class KeyHandler {
    /**
     * The player can rebind F6 in the controls screen; the two strings are translation keys for
     * the mapping name and its category.
     */
    public static final KeyMapping BACKUP_MENU_KEY = new KeyMapping("key.backupmod.menu",
            GLFW.GLFW_KEY_F6,
            "key.categories.backupmod");

    // Key combination handling variables
    private static boolean isF7Pressed = false;

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft minecraft = Minecraft.getInstance();

        // Exit early if there's no active world or player
        if (minecraft.level == null || minecraft.player == null) {
            // With no world or player loaded, none of the shortcuts are handled, and the F7 state
            // is not updated either.
            return;
        }

        int key = event.getKey();
        int action = event.getAction();

        // Handle F7 key state for combinations
        if (key == GLFW.GLFW_KEY_F7) {
            // Press and repeat keep the flag true, and a release sets it false, so F7 counts as
            // held only between its press and release events.
            isF7Pressed = (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT);
        }

        // Backup combination: F7 + B
        if (isF7Pressed && key == GLFW.GLFW_KEY_B && action == GLFW.GLFW_PRESS) {
            // Only the first press of B counts; repeat events fail the GLFW_PRESS test, so holding
            // B creates just one backup.
            executeBackup(minecraft.player);
        }

        // Restore combination: F7 + R
        if (isF7Pressed && key == GLFW.GLFW_KEY_R && action == GLFW.GLFW_PRESS) {
            executeRestore(minecraft);
        }

        // Menu key: F6
        if (BACKUP_MENU_KEY.consumeClick()) {
            minecraft.setScreen(new BackupMenuScreen());
            BackupMod.LOGGER.debug("Opened backup menu via F6 key");
        }
    }

    /**
     * The same one-minute wait applies here as in the menu's create button; the result of
     * createBackup decides which chat message is shown.
     */
    private static void executeBackup(Player player) {
        BackupMod.LOGGER.info("Creating backup via F7+B shortcut");

        // Check if at least one minute has passed
        if (!EventHandler.isOneMinutePassedSinceJoin()) {
            player.displayClientMessage(Component.literal("You must wait at least one minute after entering the world to create a backup."), false);
            return;
        }

        player.displayClientMessage(Component.literal("Creating backup via shortcut..."), false);
        boolean success = BackupMod.backupHandler.createBackup(player, false, false);

        if (success) {
            player.displayClientMessage(Component.literal("Backup completed successfully!"), false);
        } else {
            player.displayClientMessage(Component.literal("Error creating backup!"), false);
        }
    }

    private static void executeRestore(Minecraft minecraft) {
        BackupMod.LOGGER.info("Starting restore via F7+R shortcut");
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal("Starting recovery..."), false);

            // Open the backup loading screen directly
            if (BackupMod.backupHandler.getCurrentWorldBackups().isEmpty()) {
                minecraft.player.displayClientMessage(Component.literal("No backups available to restore!"), false);
            } else {
                minecraft.setScreen(new SimpleBackupScreen(null));
            }
        }
    }

    /**
     * RegisterKeyMappingsEvent is posted on the mod bus, so this nested class subscribes there and
     * not on the game bus.
     */
    @Mod.EventBusSubscriber(modid = BackupMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class KeyRegistry {
        @SubscribeEvent
        public static void registerKeyBindings(RegisterKeyMappingsEvent event) {
            event.register(BACKUP_MENU_KEY);
            BackupMod.LOGGER.info("Registered backup menu key (F6)");
        }
    }
}
