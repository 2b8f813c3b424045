/*
 * A generic yes/no dialog: it shows one message line and runs the supplied callback on Confirm, or
 * returns to the parent screen on Cancel. Confirm does not change screens itself, so the callback
 * decides where to go next.
 */
package com.bririnix.backupmod.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfirmationScreen extends Screen {
    private final Screen parentScreen;
    private final String message;
    private final Runnable onConfirm;
    private Button confirmButton;
    private Button cancelButton;

    public ConfirmationScreen(Screen parentScreen, String message, Runnable onConfirm) {
        super(Component.literal("Confirm"));
        this.parentScreen = parentScreen;
        this.message = message;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        int buttonWidth = 100;
        
        // Only runs the Runnable. This screen stays open unless onConfirm switches to another one.
        confirmButton = addRenderableWidget(Button.builder(
                Component.literal("Confirm"),
                button -> onConfirm.run()
        )
        .bounds(this.width / 2 - buttonWidth - 5, this.height / 2 + 20, buttonWidth, 20)
        .build());
        
        cancelButton = addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                button -> this.minecraft.setScreen(parentScreen)
        )
        .bounds(this.width / 2 + 5, this.height / 2 + 20, buttonWidth, 20)
        .build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        // drawCenteredString draws a single line without wrapping, so a long message can run past
        // the edges of a narrow window.
        graphics.drawCenteredString(this.font, message, this.width / 2, this.height / 2 - 10, 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
