// Stand-in for Forge's mod loading (stubs/, not Forge): finds META-INF/mods.toml on the classpath,
// scans that classpath entry for the @Mod classes and the @Mod.EventBusSubscriber classes of the
// mods it declares, loads them apart from the game's classes, constructs the mods, registers the
// subscribers' static @SubscribeEvent methods on the MOD or FORGE bus, then posts the setup
// events and runs the work they enqueue.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Mod construction, subscriber registration and the setup events all run in order on the calling
 * thread, while Forge spreads construction and setup across parallel workers.
 */
public class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";

    /** Loads the mods and returns the class loader that holds their classes. */
    public static ClassLoader loadMods(Minecraft minecraft) throws Exception {
        ClassLoader game = ModLoader.class.getClassLoader();
        // Only the first mods.toml on the classpath is read, so one classpath entry supplies every
        // mod, unlike Forge, which reads one per mod file it finds.
        URL modsToml = game.getResource(MODS_TOML);
        if (modsToml == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        }
        Set<String> modIds;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            modIds = mods.stream().map(mod -> mod.<String>get("modId")).collect(Collectors.toSet());
        }
        String entry = modsToml.toString().substring(0, modsToml.toString().length() - MODS_TOML.length());
        Set<String> modClassNames = classNames(entry);
        ClassLoader modClasses = new URLClassLoader(new URL[] {new URL(entry)}, game) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    return modClassNames.contains(name) ? findClass(name) : super.loadClass(name, resolve);
                }
            }
        };

        List<Class<?>> modMainClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : modClassNames) {
            Class<?> type = Class.forName(name, false, modClasses);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value())) {
                modMainClasses.add(type);
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && modIds.contains(subscriber.modid()) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                subscribers.add(type);
            }
        }
        for (Class<?> type : modMainClasses) {
            ModLoadingContext.get().modId = type.getAnnotation(Mod.class).value();
            type.getDeclaredConstructor().newInstance();
        }
        for (Class<?> type : subscribers) {
            boolean modBus = type.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD;
            (modBus ? minecraft.modBus : minecraft.forgeBus).register(type);
        }

        // Every mod's listeners share the single minecraft.modBus here, whereas Forge gives each
        // mod its own mod event bus.
        minecraft.modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        minecraft.modBus.post(new FMLCommonSetupEvent());
        List<Runnable> work = new ArrayList<>();
        minecraft.modBus.post(new FMLClientSetupEvent(work));
        work.forEach(Runnable::run);
        return modClasses;
    }

    /** The mod's classes in the classpath entry, a folder or a jar; the game's are left out. */
    private static Set<String> classNames(String entry) throws IOException {
        Path root = entry.startsWith("jar:")
                ? FileSystems.newFileSystem(Path.of(URI.create(entry.substring(4, entry.length() - 2)))).getPath("/")
                : Path.of(URI.create(entry));
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(file -> root.relativize(file).toString())
                    .filter(file -> file.endsWith(".class"))
                    .map(file -> file.substring(0, file.length() - ".class".length()).replace('/', '.'))
                    .filter(name -> !name.startsWith("net.minecraft") && !name.startsWith("com.mojang."))
                    .collect(Collectors.toSet());
        }
    }
}
