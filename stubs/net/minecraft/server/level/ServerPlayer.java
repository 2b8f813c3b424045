// Stand-in for Minecraft's ServerPlayer (stubs/, not the game): the player as the integrated
// server sees it; its messages reach this client's chat.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public ServerPlayer(UUID uuid) {
        super(uuid);
    }
}
