/*
 * Offers a dead player three choices: respawn, restore a backup of the current world, or leave to
 * the title screen. Esc cannot dismiss the screen and it does not pause the game, so a button must
 * be chosen. The restore option is disabled when the handler reports no backups for this world.
 * Restoring opens SimpleBackupScreen with this screen as parent, so its Cancel comes back here.
 */
package com.bririnix.backupmod.client.screen;

import com.bririnix.backupmod.BackupMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public class BackupScreen extends Screen {
    
    // Bottoni
    private Button respawnButton;
    /**
     * The three buttons sit at height/4 + 72, + 96 and + 120, a 20-pixel button plus a 4-pixel gap
     * apart, below the headings at height/4 - 30 and height/4.
     */
    private Button backupButton;
    private Button titleButton;
    
    public BackupScreen() {
        super(Component.literal("Game Over"));
    }

    @Override
    protected void init() {
        // Bottone per fare respawn
        this.respawnButton = addRenderableWidget(
            Button.builder(Component.literal("Respawn"), button -> {
                // Logica del respawn
                Minecraft.getInstance().setScreen(null);
                this.minecraft.player.respawn();
            })
            .bounds(this.width / 2 - 100, this.height / 4 + 72, 200, 20)
            .build()
        );

        // Bottone per tornare all'ultimo backup
        this.backupButton = addRenderableWidget(
            Button.builder(Component.literal("Restore from a backup"), button -> {
                // Logica del backup
                Minecraft.getInstance().setScreen(new SimpleBackupScreen(this));
            })
            .bounds(this.width / 2 - 100, this.height / 4 + 96, 200, 20)
            .build()
        );

        // Bottone per tornare al title screen
        this.titleButton = addRenderableWidget(
            Button.builder(Component.literal("Return to the main menu"), button -> {
                // Logica per tornare indietro al titlescreen
                this.minecraft.level.disconnect();
                // The client then leaves the world, which the integrated server saves as it
                // stops, before the title screen opens.
                this.minecraft.disconnect();
                this.minecraft.setScreen(new TitleScreen());
            })
            .bounds(this.width / 2 - 100, this.height / 4 + 120, 200, 20)
            .build()
        );

        // Checked on each init, so the handler is asked again only when the screen is rebuilt, for
        // example after a window resize.
        if (BackupMod.backupHandler.getCurrentWorldBackups().isEmpty()) {
            this.backupButton.active = false;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        // Titoli sopra ai bottoni
        graphics.drawCenteredString(this.font, "You're dead !", this.width / 2, this.height / 4 - 30, 0xFFFFFF);
        graphics.drawCenteredString(this.font, "What do you want to do?", this.width / 2, this.height / 4, 0xFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Returning false keeps Esc from closing the screen, leaving the three buttons as the only
        // way out.
        return false;
    }
    
    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps running behind it.
        return false;
    }
}
