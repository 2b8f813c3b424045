package com.bririnix.backupmod.handlers;

import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.client.BackupOverlay;
import com.bririnix.backupmod.client.screen.BackupScreen;
import com.bririnix.backupmod.config.BackupConfig;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gestore degli eventi che si occupa dei backup automatici in base a una configurazione
 */
@Mod.EventBusSubscriber(modid = BackupMod.MOD_ID)
public class EventHandler {
    
    // Tracciamento del tempo di gioco
    private static int tickCounter = 0;
    /**
     * Set together with pendingRestoreWorld by scheduleBackupRestore; the restore runs on logout
     * only when both are non-null, and both are cleared before the timer starts.
     */
    private static File pendingRestoreBackup = null;
    private static String pendingRestoreWorld = null;
    
    // Tracciamento del backup
    private static boolean firstBackupDone = false;
    private static boolean worldReady = false;
    private static boolean initialMessageShown = false;
    /**
     * Guards the periodic and first-backup branches; it is always set back to false in the same
     * tick, including on exceptions, so it can never stay stuck across ticks.
     */
    private static final AtomicBoolean backupScheduled = new AtomicBoolean(false);
    
    // Contatore per i tentativi falliti
    private static int failedBackupAttempts = 0;
    private static final int MAX_FAILED_ATTEMPTS = 3;
    
    // Tempo di join in millisecondi
    public static long worldJoinTimeMillis = 0;
    
    // Flag per indicare se è in corso un ripristino di backup
    private static boolean isRestoringBackup = false;
    
    // Timer per il ritardo del ripristino
    private static Timer currentTimer = null;
    /**
     * Guards currentTimer, which is written both on the client thread at logout and on the timer
     * thread when the task finishes.
     */
    private static final Object timerLock = new Object();
    
