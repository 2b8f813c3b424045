// Stand-in for Minecraft's Player (stubs/, not the game): who the player is, and the chat message
// the mod sends.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Player {
    private final UUID uuid;

    protected Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored; the game shows a true one above the hotbar, not in chat.
        Minecraft.getInstance().chat.add(message.getString());
    }
}
