// Stand-in for Minecraft's KeyMapping (stubs/, not the game): a named key that counts its clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    final int key;
    private int clickCount;

    /**
     * Category is dropped here; Minecraft keeps it.
     */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /** Takes one click made since the last call, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    void click() {
        clickCount++;
    }
}
