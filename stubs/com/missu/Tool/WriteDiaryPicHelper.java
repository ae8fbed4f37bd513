// Stand-in for the maker's base library (not served by any registry): saves made pictures.
package com.missu.Tool;

import android.graphics.Bitmap;

import com.missu.base.util.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WriteDiaryPicHelper {

    public static String PIC_PATH = CommonData.ALBUM_PATH + "diary/pic/";

    /** Writes the bitmap as PNG into PIC_PATH and returns its path, or null when writing fails. */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(PIC_PATH);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
