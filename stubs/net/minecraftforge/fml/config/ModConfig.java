// Stand-in for Forge's ModConfig (stubs/, not Forge): the kinds of config a mod registers.
package net.minecraftforge.fml.config;

public class ModConfig {

    /**
     * Forge also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
