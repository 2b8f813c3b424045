package com.bririnix.backupmod;

import com.bririnix.backupmod.client.KeyHandler;
import com.bririnix.backupmod.config.BackupConfig;
import com.bririnix.backupmod.handlers.BackupCommands;
import com.bririnix.backupmod.handlers.BackupHandler;

import java.io.File;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Must equal MOD_ID; Forge matches this annotation value against the mod id when it loads the
 * class.
 */
@Mod("backupmod")
public class BackupMod {
    public static final String MOD_ID = "backupmod";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
    public static BackupHandler backupHandler;
    /**
     * Set to true only after a BackupHandler has been built without an exception, so a failed
     * attempt can be retried.
     */
    private static boolean initialized = false;

    /**
     * Registers the common config first so later code can read BackupConfig, then builds the
     * handler eagerly so it exists before any setup event fires.
     */
    public BackupMod() {
        // Register configuration
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BackupConfig.COMMON_SPEC);

        // Register event listeners
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::setup);
        modEventBus.addListener(this::clientSetup);

        // Initialize backup handler directly
        initBackupHandler();

        // Ensure commands are registered
        ensureCommandsRegistered();

        LOGGER.info("BackupMod initialized");
    }

    /**
     * Synchronized and idempotent. Directory search order: user.home/AppData/Roaming/.minecraft,
     * then user.home/.minecraft, then the working directory. Backups go in minecraft_backups under
     * whichever is found. On any exception the failure is only logged, and backupHandler keeps its
     * previous value, possibly null.
     */
    private static synchronized void initBackupHandler() {
        if (initialized && backupHandler != null) {
            LOGGER.info("BackupHandler already initialized, skipping initialization");
            return;
        }

        try {
            // Get the base directory for backups
            File minecraftDir = new File(System.getProperty("user.home"), "AppData/Roaming/.minecraft");

            // Verify that the directory exists
            if (!minecraftDir.exists()) {
                LOGGER.warn("Standard .minecraft directory not found, trying alternatives");

                // Try an alternative directory
                File alternativeDir = new File(System.getProperty("user.home"), ".minecraft");
                if (alternativeDir.exists()) {
                    minecraftDir = alternativeDir;
                } else {
                    // Try with the current directory
                    LOGGER.warn("Alternative .minecraft directory not found, using current directory");
                    minecraftDir = new File(".");
                }
            }

            // Create the backup directory
            File backupDir = new File(minecraftDir, "minecraft_backups");

            if (!backupDir.exists()) {
                LOGGER.info("Creating backup directory: {}", backupDir.getAbsolutePath());
                // If mkdirs fails, a relative minecraft_backups in the working directory is tried.
                // A second failure is only logged, and the handler is still built with that path.
                if (!backupDir.mkdirs()) {
                    LOGGER.error("Failed to create backup directory: {}", backupDir.getAbsolutePath());

                    // Try to create in the current directory as a last resort
                    backupDir = new File("minecraft_backups");
                    if (!backupDir.exists() && !backupDir.mkdirs()) {
                        LOGGER.error("Failed to create fallback backup directory: {}", backupDir.getAbsolutePath());
                    }
                }
            } else {
                LOGGER.info("Using existing backup directory: {}", backupDir.getAbsolutePath());
            }

            // Initialize the backup handler with the found directory
            backupHandler = new BackupHandler(backupDir);
            // Set after the handler is assigned, so the early return above needs both conditions
            // to hold.
            initialized = true;
            LOGGER.info("BackupHandler initialized successfully");
        } catch (Exception e) {
            LOGGER.error("Error initializing BackupHandler: {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Retries initialization only if the constructor left the handler null.
     */
    private void setup(final FMLCommonSetupEvent event) {
        // Ensure the backup handler is initialized
        if (backupHandler == null) {
            initBackupHandler();
        }

        LOGGER.info("BackupMod setup complete");
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("BackupMod client setup");
        LOGGER.info("Backup menu key registered: {}", KeyHandler.BACKUP_MENU_KEY.getName());

        // Reload existing backups on client startup
        if (backupHandler != null) {
            // enqueueWork defers the reload to the main thread instead of running it on the
            // parallel setup thread.
            event.enqueueWork(() -> {
                LOGGER.info("Reloading backups on client startup");
                backupHandler.reloadBackups();
            });
        } else {
            LOGGER.error("BackupHandler is null during client setup!");
            // When the handler had to be created here, no reload is queued on this pass.
            initBackupHandler();
        }
    }

    private void ensureCommandsRegistered() {
        // Only logs the class name; nothing is registered here.
        LOGGER.info("Ensuring commands are registered: {}", BackupCommands.class.getName());
    }

    // Method to get the backupHandler instance that ensures it's initialized
    public static synchronized BackupHandler getBackupHandler() {
        if (backupHandler == null) {
            LOGGER.warn("BackupHandler was null when requested, initializing...");
            // Only the handler is built again; the config and listeners stay registered once. The
            // result may still be null if initialization failed.
            initBackupHandler();
        }
        return backupHandler;
    }
}
