// Stand-in for Forge's FMLClientSetupEvent (stubs/, not Forge): work enqueued here runs on the
// game's thread once setup is over.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

public class FMLClientSetupEvent {
    private final List<Runnable> work;

    public FMLClientSetupEvent(List<Runnable> work) {
        this.work = work;
    }

    /**
     * Forge returns a CompletableFuture.
     */
    public void enqueueWork(Runnable task) {
        work.add(task);
    }
}
