// Stand-in for Minecraft's DeathScreen (stubs/, not the game): the game's own screen when the
// player dies, with its Respawn button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {

    /**
     * The game's constructor also takes the death cause and a hardcore flag.
     */
    public DeathScreen() {
        super(Component.literal("You Died!"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Respawn"), button -> {
            this.minecraft.player.respawn();
            this.minecraft.setScreen(null);
        }).bounds(this.width / 2 - 100, this.height / 4 + 72, 200, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
