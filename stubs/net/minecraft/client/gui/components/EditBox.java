// Stand-in for Minecraft's EditBox (stubs/, not the game): a text box whose filter decides which
// values it keeps.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(message);
    }

    /** Keeps the value only if the filter accepts it, then tells the responder. */
    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        // Unlike the game's EditBox, the text is not cut to a maximum length, 32 by default.
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    public String getValue() {
        return value;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public String toString() {
        return getMessage().getString() + ": " + value;
    }
}
