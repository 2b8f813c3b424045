// Stand-in for Forge's ScreenEvent (stubs/, not Forge): a screen about to open, which a listener
// may cancel.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent {

    public static class Opening extends ScreenEvent {
        private final Screen screen;
        private boolean canceled;

        public Opening(Screen screen) {
            this.screen = screen;
        }

        public Screen getScreen() {
            return screen;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public boolean isCanceled() {
            return canceled;
        }
    }
}
