// Stand-in for the maker's base library (not served by any registry): file helpers.
package com.missu.base.util;

import java.io.File;

public class FileUtils {

    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInstance() {
        return instance;
    }

    /** Deletes a file or a folder with everything in it; a missing path is fine. */
    public void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
