/*
 * Shows the main backup menu: a column of seven buttons that either create a backup directly or
 * open the load, rename, delete, overwrite and settings screens, each with this menu as parent.
 * init asks BackupMod.backupHandler once for the current world's backups, and the load, rename,
 * delete and overwrite buttons are enabled only when that list is not empty. When creation is
 * blocked by the one-minute rule, a timed warning is set, and render draws it for three seconds.
 * render also shows whether automatic backups are on, read from BackupConfig.
 */
package com.bririnix.backupmod.client.screen;

import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.config.BackupConfig;
import com.bririnix.backupmod.handlers.EventHandler;

import java.io.File;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Main backup menu screen
 */
public class BackupMenuScreen extends Screen {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * The step is 24, which is the 20-pixel button height plus a 4-pixel gap.
     */
    private static final int BUTTON_SPACING = 24;
    private static final int TITLE_COLOR = 0xFFFFFF;
    private static final int SUBTITLE_COLOR = 0xAAAAAA;
    private static final int WARNING_COLOR = 0xFF5555;

    private Button createBackupButton;
    private Button loadBackupButton;
    private Button renameBackupButton;
    private Button deleteBackupButton;
    private Button overwriteBackupButton;
    private Button settingsButton;
    private Button backButton;

    // Variable to show warning message
    private boolean showWarningMessage = false;
    /**
     * The warning text and the time it was set are read by render to decide whether it is still
     * visible.
     */
    private String warningMessage = "";
    private long warningMessageTime = 0;
    private static final long WARNING_DURATION = 3000; // 3 seconds

    public BackupMenuScreen() {
        super(Component.literal("Menu Backup"));
    }

    @Override
    protected void init() {
        // The buttons start at height/4 + 10 and go down in steps of 24. For example, a height of
        // 240 puts Create at y 70 and Back to Game at y 214.
        int centerX = this.width / 2;
        int startY = this.height / 4 + 10;

        // Check if backups exist
        List<File> backups = BackupMod.backupHandler.getCurrentWorldBackups();
        // This value is computed once per init, so the button states change only when the screen
        // is rebuilt.
        boolean hasBackups = !backups.isEmpty();

        // Create new backup button
        createBackupButton = addRenderableWidget(
                Button.builder(Component.literal("Create Backup"), button -> createBackup())
                        .bounds(centerX - BUTTON_WIDTH / 2, startY, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );
        // Always enable create button regardless of backups

        // Load backup button
        loadBackupButton = addRenderableWidget(
                Button.builder(Component.literal("Load Backup"), button -> this.minecraft.setScreen(new BackupLoadScreen(this)))
                        .bounds(centerX - BUTTON_WIDTH / 2, startY + BUTTON_SPACING, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );
        // The load, rename, delete and overwrite buttons are all disabled when the world has no
        // backups.
        loadBackupButton.active = hasBackups;

        // Rename backup button
        renameBackupButton = addRenderableWidget(
                Button.builder(Component.literal("Rename Backup"), button -> this.minecraft.setScreen(new BackupRenameScreen(this)))
                        .bounds(centerX - BUTTON_WIDTH / 2, startY + BUTTON_SPACING * 2, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );
        renameBackupButton.active = hasBackups;

        // Delete backup button
        deleteBackupButton = addRenderableWidget(
                Button.builder(Component.literal("Delete Backup"), button -> this.minecraft.setScreen(new BackupDeleteScreen(this)))
                        .bounds(centerX - BUTTON_WIDTH / 2, startY + BUTTON_SPACING * 3, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );
        deleteBackupButton.active = hasBackups;

        // Overwrite backup button
        overwriteBackupButton = addRenderableWidget(
                Button.builder(Component.literal("Overwrite Backup"), button -> this.minecraft.setScreen(new BackupOverwriteScreen(this)))
                        .bounds(centerX - BUTTON_WIDTH / 2, startY + BUTTON_SPACING * 4, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );
        overwriteBackupButton.active = hasBackups;

        // Settings button
        settingsButton = addRenderableWidget(
                Button.builder(Component.literal("Settings Backup"), button -> this.minecraft.setScreen(new BackupSettingsScreen(this)))
                        .bounds(centerX - BUTTON_WIDTH / 2, startY + BUTTON_SPACING * 5, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );

        // setScreen(null) closes the menu and returns to the game.
        backButton = addRenderableWidget(
                Button.builder(Component.literal("Back to Game"), button -> this.minecraft.setScreen(null))
                        .bounds(centerX - BUTTON_WIDTH / 2, startY + BUTTON_SPACING * 6, BUTTON_WIDTH, BUTTON_HEIGHT)
                        .build()
        );
    }

    /**
     * This uses the same one-minute wait as the F7+B shortcut. Here the warning is shown on screen
     * instead of in chat.
     */
    private void createBackup() {
        // Check if at least one minute has passed
        if (!EventHandler.isOneMinutePassedSinceJoin()) {
            showWarningMessage = true;
            warningMessage = "You must wait at least one minute after entering the world to create a backup.";
            // Storing the time starts the three-second window that render checks.
            warningMessageTime = System.currentTimeMillis();
            return;
        }

        // Use the createBackup method with showMessage=true to get notifications
        boolean success = BackupMod.backupHandler.createBackup(this.minecraft.player, true);
        // On success a new BackupMenuScreen replaces this one, so hasBackups is computed again and
        // the other buttons can become enabled. On failure this method shows no message of its
        // own.
        if (success) {
            this.minecraft.player.displayClientMessage(Component.literal("Backup created successfully!"), false);
            // Update button states
            this.minecraft.setScreen(new BackupMenuScreen()); // Refresh the menu
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // Draw title
        graphics.drawCenteredString(this.font, "Menu Backup", this.width / 2, this.height / 4 - 30, TITLE_COLOR);

        // Draw current backup mode
        boolean backupEnabled = BackupConfig.COMMON.enableAutomaticBackups.get();
        // The config value is read on every frame, so the status line follows config changes while
        // the menu is open.
        String status = "Automatic Backups: " + (backupEnabled ? "Enabled" : "Disabled");
        graphics.drawCenteredString(this.font, status, this.width / 2, this.height / 4 - 10, SUBTITLE_COLOR);

        // Show warning message if necessary
        if (showWarningMessage && System.currentTimeMillis() - warningMessageTime < WARNING_DURATION) {
            // For example, a warning set at time t is still drawn at t + 2999 ms and hidden from t
            // + 3000 ms.
            graphics.drawCenteredString(this.font, warningMessage, this.width / 2, this.height - 40, WARNING_COLOR);
        } else {
            // After the window ends, the flag is cleared, so an old warning does not come back.
            showWarningMessage = false;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true makes the game pause while the menu is open in single player.
        return true;
    }
}
