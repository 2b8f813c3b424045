// Stand-in for Forge's ServerStartedEvent (stubs/, not Forge).
package net.minecraftforge.event.server;

/**
 * Forge's carries the started server, got by getServer.
 */
public class ServerStartedEvent {
}
