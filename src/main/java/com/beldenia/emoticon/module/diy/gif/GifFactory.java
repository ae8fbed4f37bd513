/*
 * Converts a GIF at a URI into frame bitmaps and encodes edited bitmaps back into a GIF file.
 * gifToBitmaps blocks the caller on a shared lock while a missing file downloads, then decodes
 * every frame and stores each frame's delay in the static frameDuration list. bitmapsToGif reuses
 * those delays by index, so it must follow gifToBitmaps for the same frames.
 */
package com.beldenia.emoticon.module.diy.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.missu.base.listener.OnDownloadListener;
import com.missu.base.util.CommonData;
import com.missu.base.util.DownLoadUtils;
import com.missu.base.util.ToastTool;
import com.beldenia.emoticon.module.diy.gif.encoder.AnimatedGifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class GifFactory {
    public static final String PIC_PATH = CommonData.ALBUM_PATH + "template/pic/";
    /**
     * Per-frame delays from the last gifToBitmaps call, indexed like the bitmaps it returned, and
     * shared by both static methods.
     */
    private static ArrayList<Integer> frameDuration = new ArrayList<>();
    private static Object lock = new Object();

    public static ArrayList<Bitmap> gifToBitmaps(Context context, String uri) {
        try {
            frameDuration.clear();
            ArrayList<Bitmap> result = new ArrayList<>();
            // The cache file name is the URI's hash code, so a URI already downloaded is reused;
            // the same name is read back below for decoding.
            File saveFile = new File(DownLoadUtils.PIC_PATH, uri.hashCode() + "");
            if (!saveFile.exists()) {
                DownLoadUtils downLoadUtils = new DownLoadUtils();
                downLoadUtils.setListener(new OnDownloadListener() {
                    @Override
                    public void onDownloadError(DownLoadUtils downLoadUtils, Exception e) {
                        // Both callbacks only wake the waiting thread, so a download error is not
                        // reported here and decoding below runs either way.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }

                    @Override
                    public void onDownloadComplete(DownLoadUtils downLoadUtils, Object result) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });
                // block until the download listener signals that it has finished; the download
                // starts under the lock, so its signal cannot come before the wait
                synchronized (lock) {
                    downLoadUtils.download(uri);
                    lock.wait();
                }
            }
            GifDrawable gifDrawable = new GifDrawable(new File(DownLoadUtils.PIC_PATH, uri.hashCode() + ""));
            int num = gifDrawable.getNumberOfFrames();
            for (int i = 0; i < num; i++) {
                Bitmap bitmap = gifDrawable.seekToFrameAndGet(i);
                result.add(bitmap);
                frameDuration.add(gifDrawable.getFrameDuration(i));
            }
            return result;
        } catch (Exception e) {
            ToastTool.showToast("合成失败：" + e.getMessage());
            return null;
        }
    }

    public static String bitmapsToGif(ArrayList<Bitmap> bitmaps, IProgressListener listener) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(baos);
        encoder.setRepeat(0);
        for (int i = 0; i < bitmaps.size(); i++) {
            // frameDuration must hold at least as many entries as there are bitmaps, otherwise get
            // throws IndexOutOfBoundsException.
            encoder.setDelay(frameDuration.get(i));
            encoder.addFrame(bitmaps.get(i), false);
            // Reported before the frame counts as done: with 4 bitmaps the listener gets 0, 25, 50
            // and 75, never 100.
            int progress = i * 100 / bitmaps.size();
            if (progress <= 100) {
                listener.onProgress(progress);
            }
        }
        encoder.finish();
        File file = new File(PIC_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = PIC_PATH + System.currentTimeMillis() + ".gif";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            baos.writeTo(fos);
            baos.flush();
            fos.flush();
            baos.close();
            fos.close();
            // Returns the written path; on a file or write error the stack trace is printed and
            // null is returned instead.
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface IProgressListener {
        void onProgress(int progress);
    }
}
