// Stand-in for Forge's ModLoadingContext (stubs/, not Forge): binds a mod's config to its file,
// config/<modid>-<type>.toml in the game folder.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext CONTEXT = new ModLoadingContext();
    /** The mod being constructed, set by ModLoader. */
    String modId;

    public static ModLoadingContext get() {
        return CONTEXT;
    }

    /**
     * Loads the file at once; Forge registers it and loads it later.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        try {
            spec.load(new File(Minecraft.getInstance().gameDirectory, "config/" + fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
