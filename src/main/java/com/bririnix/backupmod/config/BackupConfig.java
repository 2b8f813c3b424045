/*
 * Declares the mod's common Forge configuration once, in a static block that yields both the spec
 * and a CommonConfig of typed value handles read by the rest of the mod. saveConfig writes that
 * spec out and logs the outcome.
 */
package com.bririnix.backupmod.config;

import com.bririnix.backupmod.BackupMod;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Configuração do Backup Mod
 */
public class BackupConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON;
    
    static {
        // configure runs the CommonConfig constructor against a fresh builder and returns the
        // built object with its spec, so both fields come from one pair and the handles belong to
        // COMMON_SPEC.
        final Pair<CommonConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(CommonConfig::new);
        COMMON_SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }
    
    /**
     * Configuração comum do mod
     */
    public static class CommonConfig {
        // Configuração de intervalo de backup
        public final ForgeConfigSpec.IntValue backupIntervalMinutes;
        
        // Configuração de número máximo de backups por mundo
        public final ForgeConfigSpec.IntValue maxBackupsPerWorld;
        
        // Configuração de mensagens
        public final ForgeConfigSpec.BooleanValue showBackupNotifications;
        
        // Configuração de HUD
        public final ForgeConfigSpec.BooleanValue showBackupTimerHud;
        
        // Configuração de backups automáticos
        public final ForgeConfigSpec.BooleanValue enableAutomaticBackups;
        
        /**
         * Every value defined between push("general") and pop() lands in the "general" section;
         * the pop must stay after the last define to close it.
         */
        CommonConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("BackupMod Configuration")
                   .push("general");
            
            enableAutomaticBackups = builder
                    .comment("Enable automatic backups")
                    .define("enableAutomaticBackups", true);
            
            // The upper bound is 99 hours expressed in minutes: 99 × 60 = 5940.
            backupIntervalMinutes = builder
                    .comment("Interval between automatic backups in minutes (2 minutes to 99 hours)")
                    .defineInRange("backupIntervalMinutes", 5, 2, 5940);
            
            // A range of 0 to 1000, where the define's comment treats 0 as unlimited.
            maxBackupsPerWorld = builder
                    .comment("Maximum number of backups to keep per world (0 for unlimited)")
                    .defineInRange("maxBackupsPerWorld", 10, 0, 1000);
            
            showBackupNotifications = builder
                    .comment("Show notifications when backups are created")
                    .define("showBackupNotifications", true);
            
            showBackupTimerHud = builder
                    .comment("Show backup timer in HUD")
                    .define("showBackupTimerHud", true);
            
            builder.pop();
        }
    }
    
    /**
     * Salva a configuração comum
     */
    public static void saveConfig() {
        // Failures are only logged with their message and not rethrown, so callers cannot tell
        // whether the save worked.
        try {
            COMMON_SPEC.save();
            BackupMod.LOGGER.info("Backup configuration saved successfully");
        } catch (Exception e) {
            BackupMod.LOGGER.error("Error saving backup configuration: {}", e.getMessage());
        }
    }
}
