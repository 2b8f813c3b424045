/*
 * Shows the current world's backups two per page under a name input and renames the chosen one
 * through the backup handler. As on the overwrite screen, init refetches the list and rebuilds
 * every widget for currentPage, and the arrows page by clearing widgets and calling init again.
 * Clicking a backup stores it, prefills the input with a suggested or existing custom name, and
 * enables the rename button. renameSelectedBackup then passes the input text to the handler and
 * returns to the parent on success. Backups whose names are exactly "1" or lack the "backup_"
 * prefix are labelled as strange and trigger a warning line.
 */
package com.bririnix.backupmod.client.screen;

import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.utils.BackupUtils;

import java.io.File;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BackupRenameScreen extends Screen {
    private final Screen parentScreen;
    /**
     * Kept across page changes; only the rename button's enabled state is reset when init rebuilds
     * the widgets.
     */
    private File selectedBackup = null;
    private EditBox newNameInput;
    private Button renameButton;
    private Button cancelButton;
    private Button nextPageButton;
    private Button prevPageButton;
    private int currentPage = 0;

    // Numero di backup per pagina
    private static final int BACKUPS_PER_PAGE = 2;
    // Grandezza dei bottoni
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 300;
    private static final int BUTTON_SPACING = 4;
    /**
     * Leaves room for the input at y 50, the action row at y 80 and the warning text at y 100
     * before the list starts.
     */
    private static final int TOP_PADDING = 120; // Spazio dopo la barra d'input

    private List<File> backups;

    /**
     * Orange RGB colour for the strange-name warning.
     */
    private static final int WARNING_COLOR = 0xFFAA00;

    public BackupRenameScreen(Screen parentScreen) {
        super(Component.literal("Rename Backup"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        // Lista backup da rinominare
        this.backups = BackupMod.backupHandler.getCurrentWorldBackups();
        
        // Tab utente per inserire il nuovo nome del backup
        newNameInput = new EditBox(this.font,
                this.width / 2 - 100, 50,
                200, 20,
                Component.literal("New Name"));
        // A new EditBox is built on every init, so paging or reopening discards any typed name.
        newNameInput.setValue("");
        // The filter limits the box to letters, digits, underscore, hyphen and space, up to 50
        // characters. An empty box passes the filter, but renameSelectedBackup ignores it.
        newNameInput.setFilter(s -> s.matches("^[a-zA-Z0-9_\\- ]{0,50}$"));
        addRenderableWidget(newNameInput);
        
        int actionButtonWidth = 150;
        // Sotto dell'input e del titolo
        int actionButtonY = 80;
        
        // Buttonn per eseguire la rinomina
        renameButton = addRenderableWidget(Button.builder(
                Component.literal("Rename Backup"),
                button -> renameSelectedBackup()
        )
        .bounds(this.width / 2 - actionButtonWidth - 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
        .build());
        // Stays disabled until a backup is clicked.
        renameButton.active = false;
        
        // Button per annullare azione
        cancelButton = addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                button -> this.minecraft.setScreen(parentScreen)
        )
        .bounds(this.width / 2 + 5, actionButtonY, actionButtonWidth, BUTTON_HEIGHT)
        .build());
        
        // Paginazione: calcolare il numero di pagine totali
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);
        
        // Button paginazione
        prevPageButton = addRenderableWidget(Button.builder(
                Component.literal("<"),
                button -> {
                    // Same clear-then-init order as the next arrow; without clearWidgets, init
                    // would add a second full set of widgets.
                    if (currentPage > 0) {
                        currentPage--;
                        clearWidgets();
                        init();
                    }
                }
        )
        .bounds(this.width / 2 - BUTTON_WIDTH / 2 - 30, TOP_PADDING + BACKUPS_PER_PAGE * (BUTTON_HEIGHT + BUTTON_SPACING) + 10, 20, BUTTON_HEIGHT)
        .build());
        
        nextPageButton = addRenderableWidget(Button.builder(
                Component.literal(">"),
                button -> {
                    // With two backups per page, five backups give ceil(2.5) = 3 pages, so this
                    // moves forward only from pages 0 and 1.
                    if (currentPage < totalPages - 1) {
                        currentPage++;
                        clearWidgets();
                        init();
                    }
                }
        )
        .bounds(this.width / 2 + BUTTON_WIDTH / 2 + 10, TOP_PADDING + BACKUPS_PER_PAGE * (BUTTON_HEIGHT + BUTTON_SPACING) + 10, 20, BUTTON_HEIGHT)
        .build());
        
        // Stato delle paginazioni
        prevPageButton.active = currentPage > 0;
        nextPageButton.active = currentPage < totalPages - 1;
        
        // Backup per pagina
        int startIndex = currentPage * BACKUPS_PER_PAGE;
        // Five backups on page 2 give startIndex 4 and endIndex 5, so one row is shown.
        int endIndex = Math.min(startIndex + BACKUPS_PER_PAGE, backups.size());
        
        int yPos = TOP_PADDING;
        
        for (int i = startIndex; i < endIndex; i++) {
            final File backup = backups.get(i);
            String backupName = backup.getName();
            // Names that are "1" or lack the "backup_" prefix skip timestamp formatting and show
            // the raw file name with a marker. The same test appears in the click handler and in
            // render, so all three must change together.
            String displayName;
            
            // Se il nome del backup è strano, lo mostra il nome corrente
            if (backupName.equals("1") || !backupName.startsWith("backup_")) {
                displayName = backupName + " (Strange Name)";
            } else {
                displayName = BackupUtils.formatTimestampFromFileName(backupName);
            }
            
            addRenderableWidget(Button.builder(
                    Component.literal(displayName),
                    button -> {
                        selectedBackup = backup;
                        
                        // Precompilazione del campo nome
                        String currentName = backup.getName();
                        // Repeats the strange-name test from the label. Such backups get the
                        // generic suggestion "backup_renamed" instead of a parsed name.
                        if (currentName.equals("1") || !currentName.startsWith("backup_")) {
                            // Per nomi strani si suggerisce un nouovo nome
                            newNameInput.setValue("backup_renamed");
                        } else {
                            // Per nomi standard si estrae il nome personalizzato se esiste
                            if (currentName.contains("_") && currentName.startsWith("backup_")) {
                                String timestampPart = BackupUtils.extractTimestampPart(currentName);
                                if (timestampPart != null && timestampPart.length() < currentName.length()) {
                                    // Skips the timestamp part plus one separator character. For
                                    // example, a name made of timestamp part T, then "_", then
                                    // "base" prefills "base". The length check keeps the start
                                    // index within the name, so substring cannot throw. A null
                                    // result or a timestamp part as long as the name clears the
                                    // box instead.
                                    String existingName = currentName.substring(timestampPart.length() + 1);
                                    newNameInput.setValue(existingName);
                                } else {
                                    newNameInput.setValue("");
                                }
                            } else {
                                newNameInput.setValue("");
                            }
                        }
                        
                        // Enabled only once a backup has been picked and the input prefilled.
                        renameButton.active = true;
                    }
            )
            .bounds(this.width / 2 - BUTTON_WIDTH / 2, yPos, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build());
            yPos += BUTTON_HEIGHT + BUTTON_SPACING;
        }
    }
    
    /**
     * Does nothing without a selection or with an empty box. On failure it stays on this screen
     * with the typed name intact, so the player can edit and retry.
     */
    private void renameSelectedBackup() {
        if (selectedBackup != null && !newNameInput.getValue().isEmpty()) {
            String newName = newNameInput.getValue();
            // Only the typed text is passed; the timestamp part shown in the prefill is not added
            // back here.
            boolean success = BackupMod.backupHandler.renameBackup(selectedBackup, newName);
            
            if (success) {
                this.minecraft.player.displayClientMessage(Component.literal("Backup renamed successfully!"), false);
                this.minecraft.setScreen(parentScreen);
            } else {
                this.minecraft.player.displayClientMessage(Component.literal("Unable to rename backup!"), false);
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        // Titolo RENAME
        graphics.drawCenteredString(this.font, "Select a Backup to Rename", this.width / 2, 20, 0xFFFFFF);
        
        // Testo non-modificabile sopra l'input
        graphics.drawString(this.font, "Enter New Name:", this.width / 2 - 150, 35, 0xFFFFFF);
        
        // Messaggio di avviso in caso esistano backup dal nome strano
        boolean hasAnomalousBackups = backups.stream().anyMatch(b -> 
            b.getName().equals("1") || !b.getName().startsWith("backup_")
        );
        
        // Recomputed from the whole list every frame, not just the current page. The text is drawn
        // at y 100, right below the action buttons and above the list at y 120.
        if (hasAnomalousBackups) {
            graphics.drawCenteredString(this.font, 
                "Some backups have strange names and can be renamed.", 
                this.width / 2, 100, WARNING_COLOR);
        }
        
        // Indicatore pagina
        int totalPages = (int) Math.ceil(backups.size() / (double) BACKUPS_PER_PAGE);
        // Only shown with more than one page. Its y is 120 + 2 * 24 + 15 = 183, on the arrow row
        // that starts at 178.
        if (totalPages > 1) {
            graphics.drawCenteredString(this.font, "Page " + (currentPage + 1) + " of " + totalPages, this.width / 2, TOP_PADDING + BACKUPS_PER_PAGE * (BUTTON_HEIGHT + BUTTON_SPACING) + 15, 0xFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
