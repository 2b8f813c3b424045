package com.bririnix.backupmod.client;

import com.bririnix.backupmod.BackupMod;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Class that handles backup status messages for the player
 */
public class BackupOverlay {
    private static String restoreMessage = null;
    private static long restoreMessageTime = 0;
    private static final long MESSAGE_DURATION = 5000; // 5 seconds

    public static void incrementTick() {
    }

    public static void updateTimerText() {
    }

    /**
     * Sets a temporary message that will be displayed on the player's chat
     */
    public static void setRestoreMessage(String message) {
        // Recorded in milliseconds so it can be compared against MESSAGE_DURATION (5000 ms).
        restoreMessage = message;
        restoreMessageTime = System.currentTimeMillis();

        Minecraft minecraft = Minecraft.getInstance();
        // With no player, for example outside a world, the message is only stored, not shown.
        if (minecraft.player != null) {
            // Display the message in the player's chat
            minecraft.player.displayClientMessage(Component.literal(message), false);
        }
    }

    /**
     * Updates the backup progress message
     */
    public static void setBackupProgress(String progress) {
        // Just log the message
        BackupMod.LOGGER.debug("Backup progress: {}", progress);
    }
}
