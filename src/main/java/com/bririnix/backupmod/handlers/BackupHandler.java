package com.bririnix.backupmod.handlers;

import com.bririnix.backupmod.BackupMod;
import com.bririnix.backupmod.config.BackupConfig;
import com.bririnix.backupmod.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Handles all backup operations for the mod, including creation, restoration,
 * renaming, deletion, and managing backup state in Minecraft singleplayer worlds.
 */
public class BackupHandler {
    // Backup storage directory and synchronization mechanisms
    private final File backupDirectory;
    /**
     * Maps a world name to its backup folders, newest first. Lists are mutated in place by create,
     * rename and delete, so readers may see those changes.
     */
    private final Map<String, List<File>> worldBackups = new ConcurrentHashMap<>();
    /**
     * Guards createBackup and overwriteBackup so only one copy runs at a time. It is claimed with
     * compareAndSet and cleared in each method's finally block.
     */
    private final AtomicBoolean backupInProgress = new AtomicBoolean(false);
    private final Object backupLock = new Object();

    /**
     * Gets the directory where all backups are stored
     * 
     * @return The backup directory file
     */
    public File getBackupDirectory() {
        return backupDirectory;
    }

    /**
     * Constructs a new BackupHandler with the specified backup directory
     * 
     * @param backupDir The directory where backups will be stored
     */
    public BackupHandler(File backupDir) {
        // Save reference to backup directory and ensure it exists
        this.backupDirectory = backupDir;
        // A failed mkdirs is only logged. The loader then finds no directory and leaves the map
        // empty.
        if (!backupDir.exists()) {
            if (!backupDir.mkdirs()) {
                BackupMod.LOGGER.error("Failed to create backup directory: {}", backupDir.getAbsolutePath());
            }
        }
        
        // Load any existing backups
        loadExistingBackups();
    }
    
    /**
     * Loads all existing backups from the backup directory
     * Backups are organized by world name, each containing timestamped copies
     */
    private void loadExistingBackups() {
        // Clear existing backups map to ensure fresh state
        worldBackups.clear();
        
        if (!backupDirectory.exists()) {
            BackupMod.LOGGER.warn("Backup directory does not exist, no backups loaded");
            return;
        }
        
        BackupMod.LOGGER.info("Loading existing backups from: {}", backupDirectory.getAbsolutePath());
        
        // A null result means the directory could not be listed. In that case the map is left
        // empty.
        File[] worldFolders = backupDirectory.listFiles(File::isDirectory);
        if (worldFolders == null) {
            BackupMod.LOGGER.warn("No world folders found in backup directory");
            return;
        }
        
        for (File worldFolder : worldFolders) {
            String worldName = worldFolder.getName();
            List<File> backups = new ArrayList<>();
            
            // Aggiungi tutte le cartelle backup alla lista
            File[] backupFolders = worldFolder.listFiles(File::isDirectory);
            if (backupFolders != null) {
                for (File backupFolder : backupFolders) {
                    // Verifica che il backup non sia vuoto
                    if (backupFolder.list() != null && backupFolder.list().length > 0) {
                        backups.add(backupFolder);
                    } else {
                        // A backup folder with no entries is treated as junk and deleted during
                        // loading, so it never appears in the list.
                        BackupMod.LOGGER.warn("Removing empty backup folder: {}", backupFolder.getAbsolutePath());
                        backupFolder.delete();
                    }
                }
                
                // Ordina i backup dal più recente al più vecchio (basato sul timestamp nel nome)
                backups.sort((a, b) -> b.getName().compareTo(a.getName()));
                
                // A world gets an entry only when its folder could be listed. Worlds with
                // unreadable folders stay absent rather than mapping to an empty list.
                worldBackups.put(worldName, backups);
                BackupMod.LOGGER.info("Loaded {} backups for world '{}'", backups.size(), worldName);
            }
        }
    }
    
