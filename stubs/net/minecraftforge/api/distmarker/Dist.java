// Stand-in for Forge's Dist (stubs/, not Forge): the stand-in host is a client.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
