// Stand-in for Minecraft's CycleButton (stubs/, not the game): a click moves to the next value.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, String> valueNames;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(Component caption, Builder<T> builder, OnValueChange<T> onValueChange) {
        super(caption);
        this.values = builder.values;
        this.valueNames = builder.valueNames;
        this.value = builder.initialValue;
        this.onValueChange = onValueChange;
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(true, false), value -> value ? "ON" : "OFF", initialValue);
    }

    public T getValue() {
        return value;
    }

    @Override
    public void onClick() {
        // Each click steps forward and wraps from the last value to the first; the game's
        // CycleButton steps backward when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    @Override
    public String toString() {
        return getMessage().getString() + ": " + valueNames.apply(value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final Function<T, String> valueNames;
        private final T initialValue;

        private Builder(List<T> values, Function<T, String> valueNames, T initialValue) {
            this.values = values;
            this.valueNames = valueNames;
            this.initialValue = initialValue;
        }

        /**
         * This stub ignores the position and size, unlike the game's create, which places the
         * button at them.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(caption, this, onValueChange);
        }
    }
}
