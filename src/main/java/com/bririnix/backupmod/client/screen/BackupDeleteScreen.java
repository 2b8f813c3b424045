/*
 * Shows the current world's backups as selectable buttons, five per page, and deletes the chosen
 * one after a ConfirmationScreen accepts. init builds the layout and also reloads the backup list
 * from BackupMod.backupHandler. Paging changes currentPage, clears all widgets and calls init
 * again, so currentPage and selectedBackup are the only state kept across rebuilds. render uses
 * the list stored by init to show the page counter. Cancel and a successful delete both return to
 * the parent screen.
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
 * Screen for deleting backups with confirmation
 */
public class BackupDeleteScreen extends Screen {
    /**
     * This is the screen reopened by Cancel and after a successful delete.
     */
    private final Screen parentScreen;
    /**
     * This is set by clicking a backup row. It is kept across page changes, but each rebuild
     * creates the delete button inactive again.
     */
    private File selectedBackup = null;
    private Button deleteButton;
    private Button cancelButton;
    private Button nextPageButton;
    private Button prevPageButton;

    private int currentPage = 0;
    private static final int BACKUPS_PER_PAGE = 5;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 300;
    private static final int BUTTON_SPACING = 4;
    /**
     * With these sizes, rows on a page sit at y 80, 104, 128, 152 and 176, and the page arrows sit
     * at y 210.
     */
    private static final int TOP_PADDING = 80;

    public BackupDeleteScreen(Screen parentScreen) {
        super(Component.literal("Delete Backup"));
        this.parentScreen = parentScreen;
    }

    /**
     * init assigns this list, and render reads it again to count pages.
     */
    private List<File> backups;

    @Override
    protected void init() {
        backups = BackupMod.backupHandler.getCurrentWorldBackups();

        // Center the action buttons under the title
        int actionButtonWidth = 150;
        int actionButtonY = 50;

        // Delete button
        deleteButton = addRenderableWidget(
                Button.builder(Component.literal("Delete Backup"), button -> deleteSelectedBackup())
                        .bounds(width / 2 - actionButtonWidth - 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
                        .build()
        );
        // The delete button stays disabled until a backup row is clicked.
        deleteButton.active = false;

        // Cancel button
        cancelButton = addRenderableWidget(
                Button.builder(Component.literal("Cancel"), button -> this.minecraft.setScreen(parentScreen))
                        .bounds(width / 2 + 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
                        .build()
        );

        // Navigation buttons for backup pages
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);

        // totalPages is ceil(count / 5), so 12 backups give 3 pages. With 0 backups it is 0, and
        // both arrows start inactive.
        prevPageButton = addRenderableWidget(
                Button.builder(Component.literal("<"), button -> {
                            if (currentPage > 0) {
                                currentPage--;
                                // Clearing first stops the rebuilt widgets from stacking on top of
                                // the old ones; the new init also re-reads the backup list.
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
        // On page index 2 with 12 backups, startIndex is 10 and endIndex is min(15, 12) = 12, so
        // the last page shows two rows.
        int endIndex = Math.min(startIndex + BACKUPS_PER_PAGE, backups.size());

        int yPos = TOP_PADDING;
        for (int i = startIndex; i < endIndex; i++) {
            File backup = backups.get(i);
            // The row label is taken from the backup file name by BackupUtils.
            String timestamp = BackupUtils.formatTimestampFromFileName(backup.getName());

            addRenderableWidget(
                    Button.builder(Component.literal(timestamp), button -> {
                                // Each lambda captures its own row's File, so clicking a row
                                // selects that exact backup.
                                selectedBackup = backup;
                                deleteButton.active = true;
                            })
                            .bounds(width / 2 - BUTTON_WIDTH / 2, yPos, BUTTON_WIDTH, BUTTON_HEIGHT)
                            .build()
            );

            yPos += BUTTON_HEIGHT + BUTTON_SPACING;
        }
    }

    /**
     * Delete the selected backup after confirmation
     */
    private void deleteSelectedBackup() {
        // Nothing happens until a row has been selected.
        if (selectedBackup != null) {
            // Show confirmation screen
            this.minecraft.setScreen(new ConfirmationScreen(
                    this,
                    "Are you sure you want to delete this backup?",
                    () -> {
                        // On confirmation, delete the backup
                        boolean success = BackupMod.backupHandler.deleteBackup(selectedBackup);
                        // When deletion fails, setScreen(this) returns to this screen, which runs
                        // init again and reloads the list.
                        if (success) {
                            this.minecraft.player.displayClientMessage(Component.literal("Backup deleted successfully!"), false);
                            this.minecraft.setScreen(parentScreen);
                        } else {
                            this.minecraft.player.displayClientMessage(Component.literal("Unable to delete backup!"), false);
                            this.minecraft.setScreen(this);
                        }
                    }

            ));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // Title
        graphics.drawCenteredString(this.font, "Select a Backup to Delete", width / 2, 20, 0xFFFFFF);

        // Page info
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);
        // The page counter is drawn only when there is more than one page, at y 225, below the
        // arrows.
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