    /**
     * Verifica se è possibile creare un backup
     * 
     * @param player Il giocatore che richiede il backup (può essere null)
     * @param checkOneMinuteRule Se verificare la regola di un minuto
     * @return true se il backup può essere creato, false altrimenti
     */
    public boolean canCreateBackup(Player player, boolean checkOneMinuteRule) {
        // Verifica se un backup è già in corso
        if (backupInProgress.get()) {
            // A null player is allowed here. The check then fails silently, with no chat message.
            if (player != null) {
                player.displayClientMessage(Component.literal("A backup is already in progress. Please wait for it to complete."), false);
            }
            return false;
        }
        
        // Verifica la regola di un minuto nel mondo
        if (checkOneMinuteRule && !EventHandler.isOneMinutePassedSinceJoin()) {
            if (player != null) {
                player.displayClientMessage(Component.literal("You must wait at least one minute after entering the world to create a backup."), false);
            }
            return false;
        }
        
        return true;
    }
    
    /**
     * Crea un nuovo backup del mondo corrente
     * Controlla la regola di un minuto e lo stato di backup in corso
     * 
     * @param player Il giocatore che richiede il backup
     * @return true se il backup è stato creato con successo, false altrimenti
     */
    public boolean createBackup(Player player) {
        // A manual backup by default: the one-minute rule is enforced and chat messages are shown.
        return createBackup(player, true, false);
    }
    
    /**
     * Crea un nuovo backup del mondo corrente
     * 
     * @param player Il giocatore che richiede il backup
     * @param checkOneMinuteRule Se verificare la regola di un minuto
     * @return true se il backup è stato creato con successo, false altrimenti
     */
    public boolean createBackup(Player player, boolean checkOneMinuteRule) {
        return createBackup(player, checkOneMinuteRule, false);
    }
    
