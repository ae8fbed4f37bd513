// Stand-in for the maker's base library (not served by any registry): downloads a URL into the
// picture cache, named by the URL's hashCode.
package com.missu.base.util;

import com.missu.base.BaseApplication;
import com.missu.base.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {

    public static String PIC_PATH = CommonData.ALBUM_PATH + "pic/";

    // Callers set the listener after download(), so it is read only when the result is delivered.
    private volatile OnDownloadListener listener;

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches url on a background thread into new File(PIC_PATH, url.hashCode() + ""), then
     * calls the listener on the main thread.
     */
    public void download(final String url) {
        new Thread(() -> {
            try {
                final File file = fetch(url);
                BaseApplication.runOnUiThread(() -> {
                    OnDownloadListener l = listener;
                    if (l != null) {
                        l.onDownloadComplete(DownLoadUtils.this, file);
                    }
                });
            } catch (final Exception e) {
                BaseApplication.runOnUiThread(() -> {
                    OnDownloadListener l = listener;
                    if (l != null) {
                        l.onDownloadError(DownLoadUtils.this, e);
                    }
                });
            }
        }, "DownLoadUtils").start();
    }

    private static File fetch(String url) throws IOException {
        File dir = new File(PIC_PATH);
        dir.mkdirs();
        File file = new File(dir, url.hashCode() + "");
        // Written to a temporary file first, so a half-written file never carries the final name.
        File temp = new File(dir, url.hashCode() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot move download to " + file);
        }
        return file;
    }
}
