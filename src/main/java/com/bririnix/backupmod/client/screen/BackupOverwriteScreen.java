/*
 * Lists the current world's backups five per page as selectable buttons and lets the player
 * overwrite the chosen one with the world's present state after a confirmation step. init fetches
 * the backup list from the handler and rebuilds every widget for currentPage. Paging therefore
 * works by changing currentPage, clearing the widgets and calling init again. Picking a backup
 * stores it in selectedBackup and enables the overwrite button, which opens a ConfirmationScreen.
 * That screen's callback performs the overwrite and then either returns to the parent screen or
 * reopens this one.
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

public class BackupOverwriteScreen extends Screen {
    private final Screen parentScreen;
    /**
     * Set by a backup button and read only when the confirmation callback runs. Rebuilding widgets
     * on a page change does not clear it, but the overwrite button starts disabled again until
     * another pick.
     */
    private File selectedBackup = null;
    private Button overwriteButton;
    private Button cancelButton;
    private Button nextPageButton;
    private Button prevPageButton;
    /**
     * Zero-based page index. It survives clearWidgets/init cycles because init reads it rather
     * than resetting it.
     */
    private int currentPage = 0;
    
    // Numero di backup per pagina
    private static final int BACKUPS_PER_PAGE = 5;
    // Grandezza dei bottoni
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 300;
    private static final int BUTTON_SPACING = 4;
    private static final int TOP_PADDING = 80; // Spazio dopo la zona del titolo

    private List<File> backups;

    public BackupOverwriteScreen(Screen parentScreen) {
        super(Component.literal("Overwrite Backup"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        // Re-read on every init, so the list reflects the handler's state after a page change or
        // after returning from the confirmation screen.
        this.backups = BackupMod.backupHandler.getCurrentWorldBackups();
        
        int actionButtonWidth = 150;
        // Sotto del titolo
        int actionButtonY = 50;
        
        // Buttonn per eseguire l'azione di overwrite
        overwriteButton = addRenderableWidget(Button.builder(
                Component.literal("Overwrite Backup"),
                button -> overwriteSelectedBackup()
        )
        .bounds(this.width / 2 - actionButtonWidth - 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
        .build());
        // Disabled until a backup button is clicked, since overwriteSelectedBackup does nothing
        // without a selection.
        overwriteButton.active = false;
        
        // Buttonn per annulare l'azione
        cancelButton = addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                button -> this.minecraft.setScreen(parentScreen)
        )
        .bounds(this.width / 2 + 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
        .build());

        // Paginazione
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);

        // Freccietta paginazione
        prevPageButton = addRenderableWidget(Button.builder(
            Component.literal("<"),
            button -> {
                // init adds widgets without removing the old ones, so clearWidgets must come first
                // or a second full set of buttons would be stacked on top.
                if (currentPage > 0) {
                    currentPage--;
                    clearWidgets();
                    init();
                }
            }
        )
        .bounds(this.width / 2 - BUTTON_WIDTH / 2 - 30, TOP_PADDING + (BACKUPS_PER_PAGE * (BUTTON_HEIGHT + BUTTON_SPACING)) + 10, 20, BUTTON_HEIGHT)
        .build());

        nextPageButton = addRenderableWidget(Button.builder(
            Component.literal(">"),
            button -> {
                // totalPages is the value captured when this init ran, and every page change
                // reruns init. With 12 backups it is ceil(2.4) = 3, so next works only from pages
                // 0 and 1; with no backups it is 0 and this check is always false.
                if (currentPage < totalPages - 1) {
                    currentPage++;
                    clearWidgets();
                    init();
                }
            }
        )
        .bounds(this.width / 2 + BUTTON_WIDTH / 2 + 10, TOP_PADDING + (BACKUPS_PER_PAGE * (BUTTON_HEIGHT + BUTTON_SPACING)) + 10, 20, BUTTON_HEIGHT)
        .build());

        // Status
        prevPageButton.active = currentPage > 0;
        // Uses the same bounds as the click handlers, so each arrow shows as disabled at its end
        // of the list.
        nextPageButton.active = currentPage < totalPages - 1;

        // Backup per pagina
        int startIndex = currentPage * BACKUPS_PER_PAGE;
        // Clamps the last page: with 12 backups, page 2 runs from index 10 up to 12 exclusive and
        // shows two buttons.
        int endIndex = Math.min(startIndex + BACKUPS_PER_PAGE, backups.size());
        
        int yPos = TOP_PADDING;
        
        // Rows start at TOP_PADDING and step by BUTTON_HEIGHT + BUTTON_SPACING (24), so five rows
        // end at 80 + 5 * 24 = 200, just above the arrow row at y 210.
        for (int i = startIndex; i < endIndex; i++) {
            // Final local, so each button's lambda captures its own file rather than the loop
            // index.
            final File backup = backups.get(i);
            String timestamp = BackupUtils.formatTimestampFromFileName(backup.getName());
            
            addRenderableWidget(Button.builder(
                    Component.literal(timestamp),
                    button -> {
                        selectedBackup = backup;
                        overwriteButton.active = true;
                    }
            )
            .bounds(this.width / 2 - BUTTON_WIDTH / 2, yPos, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build());
            yPos += BUTTON_HEIGHT + BUTTON_SPACING;
        }
    }

    /**
     * Does nothing without a selection. Otherwise it hands control to ConfirmationScreen with this
     * screen as parent, so Cancel there comes back here.
     */
    private void overwriteSelectedBackup() {
        if (selectedBackup != null) {
            this.minecraft.setScreen(new ConfirmationScreen(
                this,
                "Are you sure you want to overwrite this backup with the current state of the world?",
                () -> {
                    // selectedBackup is read when Confirm is pressed, not when the confirmation
                    // screen was opened.
                    boolean success = BackupMod.backupHandler.overwriteBackup(selectedBackup, this.minecraft.player);
                    if (success) {
                        this.minecraft.player.displayClientMessage(Component.literal("Backup overwritten successfully!"), false);
                        this.minecraft.setScreen(parentScreen);
                    } else {
                        this.minecraft.player.displayClientMessage(Component.literal("Unable to overwrite backup!"), false);
                        // Reopening this screen runs init again: the list is refetched, the same
                        // page is shown, and the overwrite button is disabled while selectedBackup
                        // keeps its old value.
                        this.minecraft.setScreen(this);
                    }
                }
            ));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        // Titolo OVERWRITE
        graphics.drawCenteredString(this.font, "Select a Backup to Overwrite", this.width / 2, 20, 0xFFFFFF);

        // Indicatore pagina
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);
        // Skipped for a single page or an empty list. The text at y 215 sits on the arrow row,
        // between the two arrow buttons.
        if (totalPages > 1) {
            graphics.drawCenteredString(this.font, "Page " + (currentPage + 1) + " of " + totalPages, this.width / 2, TOP_PADDING + (BACKUPS_PER_PAGE * (BUTTON_HEIGHT + BUTTON_SPACING)) + 15, 0xFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
