// Stand-in for Forge's FMLCommonSetupEvent (stubs/, not Forge).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
