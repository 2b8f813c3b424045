/*
 * Shows the current world's backups as selectable buttons, five per page, and passes the chosen
 * one to BackupMod.backupHandler.restoreBackup. init builds the widgets and reloads the backup
 * list. The page arrows change currentPage, clear all widgets and rerun init, so only currentPage
 * and selectedBackup are kept between rebuilds. render uses the list stored by init to show the
 * page counter, and Cancel returns to the parent screen.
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

/**
 * Screen for loading/restoring backups
 */
public class BackupLoadScreen extends Screen {
    /**
     * This is the screen that Cancel returns to.
     */
    private final Screen parentScreen;
    /**
     * This is set by a row click and kept across page changes, while the load button is rebuilt
     * inactive on each init.
     */
    private File selectedBackup = null;
    private Button loadButton;
    private Button cancelButton;
    private Button nextPageButton;
    private Button prevPageButton;

    private int currentPage = 0;
    private static final int BACKUPS_PER_PAGE = 5;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 300;
    private static final int BUTTON_SPACING = 4;
    private static final int TOP_PADDING = 80;

    public BackupLoadScreen(Screen parentScreen) {
        super(Component.literal("Load Backup"));
        this.parentScreen = parentScreen;
    }

    /**
     * init assigns this list, and render reads it for the page count.
     */
    private List<File> backups;

    @Override
    protected void init() {
        backups = BackupMod.backupHandler.getCurrentWorldBackups();

        // Center the action buttons under the title
        int actionButtonWidth = 150;
        int actionButtonY = 50;

        // Load button
        loadButton = addRenderableWidget(
                Button.builder(Component.literal("Load Selected Backup"), button -> loadSelectedBackup())
                        .bounds(width / 2 - actionButtonWidth - 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
                        .build()
        );
        // The load button stays disabled until a backup row is chosen.
        loadButton.active = false;

        // Cancel button
        cancelButton = addRenderableWidget(
                Button.builder(Component.literal("Cancel"), button -> this.minecraft.setScreen(parentScreen))
                        .bounds(width / 2 + 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
                        .build()
        );

        // Navigation buttons for backup pages
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);

        // totalPages is ceil(count / 5); for example, 7 backups give 2 pages, and an empty list
        // gives 0, so both arrows are inactive.
        prevPageButton = addRenderableWidget(
                Button.builder(Component.literal("<"), button -> {
                            if (currentPage > 0) {
                                currentPage--;
                                // Clearing before init stops duplicate widgets from piling up, and
                                // the backup list is fetched again.
                                clearWidgets();
                                init();
                            }
                        })
                        .bounds(width / 2 - BUTTON_WIDTH / 2 - 30, TOP_PADDING + (BUTTON_HEIGHT + BUTTON_SPACING) * BACKUPS_PER_PAGE + 10, 20, BUTTON_HEIGHT)
                        .build()
        );

        nextPageButton = addRenderableWidget(
                Button.builder(Component.literal(">"), button -> {
                            if (currentPage < totalPages - 1) {
                                currentPage++;
                                clearWidgets();
                                init();
                            }
                        })
                        .bounds(width / 2 + BUTTON_WIDTH / 2 + 10, TOP_PADDING + (BUTTON_HEIGHT + BUTTON_SPACING) * BACKUPS_PER_PAGE + 10, 20, BUTTON_HEIGHT)
                        .build()
        );

        prevPageButton.active = currentPage > 0;
        nextPageButton.active = currentPage < totalPages - 1;

        // Add a button for each backup on the current page
        int startIndex = currentPage * BACKUPS_PER_PAGE;
        // For page index 1 with 7 backups, indices 5 and 6 are shown, because endIndex is min(10,
        // 7).
        int endIndex = Math.min(startIndex + BACKUPS_PER_PAGE, backups.size());

        int yPos = TOP_PADDING;
        for (int i = startIndex; i < endIndex; i++) {
            File backup = backups.get(i);
            String timestamp = BackupUtils.formatTimestampFromFileName(backup.getName());

            addRenderableWidget(
                    Button.builder(Component.literal(timestamp), button -> {
                                // Each button captures its own File, so a click selects exactly
                                // that backup.
                                selectedBackup = backup;
                                loadButton.active = true;
                            })
                            .bounds(width / 2 - BUTTON_WIDTH / 2, yPos, BUTTON_WIDTH, BUTTON_HEIGHT)
                            .build()
            );

            yPos += BUTTON_HEIGHT + BUTTON_SPACING;
        }
    }

    /**
     * Load the selected backup
     */
    private void loadSelectedBackup() {
        // Without a selection the button does nothing. This method does not close the screen; the
        // chat message is sent after restoreBackup returns.
        if (selectedBackup != null) {
            BackupMod.backupHandler.restoreBackup(selectedBackup);
            this.minecraft.player.displayClientMessage(Component.literal("Starting backup restore..."), false);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // Title
        graphics.drawCenteredString(this.font, "Select a Backup to Reload", width / 2, 20, 0xFFFFFF);

        // Page info
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);
        // The page counter is drawn only when there are at least two pages, at y 225.
        if (totalPages > 1) {
            String pageInfo = "Page " + (currentPage + 1) + " of " + totalPages;
            graphics.drawCenteredString(this.font, pageInfo, width / 2, TOP_PADDING + (BUTTON_HEIGHT + BUTTON_SPACING) * BACKUPS_PER_PAGE + 15, 0xFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true makes the game pause while this screen is open in single player.
        return true;
    }
}
