// Stand-in for Minecraft's ClientLevel (stubs/, not the game): the open world, as far as the mod
// sees it.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    private boolean disconnecting;

    /** Leaves the world at the game's next tick or typed line, not at once. */
    public void disconnect() {
        disconnecting = true;
    }

    public boolean isDisconnecting() {
        return disconnecting;
    }
}
