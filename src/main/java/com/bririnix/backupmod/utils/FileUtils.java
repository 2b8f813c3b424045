package com.bririnix.backupmod.utils;

import java.io.File;
import java.io.IOException;

/**
 * Copies and removes whole folders for the backup handler, by way of commons-io, which the game
 * ships.
 */
public class FileUtils {

    /**
     * Copies everything src holds into dest, which may already exist.
     */
    public static void copyDirectory(File src, File dest) throws IOException {
        // Files already in dest are overwritten and files only in dest stay, so the copy merges
        // rather than replaces.
        org.apache.commons.io.FileUtils.copyDirectory(src, dest);
    }

    /**
     * Removes a folder with everything it holds.
     */
    public static void deleteDirectory(File directory) throws IOException {
        // A folder that does not exist is left alone with no error; one that cannot be removed
        // throws IOException.
        org.apache.commons.io.FileUtils.deleteDirectory(directory);
    }
}
