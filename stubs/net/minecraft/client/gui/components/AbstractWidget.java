// Stand-in for Minecraft's AbstractWidget (stubs/, not the game): a labelled widget that the host
// lists and clicks.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** An inactive widget ignores clicks. */
    public boolean active = true;
    private final Component message;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    /** A click, as the game's mouse gives it; the host clicks only active widgets. */
    public void onClick() {
    }

    @Override
    public String toString() {
        return message.getString();
    }
}
