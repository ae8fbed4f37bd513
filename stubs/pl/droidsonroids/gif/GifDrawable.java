// Stand-in for android-gif-drawable's GifDrawable (the served library needs Android-only native
// code): reads a GIF file's frames and frame durations, decoded by Glide's gifdecoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable {

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();

    /** Decodes every frame of the file; throws IOException if it cannot be read or is no GIF. */
    public GifDrawable(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        int status = decoder.read(bytes);
        if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("cannot decode GIF " + file + " (status " + status + ")");
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                throw new IOException("cannot decode frame " + i + " of " + file);
            }
            // The decoder may draw later frames into the same bitmap, so each one is copied.
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            durations.add(decoder.getDelay(i));
        }
        decoder.clear();
    }

    public int getNumberOfFrames() {
        return frames.size();
    }

    public Bitmap seekToFrameAndGet(int index) {
        return frames.get(index);
    }

    /** The frame's duration in milliseconds. */
    public int getFrameDuration(int index) {
        return durations.get(index);
    }

    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
