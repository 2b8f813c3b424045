// Stand-in for Minecraft's GuiGraphics (stubs/, not the game): keeps the text a screen draws, line
// by line, for the host to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();

    /**
     * Position and colour are ignored.
     */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }
}