    /**
     * Programma il ripristino di un backup
     */
    public static void scheduleBackupRestore(File backupDir) {
        // Imposta il flag di ripristino in corso
        isRestoringBackup = true;
        
        // Stored before the server check, so every failure path below has to null it again to
        // avoid a restore with no world name.
        pendingRestoreBackup = backupDir;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.getSingleplayerServer() != null) {
            try {
                // The world's folder name is captured now, while the integrated server still exists;
                // by logout time getSingleplayerServer may already be gone.
                pendingRestoreWorld = BackupHandler.getWorldFolderName(minecraft.getSingleplayerServer());
                BackupMod.LOGGER.info("Scheduled backup restore from: {}", backupDir.getAbsolutePath());
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error scheduling backup restore: {}", e.getMessage());
                e.printStackTrace();
                pendingRestoreBackup = null;
                isRestoringBackup = false;
            }
        } else {
            BackupMod.LOGGER.error("Cannot schedule backup restore: server not available");
            pendingRestoreBackup = null;
            isRestoringBackup = false;
        }
    }
    
    /**
     * Listener per il tick del client per tracciare il tempo di gioco
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Forge fires START and END for each client tick; counting only END keeps one increment
        // per tick, so 20 increments are about one second.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        try {
            Minecraft minecraft = Minecraft.getInstance();
            // Covers the main menu and loading screens, where there is no level or player yet;
            // ticks there are not counted.
            if (minecraft == null || minecraft.level == null || minecraft.player == null) {
                return;
            }
            
            // Verifica che siamo in singleplayer
            if (!minecraft.isSingleplayer()) {
                return;
            }
            
            // Se è in corso un ripristino backup, non fare nulla
            if (isRestoringBackup) {
                // While a restore is pending or running, tickCounter stays frozen, so no backup
                // can start on the world being replaced.
                return;
            }
            
            tickCounter++;
            
            // Verifica che il mondo sia effettivamente pronto
            if (!worldReady) {
                // Prova a verificare lo stato del mondo ogni 20 tick (1 secondo)
                if (tickCounter % 20 == 0) {
                    // Polled only once every 20 ticks; tickCounter keeps growing meanwhile and is
                    // not reset when the world becomes ready, so those waiting ticks count toward
                    // the first interval.
                    if (minecraft.getSingleplayerServer() != null && 
                        minecraft.getSingleplayerServer().isReady()) {
                        worldReady = true;
                        // initialMessageShown is set here but not read in this class.
                        initialMessageShown = true;
                    }
                }
                return;
            }
            
            // Controlla se i backup automatici sono abilitati nella configurazione
            boolean backupsEnabled = BackupConfig.COMMON.enableAutomaticBackups.get();
            if (!backupsEnabled) {
                // Se i backup automatici sono disabilitati, reimposta lo stato
                if (!firstBackupDone) {
                    // Marking the first backup as done while backups are disabled makes a later
                    // re-enable start at the periodic branch, skipping the one-minute join check
                    // on the first-backup path.
                    firstBackupDone = true; // Segna come completato per resettare il timer
                    resetBackupTicker();
                }
                return;
            }
            
            // Ottieni l'intervallo di backup dalla configurazione
            int intervalMinutes = BackupConfig.COMMON.backupIntervalMinutes.get();
            // Zero or a negative value from the config would fire a backup every tick; falling
            // back to 5 minutes gives 5 * 60 * 20 = 6000 ticks.
            if (intervalMinutes <= 0) {
                // Se per qualche motivo l'intervallo non è valido, usa il default
                intervalMinutes = 5;
            }
            
            // Converti minuti in tick (20 tick = 1 secondo)
            int backupIntervalTicks = intervalMinutes * 60 * 20;
            
            // Backup periodici
            if (firstBackupDone) {
                // After this point the counter is reset even if createBackup reports failure, so a
                // failed backup is retried only after a full interval.
                if (tickCounter >= backupIntervalTicks && !backupScheduled.get()) {
                    // Usa compareAndSet per garantire che solo un thread possa impostare il flag
                    if (backupScheduled.compareAndSet(false, true)) {
                        BackupMod.LOGGER.info("Attempting to create periodic automatic backup using F7+B...");
                        executeAutomaticBackup(minecraft.player);
                        resetBackupTicker();
                        backupScheduled.set(false);
                    }
                }
                return;
            }
            
            // Primo backup (solo se abilitati i backup automatici)
            if (tickCounter >= backupIntervalTicks && !backupScheduled.get()) {
                // Usa compareAndSet per garantire che solo un thread possa impostare il flag
                if (backupScheduled.compareAndSet(false, true)) {
                    BackupMod.LOGGER.info("Attempting to create first automatic backup using F7+B...");
                    
                    // Verifica che sia passato almeno un minuto dall'ingresso nel mondo
                    if (isOneMinutePassedSinceJoin()) {
                        // If the minute has not passed, tickCounter is not reset, so the condition
                        // stays true and this is retried on each following tick until it succeeds.
                        executeAutomaticBackup(minecraft.player);
                        firstBackupDone = true;
                        resetBackupTicker();
                    } else {
                        BackupMod.LOGGER.info("Waiting for one minute since join before creating first backup...");
                    }
                    
                    backupScheduled.set(false);
                }
            }
            
        } catch (Exception e) {
            BackupMod.LOGGER.error("Unexpected error in backup ticker: {}", e.getMessage());
            e.printStackTrace();
            // Both the flag and the counter are reset so one exception does not block later
            // backups or fire a backup again on the next tick.
            backupScheduled.set(false);
            resetBackupTicker();
            // In caso di errore, resetta lo stato del backup handler
            try {
                BackupMod.getBackupHandler().resetBackupStatus();
            } catch (Exception ignored) {}
        }
    }
    
    /**
     * Esegue un backup automatico tramite il processo interno F7+B
     */
    private static void executeAutomaticBackup(Player player) {
        // Repeated here because the periodic branch calls this without its own time check.
        if (!EventHandler.isOneMinutePassedSinceJoin()) {
            BackupMod.LOGGER.warn("One minute has not passed since joining, skipping automatic backup");
            return;
        }
        
        // Usa il backupHandler per creare il backup completo
        // Questo crea un backup usando direttamente la funzionalità F7+B
        BackupMod.LOGGER.info("Creating automatic backup via internal F7+B process");
        // The argument meanings are defined by BackupHandler; this is the same call path the
        // manual key combination uses.
        boolean success = BackupMod.backupHandler.createBackup(player, false, true);
        
        if (success) {
            BackupMod.LOGGER.info("Automatic backup completed successfully");
        } else {
            BackupMod.LOGGER.error("Error creating automatic backup");
        }
    }
    
    /**
     * Reimposta il timer dei backup
     */
    private static void resetBackupTicker() {
        tickCounter = 0;
    }
    
    /**
     * Quando il giocatore muore, mostra la schermata dei backup
     */
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onOpenScreen(ScreenEvent.Opening event) {
        try {
            if (event.getScreen() instanceof DeathScreen) {
                // Verifica se ci sono backup disponibili
                if (!BackupMod.getBackupHandler().getCurrentWorldBackups().isEmpty()) {
                    // Cancelling stops the vanilla death screen; the backup screen replaces it
                    // only when the current world has at least one backup, otherwise the normal
                    // death screen appears.
                    event.setCanceled(true);
                    Minecraft.getInstance().setScreen(new BackupScreen());
                }
            }
        } catch (Exception e) {
            // Log l'errore ma non rompere il gioco
            BackupMod.LOGGER.error("Error handling death screen: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Quando il giocatore si disconnette
     */
    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both values must be present; scheduleBackupRestore clears them together on failure, so a
        // partly set pair is not expected.
        if (pendingRestoreBackup != null && pendingRestoreWorld != null) {
            final File backupDirFinal = pendingRestoreBackup;
            final String worldNameFinal = pendingRestoreWorld;
            
            // Log prima di resettare le variabili
            BackupMod.LOGGER.info("Player disconnected, scheduling backup restore with delay");
            
            // Pulisci le variabili del ripristino in sospeso
            pendingRestoreBackup = null;
            // Cleared before the delay so a second logout event cannot schedule the same restore
            // twice.
            pendingRestoreWorld = null;
            
            // Utilizza synchronized per evitare problemi di concorrenza
            synchronized (timerLock) {
                // Cancella eventuali timer precedenti
                if (currentTimer != null) {
                    // A Timer that has been cancelled cannot be reused, so a new one is always
                    // created below.
                    currentTimer.cancel();
                }
                
                // Crea un nuovo timer
                final Timer restoreTimer = new Timer("BackupRestoreTimer");
                currentTimer = restoreTimer;
                // Runs on the Timer's own thread, not the client thread, 5000 ms after logout.
                currentTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            BackupMod.LOGGER.info("Executing delayed backup restore");
                            BackupHandler backupHandler = BackupMod.getBackupHandler();
                            if (backupHandler != null) {
                                boolean success = backupHandler.completeRestore(backupDirFinal, worldNameFinal);
                                
                                // Imposta un messaggio nell'overlay
                                if (success) {
                                    BackupMod.LOGGER.info("Backup restore completed successfully");
                                    BackupOverlay.setRestoreMessage("Backup restored successfully!");
                                } else {
                                    BackupMod.LOGGER.error("Failed to restore backup");
                                    BackupOverlay.setRestoreMessage("Error while restoring backup!");
                                }
                            } else {
                                BackupMod.LOGGER.error("BackupHandler is null during restore!");
                            }
                        } catch (Exception e) {
                            BackupMod.LOGGER.error("Error during delayed backup restore: {}", e.getMessage());
                            e.printStackTrace();
                            // Imposta un messaggio di errore
                            BackupOverlay.setRestoreMessage("Error while restoring backup: " + e.getMessage());
                        } finally {
                            // Reimposta il flag di ripristino in corso
                            isRestoringBackup = false;
                            // The timer runs this single task, so it is cancelled to end its
                            // thread, and the reference is dropped.
                            restoreTimer.cancel();
                            synchronized (timerLock) {
                                currentTimer = null;
                            }
                        }
                    }
                }, 5000); // 5 secondi di ritardo
            }
        }
    }
    
    /**
     * Quando il giocatore entra nel mondo
     */
    @SubscribeEvent
    public static void onPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Reimposta i contatori all'inizio di una nuova sessione
        tickCounter = 0;
        // A new session always starts with the first-backup path, so the one-minute join delay
        // applies again.
        firstBackupDone = false;
        worldReady = false;
        initialMessageShown = false;
        backupScheduled.set(false);
        failedBackupAttempts = 0;
        
        // Reimposta il flag di ripristino in corso
        isRestoringBackup = false;
        
        // Memorizza il tempo di join per evitare backup immediati
        worldJoinTimeMillis = System.currentTimeMillis();
        BackupMod.LOGGER.info("Player logged in, resetting backup timer");
        
        try {
            // Ricarica i backup all'accesso per assicurarsi che l'elenco sia aggiornato
            BackupHandler backupHandler = BackupMod.getBackupHandler();
            if (backupHandler != null) {
                backupHandler.reloadBackups();
                // The status reset here runs alongside the local counter resets above, so a backup
                // left running in the earlier session does not block this one.
                backupHandler.resetBackupStatus();
            }
        } catch (Exception e) {
            BackupMod.LOGGER.error("Error reloading backups on login: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Quando il server viene avviato
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // On an integrated server this may fire before the client LoggingIn event; it resets only
        // the scheduling and restore flags, not the tick counter.
        BackupMod.LOGGER.info("Server started, world should be ready soon");
        
        // Resetta lo stato di esecuzione del backup
        backupScheduled.set(false);
        
        // Resetta il flag di ripristino in corso
        isRestoringBackup = false;
        
        try {
            // Reimposta la lista dei backup per riflettere lo stato attuale del mondo
            BackupHandler backupHandler = BackupMod.getBackupHandler();
            if (backupHandler != null) {
                backupHandler.reloadBackups();
            }
        } catch (Exception e) {
            BackupMod.LOGGER.error("Error reloading backups on server start: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Verifica se è passato almeno un minuto dall'ingresso nel mondo
     */
    public static boolean isOneMinutePassedSinceJoin() {
        // If worldJoinTimeMillis is still 0 because no login happened, this is always true.
        return (System.currentTimeMillis() - worldJoinTimeMillis) >= 60000; // 60 secondi = 1 minuto
    }
    
    /**
     * Verifica se è in corso un ripristino backup
     */
    public static boolean isRestoringBackup() {
        return isRestoringBackup;
    }
}
