// Stand-in for Minecraft's Player (stubs/, not the game): only the chat message the mod sends.
package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Player {

    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().chat.add(message.getString());
    }
}
