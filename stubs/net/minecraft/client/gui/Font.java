// Stand-in for Minecraft's Font (stubs/, not the game): the stand-in draws text as plain lines.
package net.minecraft.client.gui;

public class Font {
}
