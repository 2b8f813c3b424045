// Stand-in for Minecraft's LocalPlayer (stubs/, not the game): the player on this client.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    public LocalPlayer(UUID uuid) {
        super(uuid);
    }

    /** Asks to come back to life; the stand-in keeps no health or position to reset. */
    public void respawn() {
    }
}
