/*
 * Offers a single restore action for the current world's backups, treating the first entry of the
 * handler's list as the latest. The list is fetched in init and also drives render. Render shows
 * that backup's formatted time, or a red notice when no backups exist. Cancel returns to the
 * parent screen.
 */
package com.bririnix.backupmod.client.screen;

import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.utils.BackupUtils;

import java.io.File;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SimpleBackupScreen extends Screen {
    private final Screen parentScreen;
    /**
     * Filled in init and read by render, so init must run before the first frame.
     */
    private List<File> backups;
    private Button restoreLatestButton;
    private Button cancelButton;

    public SimpleBackupScreen(Screen parentScreen) {
        super(Component.literal("Restore Backup"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        this.backups = BackupMod.backupHandler.getCurrentWorldBackups();
        
        // Bottone per tornare all'utlimo backup
        restoreLatestButton = addRenderableWidget(Button.builder(
                Component.literal("Restore Last Backup"),
                button -> {
                    // Guards get(0), though the button is already disabled on an empty list. No
                    // screen change happens here, so what follows the restore is left to
                    // restoreBackup.
                    if (!backups.isEmpty()) {
                        BackupMod.backupHandler.restoreBackup(backups.get(0));
                    }
                }
        )
        .bounds(this.width / 2 - 154, this.height / 2, 150, 20)
        .build());        
        
        // Bottone per tornare indietro senza selezionare un backup
        cancelButton = addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                button -> this.minecraft.setScreen(parentScreen)
        )
        .bounds(this.width / 2 + 4, this.height / 2, 150, 20)
        .build());
        
        // Disabilita il pulsante latest se non ci sono backup
        this.restoreLatestButton.active = !this.backups.isEmpty();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        graphics.drawCenteredString(this.font, "Restore Backup", this.width / 2, this.height / 4, 0xFFFFFF);
        
        // Uses the list captured at init, so the time shown matches the backup the restore button
        // would use.
        if (!backups.isEmpty()) {
            File latestBackup = backups.get(0);
            String backupInfo = "Ultimo backup: " + BackupUtils.formatTimestampFromFileName(latestBackup.getName());
            graphics.drawCenteredString(this.font, backupInfo, this.width / 2, this.height / 3, 0xAAAAAA);
        } else {
            graphics.drawCenteredString(this.font, "No backup available", this.width / 2, this.height / 3, 0xFF5555);
        }
    }
}
