// Stand-in for Forge's ClientPlayerNetworkEvent (stubs/, not Forge): the player joins or leaves a
// world.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {

    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
