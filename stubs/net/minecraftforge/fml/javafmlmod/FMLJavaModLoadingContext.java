// Stand-in for Forge's FMLJavaModLoadingContext (stubs/, not Forge): gives the mod its event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {

    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext();
    }

    /**
     * Shared by all mods, unlike Forge's per-mod bus.
     */
    public IEventBus getModEventBus() {
        return Minecraft.getInstance().modBus;
    }
}