    /**
     * Crea un nuovo backup del mondo corrente
     * Gestisce la sincronizzazione per evitare backup multipli simultanei
     * 
     * @param player Il giocatore che richiede il backup (non deve essere null)
     * @param checkOneMinuteRule Se verificare la regola di un minuto
     * @param isAutomatic Indica se questo è un backup automatico (disabilita i messaggi in chat)
     * @return true se il backup è stato creato con successo, false altrimenti
     */
    public boolean createBackup(Player player, boolean checkOneMinuteRule, boolean isAutomatic) {
        // Verifica preliminare condizioni per il backup
        if (!canCreateBackup(player, checkOneMinuteRule)) {
            return false;
        }
        
        // Verifica se un backup è già in corso (seconda verifica per sicurezza)
        if (!backupInProgress.compareAndSet(false, true)) {
            return false;
        }
        
        // Every return below, including the early null checks, goes through the finally block that
        // clears the in-progress flag.
        try {
            // Ottieni l'istanza di Minecraft e verifica che tutto sia pronto
            Minecraft minecraft = Minecraft.getInstance();
            // The player is required from here on for chat messages, even though canCreateBackup
            // accepted null.
            if (minecraft == null || minecraft.level == null || 
                minecraft.getSingleplayerServer() == null || player == null) {
                BackupMod.LOGGER.error("Cannot create backup: Minecraft instance, level, server or player is null");
                return false;
            }
            
            // Ottieni il nome del mondo
            String worldName;
            try {
                worldName = getWorldFolderName(minecraft.getSingleplayerServer());
                if (worldName == null || worldName.isEmpty()) {
                    BackupMod.LOGGER.error("The name of the world is null or empty");
                    return false;
                }
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error getting world name: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
            
            // Salva il mondo prima del backup per assicurarsi che tutto sia aggiornato
            try {
                BackupMod.LOGGER.info("Saving world before backup...");
                // The world is flushed to disk first so the copy reflects the current game state.
                minecraft.getSingleplayerServer().saveEverything(true, true, true);
                
                // Piccola pausa per assicurarsi che il salvataggio sia completato
                try {
                    // The fixed 500 ms wait gives the save time to finish writing before files are
                    // read. An interrupt just shortens the wait.
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {}
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error saving world: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
            
            // Trova la directory dei salvataggi
            File savesDir = findSavesDirectory();
            
            if (!savesDir.exists()) {
                BackupMod.LOGGER.error("Could not find the saves directory at all tried locations");
                return false;
            }
            
            BackupMod.LOGGER.info("Using saves directory: {}", savesDir.getAbsolutePath());
            
            // Crea la directory di backup
            File worldDir = new File(savesDir, worldName);
            if (!worldDir.exists()) {
                BackupMod.LOGGER.error("The world directory does not exist: {}", worldDir.getAbsolutePath());
                return false;
            }
            
            File worldBackupDir = new File(backupDirectory, worldName);
            if (!worldBackupDir.exists()) {
                if (!worldBackupDir.mkdirs()) {
                    BackupMod.LOGGER.error("Unable to create backup directory: {}", worldBackupDir.getAbsolutePath());
                    return false;
                }
            }
            
            // Genera il nome della cartella di backup con il timestamp corrente
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The timestamp has one-second resolution. Two backups in the same second would share
            // a name, which the suffix loop below handles.
            String timestamp = dateFormat.format(new Date());
            File backupDir = new File(worldBackupDir, "backup_" + timestamp);
            
            // Verifica se la cartella esiste già
            if (backupDir.exists()) {
                BackupMod.LOGGER.warn("Backup directory already exists: {}", backupDir.getAbsolutePath());
                // Crea un nome alternativo
                int count = 1;
                // Suffixes _1 through _99 are tried. If all of them exist, the backup is abandoned
                // rather than overwriting an existing folder.
                while (backupDir.exists() && count < 100) {
                    backupDir = new File(worldBackupDir, "backup_" + timestamp + "_" + count);
                    count++;
                }
                if (backupDir.exists()) {
                    BackupMod.LOGGER.error("Unused backup name not found");
                    return false;
                }
            }
            
            // Crea la directory di backup unica
            if (!backupDir.mkdirs()) {
                BackupMod.LOGGER.error("Unable to create backup directory: {}", backupDir.getAbsolutePath());
                return false;
            }
            
            // Notifica l'utente solo se è una richiesta manuale
            if (!isAutomatic) {
                player.displayClientMessage(Component.literal("Creating backup..."), false);
            }
            
            // Copia i file del mondo
            try {
                BackupMod.LOGGER.info("Starting file copy from {} to {}", worldDir.getAbsolutePath(), backupDir.getAbsolutePath());
                FileUtils.copyDirectory(worldDir, backupDir);
                BackupMod.LOGGER.info("Copy completed successfully");
            } catch (IOException e) {
                BackupMod.LOGGER.error("Error during file copy: {}", e.getMessage());
                e.printStackTrace();
                
                // Tentativo di pulire la directory fallita
                try {
                    // A failed copy leaves a partial folder. It is removed so it is not later
                    // loaded as a valid backup.
                    FileUtils.deleteDirectory(backupDir);
                } catch (Exception ignored) {}
                
                return false;
            }
            
            // Aggiungi il backup alla lista
            List<File> backups = worldBackups.getOrDefault(worldName, new ArrayList<>());
            // Inserting at index 0 keeps the newest-first order that loadExistingBackups produces.
            backups.add(0, backupDir); // Aggiungi all'inizio della lista (il più recente)
            worldBackups.put(worldName, backups);
            
            // Mantieni solo l'ultimo numero di backup specificato nel config
            int maxBackups = BackupConfig.COMMON.maxBackupsPerWorld.get();
            // A value of 0 or less means no limit. With a limit of 5 and 6 entries, index 5 (the
            // oldest) is deleted from disk and the list is cut to 5.
            if (maxBackups > 0 && backups.size() > maxBackups) {
                for (int i = maxBackups; i < backups.size(); i++) {
                    try {
                        BackupMod.LOGGER.info("Deleting old backup: {}", backups.get(i).getAbsolutePath());
                        FileUtils.deleteDirectory(backups.get(i));
                    } catch (Exception e) {
                        BackupMod.LOGGER.warn("Error deleting old backup: {}", e.getMessage());
                    }
                }
                // subList returns a view backed by the original list, and that view is what is
                // stored in the map.
                backups = backups.subList(0, maxBackups);
                worldBackups.put(worldName, backups);
            }
            
            if (!isAutomatic) {
                player.displayClientMessage(Component.literal("Backup created successfully!"), false);
            }
            
            // Reaching this line means the copy finished. Errors while pruning old backups are
            // only logged and do not change the result.
            BackupMod.LOGGER.info("Backup completed successfully: {}", backupDir.getAbsolutePath());
            return true;
            
        } catch (Exception e) {
            BackupMod.LOGGER.error("Unexpected error during backup: {}", e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Assicuriamoci di resettare in qualsiasi caso lo stato del backup
            backupInProgress.set(false);
        }
    }
    
    /**
     * Restores the world from the specified backup
     * Uses the EventHandler to schedule the actual restore operation after
     * the world has been properly closed
     * 
     * @param backupDir The backup folder to restore from
     * @return true if the restore was scheduled successfully
     */
    public boolean restoreBackup(File backupDir) {
        // Validation checks
        if (backupDir == null || !backupDir.exists()) {
            BackupMod.LOGGER.error("Cannot restore from non-existent backup directory");
            return false;
        }
        
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.level == null || minecraft.getSingleplayerServer() == null) {
            BackupMod.LOGGER.error("Cannot restore backup: Minecraft instance, level or server is null");
            return false;
        }
        
        String worldName = getWorldFolderName(minecraft.getSingleplayerServer());
        if (worldName == null || worldName.isEmpty()) {
            BackupMod.LOGGER.error("Cannot determine world name for restore");
            return false;
        }
        
        // Make sure we're restoring from the current world
        File parentDir = backupDir.getParentFile();
        // Backups live at backupDirectory/worldName/backup_*. The parent folder's name must match
        // the loaded world, so a backup from another world cannot be restored onto this one.
        if (parentDir == null || !parentDir.getName().equals(worldName)) {
            BackupMod.LOGGER.error("Cannot restore backup from different world");
            return false;
        }
        
        // Schedule the restore operation with EventHandler
        EventHandler.scheduleBackupRestore(backupDir);
        
        // Disconnect and close the current screen
        minecraft.level.disconnect();
        // The restore is scheduled before disconnecting. This way EventHandler can run it once the
        // world is closed and its files are no longer in use.
        minecraft.setScreen(null);
        
        return true;
    }
    
    /**
     * Metodo chiamato da EventHandler per completare il processo di restore
     * Verifica che il backup sia valido prima di procedere
     * 
     * @param backupDir La directory del backup da ripristinare
     * @param worldName Il nome del mondo target
     * @return true se il ripristino è riuscito, false altrimenti
     */
    public boolean completeRestore(File backupDir, String worldName) {
        // This runs after the world is closed, so it does not depend on Minecraft.level or on the
        // server.
        if (backupDir == null || !backupDir.exists() || !backupDir.isDirectory()) {
            BackupMod.LOGGER.error("Cannot restore from invalid backup directory: {}", 
                    backupDir != null ? backupDir.getAbsolutePath() : "null");
            return false;
        }
        
        if (worldName == null || worldName.isEmpty()) {
            BackupMod.LOGGER.error("Cannot restore with invalid world name");
            return false;
        }
        
        try {
            // Prima trova la directory dei salvataggi
            File savesDir = findSavesDirectory();
            
            if (!savesDir.exists()) {
                BackupMod.LOGGER.error("Could not find the saves directory");
                return false;
            }
            
            // Prepara la directory del mondo di destinazione
            File worldDir = new File(savesDir, worldName);
            // The current world is deleted before copying. If the copy then fails, the world
            // folder holds only the part that was copied.
            if (worldDir.exists()) {
                // Se esiste, eliminala completamente prima di copiare il backup
                BackupMod.LOGGER.info("Deleting existing world directory: {}", worldDir.getAbsolutePath());
                FileUtils.deleteDirectory(worldDir);
            }
            
            // Crea la directory del mondo
            if (!worldDir.mkdirs()) {
                BackupMod.LOGGER.error("Failed to create world directory: {}", worldDir.getAbsolutePath());
                return false;
            }
            
            // Copia il backup nella directory del mondo
            BackupMod.LOGGER.info("Starting restore from {} to {}", backupDir.getAbsolutePath(), worldDir.getAbsolutePath());
            // A copy failure throws and is caught below. The method then returns false, leaving
            // the world folder in whatever state it reached.
            FileUtils.copyDirectory(backupDir, worldDir);
            
            // Verifica se esiste un file session.lock, lo elimino
            File sessionLock = new File(worldDir, "session.lock");
            // A session.lock copied from the backup is removed from the restored world. Failure to
            // delete it is only logged, and the restore still counts as successful.
            if (sessionLock.exists() && !sessionLock.delete()) {
                BackupMod.LOGGER.warn("Could not delete session.lock file");
            }
            
            BackupMod.LOGGER.info("Restore completed successfully");
            return true;
        } catch (Exception e) {
            BackupMod.LOGGER.error("Error during restore: {}", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Renames a backup while preserving its timestamp
     * 
     * @param backupDir The backup directory to rename
     * @param newName The new name for the backup (without timestamp prefix)
     * @return true if renaming was successful
     */
    public synchronized boolean renameBackup(File backupDir, String newName) {
        if (backupDir.exists() && backupDir.isDirectory()) {
            try {
                // Prendi il nome corrente
                String currentName = backupDir.getName();
                
                // Estrai il timestamp per mantenerlo, o usiamo il formato standard se il nome non è conforme
                String timestampPart;
                // A folder named "1" or without the "backup_" prefix gets a fresh timestamp. This
                // means its renamed form sorts by the rename time, not by its creation time.
                if (currentName.equals("1") || !currentName.startsWith("backup_")) {
                    // Se il nome è '1' o non segue il pattern, genera un nuovo timestamp
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    String timestamp = dateFormat.format(new Date());
                    timestampPart = "backup_" + timestamp;
                    BackupMod.LOGGER.info("Backup con nome non standard '{}': utilizzo nuovo timestamp {}", currentName, timestampPart);
                } else {
                    // Se il nome è standard, estrai la parte del timestamp
                    if (currentName.startsWith("backup_")) {
                        // "backup_" is 7 characters long, so this search only looks for
                        // underscores after the prefix. With no later underscore, the whole name
                        // is kept as the timestamp part.
                        if (currentName.indexOf("_", 7) >= 0) {
                            // Se ci sono già underscore oltre a "backup_", prendi la parte timestamp originale
                            // nel formato standard backup_yyyy-MM-dd_HH-mm-ss (la ricerca parte dopo la data)
                            int timestampEnd = -1;
                            // Index 17 is the underscore between date and time in
                            // "backup_yyyy-MM-dd_HH-mm-ss", so the scan starts at 18. It stops at
                            // the first underscore followed by a character other than '-' or '_'.
                            // For example, "backup_yyyy-MM-dd_HH-mm-ss_old" yields 26, leaving the
                            // first 26 characters. A collision suffix such as "_1" is cut the same
                            // way.
                            for (int i = 18; i < currentName.length(); i++) {
                                if (currentName.charAt(i) == '_' && i+1 < currentName.length() && 
                                   currentName.charAt(i+1) != '-' && currentName.charAt(i+1) != '_') {
                                    timestampEnd = i;
                                    break;
                                }
                            }
                            // Any match is at least 18, so this is true whenever the loop found
                            // one. Otherwise the full current name is kept and the new name is
                            // appended after it.
                            if (timestampEnd > 7) {
                                timestampPart = currentName.substring(0, timestampEnd);
                            } else {
                                timestampPart = currentName;
                            }
                        } else {
                            timestampPart = currentName;
                        }
                    } else {
                        BackupMod.LOGGER.error("Cannot rename backup with unexpected name format: {}", currentName);
                        return false;
                    }
                }
                
                // Mantieni il timestamp e aggiungi il nuovo nome personalizzato
                String newFileName = timestampPart + "_" + newName;
                
                // newName is used as given. It becomes part of a file name under the same world
                // folder.
                File newDir = new File(backupDir.getParentFile(), newFileName);
                
                // Assicura che il nuovo nome non esista già
                if (newDir.exists()) {
                    BackupMod.LOGGER.error("Cannot rename: target already exists: {}", newDir.getAbsolutePath());
                    return false;
                }
                
                // renameTo works only within the same parent folder here, so the backup stays
                // under its world.
                boolean success = backupDir.renameTo(newDir);
                
                if (success) {
                    BackupMod.LOGGER.info("Successfully renamed backup from {} to {}", backupDir.getName(), newDir.getName());
                    
                    // Aggiorna la cache dei backup
                    String worldName = backupDir.getParentFile().getName();
                    List<File> backups = worldBackups.get(worldName);
                    if (backups != null) {
                        // indexOf relies on File.equals, which compares paths. The cached entry is
                        // found only if it was built with the same path.
                        int index = backups.indexOf(backupDir);
                        if (index >= 0) {
                            backups.set(index, newDir);
                            worldBackups.put(worldName, backups);
                        }
                    }
                    
                    return true;
                } else {
                    BackupMod.LOGGER.error("Failed to rename backup from {} to {}", backupDir.getName(), newDir.getName());
                    return false;
                }
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error while renaming backup: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            BackupMod.LOGGER.error("Cannot rename non-existent backup: {}", backupDir.getAbsolutePath());
            return false;
        }
    }
    
    /**
     * Deletes a backup directory
     * Uses synchronized method to avoid concurrency issues
     * 
     * @param backupDir The backup directory to delete
     * @return true if deletion was successful
     */
    public synchronized boolean deleteBackup(File backupDir) {
        if (backupDir.exists() && backupDir.isDirectory()) {
            try {
                // The cache is updated only after the folder is removed. If deletion throws, the
                // cached list is left unchanged.
                FileUtils.deleteDirectory(backupDir);
                
                // Aggiorna la cache dei backup
                String worldName = backupDir.getParentFile().getName();
                List<File> backups = worldBackups.get(worldName);
                if (backups != null) {
                    // Removal from the cached list uses File.equals path comparison, as in
                    // renameBackup.
                    backups.remove(backupDir);
                    worldBackups.put(worldName, backups);
                }
                
                BackupMod.LOGGER.info("Successfully deleted backup: {}", backupDir.getAbsolutePath());
                return true;
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error while deleting backup: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            BackupMod.LOGGER.error("Cannot delete non-existent backup: {}", backupDir.getAbsolutePath());
            return false;
        }
    }
    
    /**
     * Overwrites an existing backup with the current world state
     * Requires the same conditions as creating a new backup
     * Maintains the original backup name and timestamp
     * 
     * @param backupDir The backup directory to overwrite
     * @param player The player initiating the overwrite
     * @return true if overwrite was successful
     */
    public boolean overwriteBackup(File backupDir, Player player) {
        // Verifica che il backup esista
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            BackupMod.LOGGER.error("Cannot overwrite non-existent backup: {}", backupDir.getAbsolutePath());
            return false;
        }
        
        // Verifica se è possibile creare un backup
        if (!canCreateBackup(player, true)) {
            return false;
        }
        
        // Imposta lo stato di backup in corso
        if (!backupInProgress.compareAndSet(false, true)) {
            return false;
        }
        
        try {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft == null || minecraft.level == null || 
                minecraft.getSingleplayerServer() == null || player == null) {
                BackupMod.LOGGER.error("Cannot overwrite backup: Minecraft instance, level, server or player is null");
                return false;
            }
            
            // Salva il mondo prima del backup per assicurarsi che tutto sia aggiornato
            try {
                BackupMod.LOGGER.info("Saving world before overwriting backup...");
                minecraft.getSingleplayerServer().saveEverything(true, true, true);
                
                // Piccola pausa per assicurarsi che il salvataggio sia completato
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {}
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error saving world for overwrite: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
            
            String worldName = getWorldFolderName(minecraft.getSingleplayerServer());
            
            // Trova la directory dei salvataggi
            File savesDir = findSavesDirectory();
            
            if (!savesDir.exists()) {
                BackupMod.LOGGER.error("Could not find the saves directory at all tried locations");
                return false;
            }
            
            // Verifica che la directory del mondo esista
            File worldDir = new File(savesDir, worldName);
            if (!worldDir.exists()) {
                BackupMod.LOGGER.error("The world directory does not exist: {}", worldDir.getAbsolutePath());
                return false;
            }
            
            // The world is first copied beside the backup, and the backup is emptied only once that
            // copy is complete, so any failure up to here leaves the backup as it was.
            File newCopyDir = new File(backupDir.getPath() + ".overwrite");
            try {
                BackupMod.LOGGER.info("Starting file copy for overwrite from {} to {}", worldDir.getAbsolutePath(), newCopyDir.getAbsolutePath());
                FileUtils.copyDirectory(worldDir, newCopyDir);
            } catch (IOException e) {
                BackupMod.LOGGER.error("Error during file copy for overwrite: {}", e.getMessage());
                e.printStackTrace();
                try {
                    FileUtils.deleteDirectory(newCopyDir);
                } catch (Exception ignored) {}
                return false;
            }
            
            // Elimina il contenuto della directory di backup
            try {
                BackupMod.LOGGER.info("Cleaning existing backup directory: {}", backupDir.getAbsolutePath());
                // Only the contents are removed. The folder itself stays, so its name and
                // timestamp, and its place in the cached list, are kept.
                File[] files = backupDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Subfolders are removed recursively. A plain file that cannot be deleted
                        // is logged and skipped, so it may remain alongside the new copy.
                        if (file.isDirectory()) {
                            FileUtils.deleteDirectory(file);
                        } else {
                            if (!file.delete()) {
                                BackupMod.LOGGER.warn("Could not delete file: {}", file.getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error cleaning backup directory: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
            
            // Sposta la nuova copia nella directory di backup esistente
            try {
                // The copy is moved into the existing folder. The cached list is not touched because
                // the path is unchanged.
                for (File file : newCopyDir.listFiles()) {
                    Files.move(file.toPath(), new File(backupDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                FileUtils.deleteDirectory(newCopyDir);
                BackupMod.LOGGER.info("Overwrite completed successfully: {}", backupDir.getAbsolutePath());
                return true;
            } catch (IOException e) {
                BackupMod.LOGGER.error("Error moving the copy for overwrite: {}", e.getMessage());
                e.printStackTrace();
                return false;
            }
            
        } catch (Exception e) {
            BackupMod.LOGGER.error("Unexpected error during backup overwrite: {}", e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Assicurati che lo stato di backup torni a false in qualsiasi caso
            backupInProgress.set(false);
        }
    }
    
    /**
     * Gets the list of backups for the current world
     * 
     * @return List of backup directories for current world or empty list
     */
    public List<File> getCurrentWorldBackups() {
        // Without an integrated server there is no current world, so the result is an empty list.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.getSingleplayerServer() != null) {
            String worldName;
            try {
                worldName = getWorldFolderName(minecraft.getSingleplayerServer());
                if (worldName == null || worldName.isEmpty()) {
                    return Collections.emptyList();
                }
            } catch (Exception e) {
                BackupMod.LOGGER.error("Error getting world name for backups: {}", e.getMessage());
                e.printStackTrace();
                return Collections.emptyList();
            }
            
            // This returns the cached list itself, which later create, rename and delete calls
            // update in place.
            return worldBackups.getOrDefault(worldName, Collections.emptyList());
        }
        return Collections.emptyList();
    }
    
    /**
     * Names the open world by its folder, which can differ from the name the player gave it. Backups
     * are kept under this name and restored into the folder of this name.
     */
    public static String getWorldFolderName(IntegratedServer server) {
        return server.getWorldPath(LevelResource.ROOT).normalize().getFileName().toString();
    }
    
    /**
     * Finds the saves folder by trying, in order: the running game's own under its game directory,
     * then "saves" under the working directory. The first one that exists wins; when neither does,
     * the caller sees that the one returned is missing.
     */
    private static File findSavesDirectory() {
        File savesDir = new File(Minecraft.getInstance().gameDirectory, "saves");
        return savesDir.exists() ? savesDir : new File("saves");
    }
    
    /**
     * Returns the seconds until the next backup
     * 
     * @return 0 always
     */
    public int getSecondsUntilNextBackup() {
        // Always 0. No schedule is computed here.
        return 0;
    }
    
    /**
     * Reloads all backups from disk
     */
    public void reloadBackups() {
        // Rebuilds the cache from disk. It also deletes empty backup folders as a side effect.
        loadExistingBackups();
    }
    
    /**
     * Checks if a backup operation is currently in progress
     * 
     * @return true if a backup is in progress
     */
    public boolean isBackupInProgress() {
        return backupInProgress.get();
    }
    
    /**
     * Forces reset of the backup in progress state
     */
    public void resetBackupStatus() {
        // Clears the flag without regard to any copy still running, so a second backup can then
        // start alongside it.
        backupInProgress.set(false);
    }
}
