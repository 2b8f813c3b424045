// Stand-in for Minecraft's text Component (stubs/, not the game): plain text only.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
