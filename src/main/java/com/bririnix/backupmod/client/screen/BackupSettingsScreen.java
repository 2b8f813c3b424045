/*
 * Edits the automatic backup options in BackupConfig: an on/off toggle, the interval in minutes
 * and the per-world backup limit. The widgets start from the stored config values, and nothing is
 * written until Save is pressed. Save copies the toggle and the parsed fields into the config,
 * clamps or drops out-of-range numbers, calls BackupConfig.saveConfig and returns to the parent.
 * The interval box's responder keeps Save disabled while its text is empty or exactly "1". Cancel
 * returns without writing anything.
 */
package com.bririnix.backupmod.client.screen;

import com.bririnix.backupmod.config.BackupConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BackupSettingsScreen extends Screen {
    private final Screen parentScreen;
    
    // Widget per la configurazione
    private CycleButton<Boolean> enableBackupsButton;
    private EditBox intervalMinutesInput;
    private EditBox maxBackupsInput;
    private Button saveButton;
    private Button cancelButton;
    
    // Costanti di layout
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int INPUT_WIDTH = 100;
    private static final int ROW_SPACING = 24;
    /**
     * Any interval typed below this value is stored as this value by saveSettings.
     */
    private static final int MIN_BACKUP_MINUTES = 2;

    public BackupSettingsScreen(Screen parentScreen) {
        super(Component.literal("Backup Settings"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int startY = this.height / 4 + 10;
        
        // Button on/off per i backup automatici
        enableBackupsButton = addRenderableWidget(CycleButton
            .onOffBuilder(BackupConfig.COMMON.enableAutomaticBackups.get())
            .create(
                centerX - (BUTTON_WIDTH / 2), 
                startY, 
                BUTTON_WIDTH, 
                BUTTON_HEIGHT, 
                Component.literal("Automatic Backups"), 
                (button, value) -> {}
            )
        );
        
        // Input per l'intervallo in minuti (salvato da 2 a 5940)
        intervalMinutesInput = new EditBox(
            this.font, 
            centerX + INPUT_WIDTH / 10, 
            startY + ROW_SPACING, 
            INPUT_WIDTH, 
            BUTTON_HEIGHT, 
            Component.literal("Interval")
        );
        intervalMinutesInput.setValue(String.valueOf(BackupConfig.COMMON.backupIntervalMinutes.get()));
        // Digits only, up to six, so the text parses to at most 999999 and fits an int. An empty
        // box would make parseInt throw, but Save is disabled in that state.
        intervalMinutesInput.setFilter(s -> s.matches("^\\d{0,6}$"));
        // Attached after setValue, so the initial text does not fire it; that matters because
        // saveButton has not been created yet at this point.
        intervalMinutesInput.setResponder(this::validateIntervalInput);
        addRenderableWidget(intervalMinutesInput);
        
        // Input per il numero max di backup per mondo
        maxBackupsInput = new EditBox(
            this.font, 
            centerX + INPUT_WIDTH / 10, 
            startY + ROW_SPACING * 2, 
            INPUT_WIDTH, 
            BUTTON_HEIGHT, 
            Component.literal("Max Backup")
        );
        maxBackupsInput.setValue(String.valueOf(BackupConfig.COMMON.maxBackupsPerWorld.get()));
        // Up to three digits, so 0 to 999. An empty box makes parseInt throw in saveSettings and
        // leaves the stored limit unchanged.
        maxBackupsInput.setFilter(s -> s.matches("^\\d{0,3}$"));
        addRenderableWidget(maxBackupsInput);
        
        // Bottoni
        saveButton = addRenderableWidget(Button.builder(
                Component.literal("Save Settings"),
                button -> {
                    saveSettings();
                    this.minecraft.setScreen(parentScreen);
                })
                .bounds(centerX - BUTTON_WIDTH / 2, this.height - 60, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );
        
        cancelButton = addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                button -> this.minecraft.setScreen(parentScreen))
                .bounds(centerX - BUTTON_WIDTH / 2, this.height - 30, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );

        // Sets Save's initial state from the loaded interval, since the responder only fires on
        // later edits.
        validateIntervalInput(intervalMinutesInput.getValue());
    }
    
    private void validateIntervalInput(String input) {
        // Only the text is checked: "0" or "01" pass and are later raised to MIN_BACKUP_MINUTES,
        // while "1" alone blocks Save.
        boolean isValid = !input.isEmpty() && !input.equals("1");
        saveButton.active = isValid;
    }

    private void saveSettings() {
        // The toggle's own change callback is empty, so its value reaches the config only here.
        boolean enableBackups = enableBackupsButton.getValue();
        BackupConfig.COMMON.enableAutomaticBackups.set(enableBackups);
        
        try {
            int minutes = Integer.parseInt(intervalMinutesInput.getValue());
            // For example, 30 is stored as is, 0 becomes 2, and 6000 matches neither branch, so
            // the old interval stays.
            if (minutes >= MIN_BACKUP_MINUTES && minutes <= 5940) {
                BackupConfig.COMMON.backupIntervalMinutes.set(minutes);
            } else if (minutes < MIN_BACKUP_MINUTES) {
                BackupConfig.COMMON.backupIntervalMinutes.set(MIN_BACKUP_MINUTES);
            }
        } catch (NumberFormatException e) {
            // Valore non valido: impostazione invariata
        }
        
        try {
            int maxBackups = Integer.parseInt(maxBackupsInput.getValue());
            // The filter admits no minus sign, so every parsed value passes, and 0 is stored as
            // given.
            if (maxBackups >= 0) {
                BackupConfig.COMMON.maxBackupsPerWorld.set(maxBackups);
            }
        } catch (NumberFormatException e) {
            // Valore non valido: impostazione invariata
        }
        
        // Runs even when both numeric fields were left unchanged, so the toggle value is always
        // written.
        BackupConfig.saveConfig();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        graphics.drawCenteredString(
            this.font, 
            "Backup Settings",
            this.width / 2, 
            this.height / 4 - 20, 
            0xFFFFFF
        );
        
        int labelX = this.width / 2 - 120;
        // Labels land 10 pixels below each input's top edge, roughly centring the text on the
        // 20-pixel box. They start 120 left of centre, while the inputs start 10 right of it.
        int startY = this.height / 4 + 15;
        
        graphics.drawString(
            this.font, 
            "Backup Interval minutes:", 
            labelX, 
            startY + ROW_SPACING + 5, 
            0xFFFFFF
        );
        
        graphics.drawString(
            this.font, 
            "Max Backup For World:", 
            labelX, 
            startY + ROW_SPACING * 2 + 5, 
            0xFFFFFF
        );
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
