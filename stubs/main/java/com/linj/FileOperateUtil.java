// Replacement for the linj camera/album library's FileOperateUtil: album folders under the app's
// external files directory, listing and sorting of their files.
package com.linj;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileOperateUtil {

    /**
     * The folder of one kind of file of the album rootName: type 1 images, 2 thumbnails, 3 videos.
     * It is created when missing.
     */
    public static String getFolderPath(Context context, int type, String rootName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String kind = type == 2 ? "Thumbnail" : type == 3 ? "Video" : "Image";
        File folder = new File(new File(base, rootName), kind);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** The files in folder whose names end with suffix, or null when folder is no directory. */
    public static List<File> listFiles(String folder, String suffix) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                list.add(file);
            }
        }
        return list;
    }

    /** Sorts by modification time (then name), oldest first when ascending, else newest first. */
    public static void sortList(List<File> list, final boolean ascending) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int order = a.lastModified() < b.lastModified() ? -1 : a.lastModified() > b.lastModified() ? 1
                        : a.getName().compareTo(b.getName());
                return ascending ? order : -order;
            }
        });
    }
}
