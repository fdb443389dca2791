/*
 * Checks for and deletes files by path; a null path counts as no file.
 */
package com.bradalia.pulse.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** Deletes the file; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        // A file that is already missing counts as deleted; otherwise this returns what delete
        // reports.
        return !file.exists() || file.delete();
    }
}
