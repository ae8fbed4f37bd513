// Stand-in for the maker's forum library (not served by any registry): cache folder clean-up.
package com.missu.forum.tool;

import java.io.File;

public class CacheManager {

    /** Deletes everything in the folder, and the folder itself when deleteThisPath is true. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
