package com.bririnix.backupmod.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe di utilità per funzioni comuni utilizzate in più parti del mod
 */
public class BackupUtils {
    
    // Format standard per backup
    private static final SimpleDateFormat BACKUP_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    
    // Regex pattern per estrarre i timestamp dai nomi dei file
    private static final Pattern TIMESTAMP_PATTERN = Pattern.compile("backup_(\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2})");
    
    /**
     * Genera un nome di backup standard con il timestamp corrente
     */
    public static String generateBackupName() {
        // The fixed pattern gives 26 characters in total, e.g. "backup_2024-01-02_03-04-05";
        // extractTimestampPart relies on that length.
        return "backup_" + BACKUP_NAME_FORMAT.format(new Date());
    }
    
    /**
     * Formatta un timestamp in un formato leggibile
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return dateFormat.format(new Date(timestamp));
    }
    
    /**
     * Converte un nome di backup in un formato leggibile (data)
     */
    public static String formatTimestampFromFileName(String fileName) {
        try {
            // Gestione casi speciali
            if (fileName.equals("1") || !fileName.startsWith("backup_")) {
                return fileName + " (Strange Name)";
            }
            
            // Usa la regex per estrarre il timestamp
            Matcher matcher = TIMESTAMP_PATTERN.matcher(fileName);
            // find() is not anchored to the end, so any trailing text after the timestamp is
            // allowed and is handled as a custom name.
            if (matcher.find()) {
                String dateStr = matcher.group(1);
                // SimpleDateFormat is not thread-safe; this shared instance is used by several
                // static methods here.
                Date date = BACKUP_NAME_FORMAT.parse(dateStr);
                
                // Controlla se c'è un nome personalizzato dopo il timestamp (formato: backup_yyyy-MM-dd_HH-mm-ss_nome_personalizzato)
                String customName = "";
                String timestampPart = "backup_" + dateStr;
                // Only an underscore right after the timestamp marks a custom name;
                // "backup_<ts>_Base" becomes "<date> - Base".
                if (fileName.length() > timestampPart.length() && fileName.charAt(timestampPart.length()) == '_') {
                    // Estrai tutto dopo il timestamp
                    String customPart = fileName.substring(timestampPart.length() + 1);
                    customName = " - " + customPart;
                }
                
                // Formatta la data
                String timestampText = formatTimestamp(date.getTime());
                
                return timestampText + customName;
            } else {
                // Fallback: prova a estrarre la data manualmente, mantenendo il nome personalizzato
                if (!fileName.startsWith("backup_")) {
                    return fileName;
                }
                
                // Estraiamo la data + eventuale nome personalizzato
                String dateStr = fileName.substring(7); // Rimuovi "backup_"
                // The search starts at index 11, just after "yyyy-MM-dd_", so it skips the
                // underscore between the date and the time and finds the one after the time.
                int underscorePos = dateStr.indexOf('_', 11); // Trova il secondo underscore dopo la data
                
                if (underscorePos > 0) {
                    dateStr = dateStr.substring(0, underscorePos);
                }
                
                try {
                    Date date = BACKUP_NAME_FORMAT.parse(dateStr);
                    
                    // Controlla se c'è un nome personalizzato
                    String customName = "";
                    // underscorePos is an index into the name without the 7-character "backup_"
                    // prefix, so 7 is added back to index the full name.
                    if (underscorePos > 0 && fileName.length() > 7 + underscorePos) {
                        String customPart = fileName.substring(7 + underscorePos + 1);
                        customName = " - " + customPart;
                    }
                    
                    String timestampText = formatTimestamp(date.getTime());
                    
                    return timestampText + customName;
                } catch (ParseException e) {
                    return fileName;
                }
            }
        } catch (ParseException e) {
            // In caso di errore, restituisci il nome originale
            return fileName;
        }
    }
    
    /**
     * Estrae la parte con il timestamp da un nome di file di backup
     */
    public static String extractTimestampPart(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        
        // Non è un backup standard
        if (!fileName.startsWith("backup_")) {
            return null;
        }
        
        // Usa regex per estrarre il timestamp principale
        Matcher matcher = TIMESTAMP_PATTERN.matcher(fileName);
        if (matcher.find()) {
            return "backup_" + matcher.group(1);
        }
        
        // Se la regex fallisce, usa un metodo alternativo
        // Formato atteso: backup_yyyy-MM-dd_HH-mm-ss[_eventuale_nome_personalizzato]
        if (fileName.length() >= 26 && fileName.startsWith("backup_")) {
            // Verifica se c'è un nome personalizzato dopo il timestamp
            if (fileName.length() > 26 && fileName.charAt(26) == '_') {
                // C'è un separatore, quindi restituisci solo il timestamp
                return fileName.substring(0, 26);
            } else {
                // Non c'è un separatore, quindi restituisci l'intera stringa
                return fileName;
            }
        }
        
        // Formato non riconosciuto
        return null;
    }
    
    /**
     * Ottiene una stringa di tempo relativo (es. "5 minuti fa")
     */
    public static String getRelativeTimeString(long timestamp) {
        // A timestamp in the future gives a negative diff, which shows as "negative seconds ago"
        // since it is below 60.
        long diff = System.currentTimeMillis() - timestamp;
        long seconds = diff / 1000;
        
        if (seconds < 60) {
            return seconds + " secondi fa";
        }
        
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " minuti fa";
        }
        
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " ore fa";
        }
        
        long days = hours / 24;
        return days + " giorni fa";
    }
    
    /**
     * Versione di getRelativeTimeString che accetta un nome file di backup
     */
    public static String getRelativeTimeFromFileName(String fileName) {
        try {
            if (!fileName.startsWith("backup_")) {
                return "tempo sconosciuto";
            }
            
            // Estraiamo solo la parte della data
            String dateStr = fileName.substring(7); // Rimuovi "backup_"
            // Same index arithmetic as in formatTimestampFromFileName; if the name has no custom
            // part, the whole remainder is parsed.
            int underscorePos = dateStr.indexOf('_', 11); // Trova il secondo underscore dopo la data
            
            if (underscorePos > 0) {
                dateStr = dateStr.substring(0, underscorePos);
            }
            
            Date date = BACKUP_NAME_FORMAT.parse(dateStr);
            return getRelativeTimeString(date.getTime());
        } catch (ParseException e) {
            return "tempo sconosciuto";
        }
    }
    
    /**
     * Formatta una dimensione in byte in B, KB, MB o GB
     */
    public static String formatFileSize(long size) {
        // Uses binary units: 1536 bytes gives "1.5 KB". The 1024^3 product still fits in an int.
        if (size < 1024) {
            return size + " B";
        }
        
        if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0);
        }
        
        if (size < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", size / (1024.0 * 1024.0));
        }
        
        return String.format("%.1f GB", size / (1024.0 * 1024.0 * 1024.0));
    }
    
    /**
     * Ottiene un nome leggibile della dimensione
     */
    public static String getDimensionName(String dimensionId) {
        // The substring checks are applied in order, so any id containing "overworld" maps to
        // Overworld, even one under a mod namespace.
        if (dimensionId.contains("overworld")) {
            return "Overworld";
        } else if (dimensionId.contains("the_nether")) {
            return "Nether";
        } else if (dimensionId.contains("the_end")) {
            return "End";
        } else if (dimensionId.contains(":")) {
            // Formato "modid:nome_dimensione"
            return dimensionId.substring(dimensionId.indexOf(":") + 1);
        } else {
            return dimensionId;
        }
    }
}
